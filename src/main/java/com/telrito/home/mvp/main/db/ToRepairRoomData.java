/*
 * Mutable room choice for repair or complaint forms, with a getter and setter for each of its four
 * fields.
 */
package com.telrito.home.mvp.main.db;

/**
 * 报修/投诉可选的房间，type 1 房间 2 车位 3 商铺
 */
public class ToRepairRoomData {
    private int id;
    /**
     * The class comment lists codes 1, 2 and 3; nothing here checks the value against them.
     */
    private int type;
    private String roomName;
    /**
     * Stored as text, so numbers with leading zeros or letters keep their form.
     */
    private String roomNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }
}
