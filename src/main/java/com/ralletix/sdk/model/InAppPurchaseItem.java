/*
 * Holds one in-app purchase: receipt, order id, user token, creation time, a purchase-state
 * integer and its VGPPayModel. Identity rests on the order id alone. equals and hashCode ignore
 * every other field, so two records of the same order collapse into one entry in a set or map.
 */
package com.ralletix.sdk.model;

public class InAppPurchaseItem {
    private String receiptData;
    private String orderID;
    private String userToken;
    private long createTime;
    private int purchaseState;
    private VGPPayModel vgpPayModel;

    /**
     * The parameter order differs from the field order: purchaseState comes second, before
     * orderID.
     */
    public InAppPurchaseItem(String receiptData, int purchaseState, String orderID, String userToken, long createTime, VGPPayModel vgpPayModel) {
        this.receiptData = receiptData;
        this.orderID = orderID;
        this.userToken = userToken;
        this.createTime = createTime;
        this.vgpPayModel = vgpPayModel;
        this.purchaseState = purchaseState;
    }

    public String getUserToken() {
        return userToken;
    }

    public VGPPayModel getVgpPayModel() {
        return vgpPayModel;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

    /**
     * Changing the order id changes hashCode, so set it before the item goes into a hash-based
     * collection.
     */
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderID() {
        return orderID;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }


    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    /**
     * Two purchases are same if it has same order id
     */

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        // This item's orderID must be non-null, or getOrderID().equals throws. A null orderID on
        // the other item just compares unequal.
        if (!getOrderID().equals(((InAppPurchaseItem) obj).getOrderID())) return false;
        return true;
    }

    /**
     * Hashes the order id only, to match equals.
     */
    @Override
    public int hashCode() {
        return getOrderID().hashCode();
    }

    @Override
    public String toString() {
        return "InAppPurchaseItem{" +
                "receiptData='" + receiptData + '\'' +
                ", orderID='" + orderID + '\'' +
                ", userToken='" + userToken + '\'' +
                ", createTime=" + createTime +
                ", purchaseState=" + purchaseState +
                ", vgpPayModel=" + vgpPayModel +
                '}';
    }
}
