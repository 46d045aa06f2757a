/*
 * Holds one goods entry for the supermarket list. The adapter reads every field here except spcId
 * and gsId: name and spcNames for the title, salePrice and price for the two prices, and
 * midimageurl and promotionlabel for the image and the optional label.
 */
package com.telrito.home.mvp.main.db;

public class BXJCGoodsData {
    /**
     * Shown with a strike-through next to salePrice; as a double it renders as, e.g., "12.0".
     */
    private double price;

    private String spcId;

    private String name;

    /**
     * When null, the adapter shows the avatar background instead of loading an image.
     */
    private String midimageurl;

    private double salePrice;

    private String gsId;

    /**
     * When null, the adapter hides the label view.
     */
    private String promotionlabel;

    /**
     * Appended in parentheses after the name in the adapter's title line.
     */
    private String spcNames;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getSpcId() {
        return spcId;
    }

    public void setSpcId(String spcId) {
        this.spcId = spcId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMidimageurl() {
        return midimageurl;
    }

    public void setMidimageurl(String midimageurl) {
        this.midimageurl = midimageurl;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public String getGsId() {
        return gsId;
    }

    public void setGsId(String gsId) {
        this.gsId = gsId;
    }

    public String getPromotionlabel() {
        return promotionlabel;
    }

    public void setPromotionlabel(String promotionlabel) {
        this.promotionlabel = promotionlabel;
    }

    public String getSpcNames() {
        return spcNames;
    }

    public void setSpcNames(String spcNames) {
        this.spcNames = spcNames;
    }
}
