package com.norvalia.BeansLib;

/**
 * One row of the transaction report that TransactionReportRequest builds. It passes the keys its
 * caller gives (TRNNO, TRNDATE, CUSTOMERMOBILE, AMOUNT, STATUSTEXT, OPRID, STATUSMSG) plus the
 * fixed RTDP, RTDR, SERVICETYPE, SERVICEID and OPRI, under setter names that do not match those
 * values; each setter stores into the TransactionItem field of the value it carries. Note that
 * setStatus carries AMOUNT and setAmount STATUSTEXT, and setOperatorId carries OPRI (read by
 * getOperatorCode) while getOperatorId reads OPRID (given to setTime).
 */
public class TransactionReportItem extends TransactionItem {
    private int imageResId;

    /**
     * Carries TRNNO; read by getTransactionNo.
     */
    public void setName(String name) {
        this.transactionNo = name;
    }

    /**
     * Carries TRNDATE; read by getTransactionDate.
     */
    public void setCode(String code) {
        this.transactionDate = code;
    }

    /**
     * Carries CUSTOMERMOBILE; read by getMobileNo.
     */
    public void setDate(String date) {
        this.mobileNo = date;
    }

    /**
     * Carries AMOUNT; read by getAmount.
     */
    public void setStatus(String status) {
        this.amount = status;
    }

    /**
     * Carries STATUSTEXT; read by getStatus.
     */
    public void setAmount(String amount) {
        this.status = amount;
    }

    /**
     * Carries OPRID; read by getOperatorId.
     */
    public void setTime(String time) {
        this.operatorId = time;
    }

    /**
     * Carries STATUSMSG; read by getStatusMessage.
     */
    public void setRemarks(String remarks) {
        this.statusMessage = remarks;
    }

    /**
     * Carries OPRI, the operator code; read by getOperatorCode.
     */
    public void setOperatorId(String operatorId) {
        this.operatorCode = operatorId;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Carries RTDP, the discount percent; read by getDiscountPercent.
     */
    public void setRtdp(String rtdp) {
        this.discountPercent = rtdp;
    }

    /**
     * Carries RTDR, the discount in rupees; read by getDiscountAmount.
     */
    public void setRtdr(String rtdr) {
        this.discountAmount = rtdr;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
}
