package com.norvalia.BeansLib;

/**
 * One row of the last-recharge list. OnlineDetailLoader fills it from the GetLastRecharge reply
 * with the keys its callers pass (TRNNO, SERNAME, CUSTNO, AMT, STATUS, TRNDATE, OPRID, STATUSMSG,
 * SERID, SERTYPE) plus OPRI, RTDP and RTDR, under setter names that do not match those values;
 * TransactionAdapter reads them by what they are. Each setter stores into the field of the value it
 * carries: setTxnId (TRNNO) is read by getTransactionNo, setProductDesc (STATUS) by getStatus,
 * setTime (AMT) by getAmount, setAmount (OPRID) by getOperatorId, and so on.
 */
public class OnlineDetailBean {
    private String transactionNo;
    private String productName;
    private String mobileNo;
    private String amount;
    private String status;
    private String transactionDate;
    private String operatorId;
    private String serviceId;
    private String serviceType;
    private String operatorCode;
    private int imageResId;
    private String discountPercent;
    private String discountAmount;

    public String getTransactionNo() {
        return transactionNo;
    }

    /**
     * Carries TRNNO; read by getTransactionNo.
     */
    public void setTxnId(String txnId) {
        this.transactionNo = txnId;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Carries SERNAME, the service name.
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    /**
     * Carries CUSTNO, the customer number; read by getMobileNo.
     */
    public void setDate(String date) {
        this.mobileNo = date;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Carries AMT; read by getAmount.
     */
    public void setTime(String time) {
        this.amount = time;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Carries STATUS; read by getStatus.
     */
    public void setProductDesc(String productDesc) {
        this.status = productDesc;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    /**
     * Carries TRNDATE; read by getTransactionDate.
     */
    public void setMemberName(String memberName) {
        this.transactionDate = memberName;
    }

    public String getOperatorId() {
        return operatorId;
    }

    /**
     * Carries OPRID, the operator reference; read by getOperatorId.
     */
    public void setAmount(String amount) {
        this.operatorId = amount;
    }

    /**
     * The service id given to setRemarks: logos of other services are stored and fetched under the
     * service id.
     */
    public String getImageName() {
        return serviceId;
    }

    /**
     * Carries SERID, the service id; read by getImageName.
     */
    public void setRemarks(String remarks) {
        this.serviceId = remarks;
    }

    public String getServiceType() {
        return serviceType;
    }

    /**
     * Carries SERTYPE; read by getServiceType.
     */
    public void setStatusCode(String statusCode) {
        this.serviceType = statusCode;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    /**
     * Carries OPRI; read by getOperatorCode.
     */
    public void setProductCode(String productCode) {
        this.operatorCode = productCode;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    /**
     * Carries RTDP, the discount percent; read by getDiscountPercent.
     */
    public void setRtdp(String rtdp) {
        this.discountPercent = rtdp;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    /**
     * Carries RTDR, the discount in rupees; read by getDiscountAmount.
     */
    public void setRtdr(String rtdr) {
        this.discountAmount = rtdr;
    }
}
