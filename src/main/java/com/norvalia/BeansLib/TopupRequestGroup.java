package com.norvalia.BeansLib;

import java.util.ArrayList;

/**
 * One group of pending top-up requests, as TopupRequest2 builds it for TopupRequestAdapter.
 * TopupRequest2 passes FIRMNAME to setOrderId and ORDERAMT to setStatusMessage; they are read back
 * as getFirmName and getTotalAmount.
 */
public class TopupRequestGroup {
    private String firmName;
    private String totalAmount;
    private ArrayList<TopupRequestItem> items;

    public String getFirmName() {
        return firmName;
    }

    /**
     * Carries FIRMNAME; read by getFirmName.
     */
    public void setOrderId(String orderId) {
        this.firmName = orderId;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    /**
     * Carries ORDERAMT; read by getTotalAmount.
     */
    public void setStatusMessage(String statusMessage) {
        this.totalAmount = statusMessage;
    }

    public ArrayList<TopupRequestItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<TopupRequestItem> items) {
        this.items = items;
    }
}
