package com.zallarex;

/**
 * The UPI payment-gateway order that ADDMoneyRoboticsActivity receives from UPIPG_Transaction
 * (ORDID and URL) and UPIActivity then opens and reports back with UPIPG_TransactionUpdate. Kept
 * in static fields for the process; each new order replaces the previous one.
 */
public class UpiPaymentData {
    private static String orderId = "";
    private static String url = "";

    public static String getOrderId() {
        return orderId;
    }

    public static void setOrderId(String orderId) {
        UpiPaymentData.orderId = orderId;
    }

    /**
     * The payment page URL the WebView loads.
     */
    public static String getPaymentUrl() {
        return url;
    }

    public static void setUrl(String url) {
        UpiPaymentData.url = url;
    }
}
