/*
 * Holds one record keyed by the ints gacId and gaId, with avatar, nickname, content and createDt
 * strings, all set and read with no checks.
 */
package com.telrito.home.mvp.main.db;

public class CommetData {
    private String acAvatar;
    private String acNickName;
    private String content;
    /**
     * Kept as the raw string passed in; nothing here parses it.
     */
    private String createDt;
    /**
     * Both ids are ints defaulting to 0, so an unset id cannot be told apart from a real 0 here.
     */
    private int gacId;
    private int gaId;

    public int getGacId() {
        return gacId;
    }

    public void setGacId(int gacId) {
        this.gacId = gacId;
    }

    public int getGaId() {
        return gaId;
    }

    public void setGaId(int gaId) {
        this.gaId = gaId;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAcAvatar() {
        return acAvatar;
    }

    public void setAcAvatar(String acAvatar) {
        this.acAvatar = acAvatar;
    }

    public String getAcNickName() {
        return acNickName;
    }

    public void setAcNickName(String acNickName) {
        this.acNickName = acNickName;
    }
}
