/*
 * Mutable holder for one record keyed by the int aId, with articleType, title, description,
 * communityName and createDt. It also holds join fields: a date, username and phone strings, and
 * the ints joinOff and joinCount. Setters store values as given with no checks; ints default to 0
 * and strings to null.
 */
package com.telrito.home.mvp.main.db;

public class CommunityEventsData {

    /**
     * An int here, whereas AccountData keeps a field of the same name as a String; the two need
     * converting before they can be compared.
     */
    private int aId;
    private int articleType;
    private String description;
    private String title;
    private String communityName;
    private String createDt;
    private String actJoinDt;
    private String actJoinUsername;
    private String actJoinPhone;
    /**
     * joinOff and joinCount are separate ints; nothing here compares joinCount with joinOff or
     * updates one when the other changes.
     */
    private int joinOff;
    private int joinCount;

    public int getaId() {
        return aId;
    }

    public void setaId(int aId) {
        this.aId = aId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getArticleType() {
        return articleType;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public int getJoinOff() {
        return joinOff;
    }

    public void setJoinOff(int joinOff) {
        this.joinOff = joinOff;
    }

    public String getActJoinDt() {
        return actJoinDt;
    }

    public void setActJoinDt(String actJoinDt) {
        this.actJoinDt = actJoinDt;
    }

    public String getActJoinUsername() {
        return actJoinUsername;
    }

    public void setActJoinUsername(String actJoinUsername) {
        this.actJoinUsername = actJoinUsername;
    }

    public String getActJoinPhone() {
        return actJoinPhone;
    }

    public void setActJoinPhone(String actJoinPhone) {
        this.actJoinPhone = actJoinPhone;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }
}
