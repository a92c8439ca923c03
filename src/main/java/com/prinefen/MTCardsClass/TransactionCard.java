package com.prinefen.MTCardsClass;

/**
 * One transfer of the report as shown on a card: the report row's values as text, plus the
 * transfer mode code (1 NEFT, 2 IMPS, as MoneyTransferSendDetail sends it; any other value shows
 * no mode).
 */
public class TransactionCard {
    private String txnId = "";
    private String transactionDate = "";
    private String customerName = "";
    private String customerMobile = "";
    private String receiverName = "";
    private String accountNumber = "";
    private String amount = "";
    private String bankName = "";
    private String status = "";
    private String fee = "";
    private String remark = "";
    private int paymentMode;

    public TransactionCard(String txnId, String transactionDate, String customerName, String customerMobile,
                           String receiverName, String accountNumber, String amount, String bankName,
                           String status, String fee, String remark, int paymentMode) {
        this.txnId = txnId;
        this.transactionDate = transactionDate;
        this.customerName = customerName;
        this.customerMobile = customerMobile;
        this.receiverName = receiverName;
        this.accountNumber = accountNumber;
        this.amount = amount;
        this.bankName = bankName;
        this.status = status;
        this.fee = fee;
        this.remark = remark;
        this.paymentMode = paymentMode;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAmount() {
        return amount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getStatus() {
        return status;
    }

    public String getFee() {
        return fee;
    }

    public String getRemark() {
        return remark;
    }

    public String getPaymentMode() {
        if (paymentMode == 2) {
            return "IMPS";
        } else if (paymentMode == 1) {
            return "NEFT";
        }
        return "";
    }
}
