package com.nornenix.BeansLib;

/**
 * One NP-module service, service type or utility transaction. The screens fill it under several
 * names for the same value, and each name reaches one field: SERTYPE (setServiceType, setSerType)
 * and SERTYPEID (setServiceTypeId) are the service type, also read as getSerType, getTypeId and
 * getServiceTypeId; SERCODE is the SMS code (also read as getCode); REM is the remarks (also read
 * as getOperatorRemarks); PROID is the provider id (also productId). A service type row has only a
 * type name, which getServiceName returns when no service name was set. Transaction rows hold
 * TRNNO, TRNDATE, CUSTNO, AMT, PROID, OPRID, STTDSC and STTMSG, read by SerListReportAdapter under
 * its short names (getTranId, getTxnDate, ...) and by TransactionHistoryAdapter through the
 * accessors at the end.
 */
public class ServiceInfo {
    private String serviceId;
    private String serviceName;
    private String serviceType;
    private String serviceTypeName;
    private String smsCode;
    private String operatorId;
    private String serviceMode;
    private int ubServices;
    private String remarks;
    private String trnNo;
    private String trnDate;
    private String customerNo;
    private String amount;
    private String providerId;
    private String statusDesc;
    private String statusMsg;

    public String getServiceId() {
        return serviceId;
    }

    /**
     * Same field as getServiceId.
     */
    public String getSerId() {
        return serviceId;
    }

    /**
     * Same field as getServiceId.
     */
    public String getId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * The service name; for a service type row, which has only a type name, the type name.
     */
    public String getServiceName() {
        return serviceName != null ? serviceName : serviceTypeName;
    }

    /**
     * Same value as getServiceName.
     */
    public String getSerName() {
        return serviceName != null ? serviceName : serviceTypeName;
    }

    /**
     * Same value as getServiceName.
     */
    public String getName() {
        return serviceName != null ? serviceName : serviceTypeName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * The service type (SERTYPE, or SERTYPEID for a service type row); when none was set, the value
     * given to setServiceTypeName (NPUtilitytransactionReport passes SERTYPE there).
     */
    public String getServiceType() {
        return serviceType != null ? serviceType : serviceTypeName;
    }

    /**
     * Same value as getServiceType.
     */
    public String getSerType() {
        return serviceType != null ? serviceType : serviceTypeName;
    }

    /**
     * Same value as getServiceType.
     */
    public String getTypeId() {
        return serviceType != null ? serviceType : serviceTypeName;
    }

    /**
     * Same value as getServiceType.
     */
    public String getServiceTypeId() {
        return serviceType != null ? serviceType : serviceTypeName;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Same field as setServiceType.
     */
    public void setSerType(String serType) {
        this.serviceType = serType;
    }

    /**
     * Same field as setServiceType.
     */
    public void setServiceTypeId(String serviceTypeId) {
        this.serviceType = serviceTypeId;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    public String getSmsCode() {
        return smsCode;
    }

    /**
     * Same field as getSmsCode (SERCODE).
     */
    public String getServiceCode() {
        return smsCode;
    }

    /**
     * Same field as getSmsCode.
     */
    public String getCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    /**
     * Same field as setSmsCode.
     */
    public void setServiceCode(String serviceCode) {
        this.smsCode = serviceCode;
    }

    public String getOperatorId() {
        return operatorId;
    }

    /**
     * Same field as getOperatorId.
     */
    public String getOprId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getServiceMode() {
        return serviceMode;
    }

    public void setServiceMode(String serviceMode) {
        this.serviceMode = serviceMode;
    }

    public int getUbServices() {
        return ubServices;
    }

    public void setUbServices(int ubServices) {
        this.ubServices = ubServices;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * Same field as getRemarks.
     */
    public String getRemark() {
        return remarks;
    }

    /**
     * Same field as getRemarks (REM).
     */
    public String getOperatorRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Same field as setRemarks.
     */
    public void setRemark(String remark) {
        this.remarks = remark;
    }

    public String getTrnNo() {
        return trnNo;
    }

    /**
     * Same field as getTrnNo.
     */
    public String getTranId() {
        return trnNo;
    }

    /**
     * Same field as getTrnNo.
     */
    public String getTransactionNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    /**
     * Same field as setTrnNo.
     */
    public void setTransactionNo(String transactionNo) {
        this.trnNo = transactionNo;
    }

    public String getTrnDate() {
        return trnDate;
    }

    /**
     * Same field as getTrnDate.
     */
    public String getTxnDate() {
        return trnDate;
    }

    /**
     * Same field as getTrnDate.
     */
    public String getTransactionDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    /**
     * Same field as setTrnDate.
     */
    public void setTransactionDate(String transactionDate) {
        this.trnDate = transactionDate;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    /**
     * Same field as getCustomerNo.
     */
    public String getCustNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProviderId() {
        return providerId;
    }

    /**
     * Same field as getProviderId.
     */
    public String getProId() {
        return providerId;
    }

    /**
     * Same field as getProviderId (PROID).
     */
    public String getProductId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    /**
     * Same field as setProviderId.
     */
    public void setProductId(String productId) {
        this.providerId = productId;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    /**
     * Same field as getStatusDesc.
     */
    public String getStatusDescription() {
        return statusDesc;
    }

    /**
     * The status description (STTDSC), which the report lists show as the status.
     */
    public String getStatus() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    /**
     * Same field as setStatusDesc.
     */
    public void setStatusDescription(String statusDescription) {
        this.statusDesc = statusDescription;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    /**
     * Same field as getStatusMsg.
     */
    public String getStatusMessage() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    /**
     * Same field as setStatusMsg.
     */
    public void setStatusMessage(String statusMessage) {
        this.statusMsg = statusMessage;
    }

    // Accessors in the form TransactionHistoryAdapter reads them.

    /**
     * The transaction number (TRNNO).
     */
    public String transactionId() {
        return trnNo;
    }

    /**
     * The transaction date (TRNDATE).
     */
    public String transactionDate() {
        return trnDate;
    }

    public String customerNo() {
        return customerNo;
    }

    public String amount() {
        return amount;
    }

    /**
     * The status description, as getStatus.
     */
    public String status() {
        return statusDesc;
    }

    /**
     * The status message, as getStatusMsg.
     */
    public String statusMessage() {
        return statusMsg;
    }

    public String serviceId() {
        return serviceId;
    }

    public String providerId() {
        return providerId;
    }

    /**
     * As getServiceName.
     */
    public String serviceName() {
        return getServiceName();
    }

    /**
     * As getServiceType.
     */
    public String serviceType() {
        return getServiceType();
    }

    public String operatorId() {
        return operatorId;
    }
}
