/*
 * Mutable holder for one account's profile and defaults, filled through setters and read through
 * getters, with no checks, no constructor logic and no links between fields. Strings start as null
 * and ints as 0 until a setter runs. The getters for the default community id and the default rom
 * id take an int through their setters but return a decimal string, so callers see text where the
 * field is numeric.
 */
package com.telrito.home.mvp.main.db;

public class AccountData {
    private String aId;
    private String phone;
    private String nickname;
    /**
     * Kept apart from genderDesc: changing one never updates the other, so a caller that sets the
     * code must also set the description if both are shown.
     */
    private int gender;
    private String genderDesc;
    /**
     * Likewise independent of occupation; no lookup here ties the code to its text.
     */
    private String occupationCode;
    private String occupation;
    private String chatToken;
    private int userType;
    private String avatarUrl;
    /**
     * Plain int, returned as stored; unlike the community and rom ids it is not turned into text.
     */
    private int hasBindResourceFlag;
    /**
     * Stored as an int but exposed as text by getDefaultCommunityId; 0 when never set.
     */
    private int defaultCommunityId;
    private String defaultCommunityName;
    private int defaultRomId;
    private String defaultRomName;
    private String birthDtDesc;
    private String personalitySignature;
    private String horoscope;

    public String getaId() {
        return aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    /**
     * Converts with String.valueOf, so the result is never null: unset gives "0",
     * setDefaultCommunityId(1024) gives "1024", and -5 gives "-5". A caller needing the number
     * back must parse it, for example with Integer.parseInt.
     */
    public String getDefaultCommunityId() {
        return String.valueOf(defaultCommunityId);
    }

    public void setDefaultCommunityId(int defaultCommunityId) {
        this.defaultCommunityId = defaultCommunityId;
    }

    public String getDefaultCommunityName() {
        return defaultCommunityName;
    }

    public void setDefaultCommunityName(String defaultCommunityName) {
        this.defaultCommunityName = defaultCommunityName;
    }

    /**
     * Same int-to-text conversion as getDefaultCommunityId: after setDefaultRomId(7) this returns
     * "7", and before any set it returns "0".
     */
    public String getDefaultRomId() {
        return String.valueOf(defaultRomId);
    }

    public void setDefaultRomId(int defaultRomId) {
        this.defaultRomId = defaultRomId;
    }

    public String getDefaultRomName() {
        return defaultRomName;
    }

    public void setDefaultRomName(String defaultRomName) {
        this.defaultRomName = defaultRomName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getGenderDesc() {
        return genderDesc;
    }

    public void setGenderDesc(String genderDesc) {
        this.genderDesc = genderDesc;
    }

    public String getOccupationCode() {
        return occupationCode;
    }

    public void setOccupationCode(String occupationCode) {
        this.occupationCode = occupationCode;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getBirthDtDesc() {
        return birthDtDesc;
    }

    public void setBirthDtDesc(String birthDtDesc) {
        this.birthDtDesc = birthDtDesc;
    }

    public String getPersonalitySignature() {
        return personalitySignature;
    }

    public void setPersonalitySignature(String personalitySignature) {
        this.personalitySignature = personalitySignature;
    }

    public String getHoroscope() {
        return horoscope;
    }

    public void setHoroscope(String horoscope) {
        this.horoscope = horoscope;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getChatToken() {
        return chatToken;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }

    public int getHasBindResourceFlag() {
        return hasBindResourceFlag;
    }

    public void setHasBindResourceFlag(int hasBindResourceFlag) {
        this.hasBindResourceFlag = hasBindResourceFlag;
    }
}
