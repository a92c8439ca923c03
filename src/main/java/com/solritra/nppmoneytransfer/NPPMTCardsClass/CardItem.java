package com.solritra.nppmoneytransfer.NPPMTCardsClass;

/**
 * One transfer shown as a card by the report and refund pagers. The constructor takes the values
 * in the order of the NPP_TransactionReport record: TID, TD, CN, RN, BN, AC, FEE, CH, ST, REM,
 * AMT, UTR, CM, RM, RNO.
 */
public class CardItem {
    private String trnId = "";
    private String trnDate = "";
    private String custName = "";
    private String recName = "";
    private String bankName = "";
    private String acNo = "";
    private String trnFee = "";
    /**
     * The charge is kept with the record, but no card shows it.
     */
    private String charge = "";
    private String status = "";
    private String remark = "";
    private String amount = "";
    /**
     * Shown after bank and account number on the card (the record's UTR value).
     */
    private String transferMode = "";
    private String custMobile = "";
    private String recMobile = "";
    private long trnTimeMillis;

    public CardItem(String trnId, String trnDate, String custName, String recName, String bankName,
                    String acNo, String trnFee, String charge, String status, String remark,
                    String amount, String transferMode, String custMobile, String recMobile,
                    long trnTimeMillis) {
        this.trnId = trnId;
        this.trnDate = trnDate;
        this.custName = custName;
        this.recName = recName;
        this.bankName = bankName;
        this.acNo = acNo;
        this.trnFee = trnFee;
        this.charge = charge;
        this.status = status;
        this.remark = remark;
        this.amount = amount;
        this.transferMode = transferMode;
        this.custMobile = custMobile;
        this.recMobile = recMobile;
        this.trnTimeMillis = trnTimeMillis;
    }

    public String getTrnId() {
        return trnId;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public String getCustName() {
        return custName;
    }

    public String getRecName() {
        return recName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAcNo() {
        return acNo;
    }

    public String getTrnFee() {
        return trnFee;
    }

    public String getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getAmount() {
        return amount;
    }

    public String getTransferMode() {
        return transferMode;
    }

    public String getCustMobile() {
        return custMobile;
    }

    public String getRecMobile() {
        return recMobile;
    }

    public long getTrnTimeMillis() {
        return trnTimeMillis;
    }
}
