/*
 * Mutable review state for one order line, filled in while the user writes a review: detail ID,
 * score, text, chosen images and their compressed files. ShopSetData extends it unchanged.
 */
package com.telrito.home.mvp.main.db.bxjc;

import com.telrito.home.mvp.main.db.ToCircleImageData;
import java.util.ArrayList;

/**
 * 订单评价时每件商品的内容
 */
public class BXJCSetData {
    private int odtId;//订单明细ID
    private int score;//评分
    private String content;//评价内容
    /**
     * Set on its own and never derived from bitmaps or mFile, so callers must keep this count in
     * step with the lists.
     */
    private int imgCount;//图片张数
    /**
     * The getter returns this same list, so changes made through it change this object's state.
     */
    private ArrayList<ToCircleImageData> bitmaps;//图片
    /**
     * Replaced as a whole by setmFile; it is null until set, so check before iterating.
     */
    private ArrayList<BXJCFileData> mFile;//压缩后的图片文件

    public int getOdtId() {
        return odtId;
    }

    public void setOdtId(int odtId) {
        this.odtId = odtId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getImgCount() {
        return imgCount;
    }

    public void setImgCount(int imgCount) {
        this.imgCount = imgCount;
    }

    public ArrayList<ToCircleImageData> getBitmaps() {
        return bitmaps;
    }

    public void setBitmaps(ArrayList<ToCircleImageData> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public ArrayList<BXJCFileData> getmFile() {
        return mFile;
    }

    public void setmFile(ArrayList<BXJCFileData> mFile) {
        this.mFile = mFile;
    }
}
