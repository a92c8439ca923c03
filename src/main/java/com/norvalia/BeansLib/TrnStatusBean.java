package com.norvalia.BeansLib;

/**
 * One row of the transaction status reply that TrnStatusTask builds. It passes the keys its caller
 * gives (TRNNO, TRNDATE, CUSTOMERMOBILE, AMOUNT, STATUSTEXT, SERVICEID, SERVICETYPE, OPRID) plus
 * the fixed SERVICETYPE, SERVICEID and OPRI, under setter names that do not match those values;
 * each setter stores into the TransactionItem field of the value it carries. Note that setAmount
 * carries CUSTOMERMOBILE and setDate AMOUNT.
 */
public class TrnStatusBean extends TransactionItem {
    private int imageResId;

    /**
     * Carries TRNNO; read by getTransactionNo.
     */
    public void setServiceName(String serviceName) {
        this.transactionNo = serviceName;
    }

    /**
     * Carries TRNDATE; read by getTransactionDate.
     */
    public void setServiceCode(String serviceCode) {
        this.transactionDate = serviceCode;
    }

    /**
     * Carries CUSTOMERMOBILE; read by getMobileNo.
     */
    public void setAmount(String amount) {
        this.mobileNo = amount;
    }

    /**
     * Carries AMOUNT; read by getAmount.
     */
    public void setDate(String date) {
        this.amount = date;
    }

    /**
     * Carries STATUSTEXT; read by getStatus.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Carries OPRID; read by getOperatorId.
     */
    public void setIcon(String icon) {
        this.operatorId = icon;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Carries OPRI; read by getOperatorCode.
     */
    public void setOpri(String opri) {
        this.operatorCode = opri;
    }

    /**
     * Carries OPRI too; same field as setOpri.
     */
    public void setPriority(String priority) {
        this.operatorCode = priority;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
}
