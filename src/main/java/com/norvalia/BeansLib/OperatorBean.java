package com.norvalia.BeansLib;

/**
 * One operator or service row. BasePage builds these from the local operator table (name =
 * ServiceName, code = SMSCode, plus service id, operator id, plans link, image id, service mode and
 * UB flag) and OperatorListLoader from the server reply (code, name, detail, extra, value, service
 * mode, link, ub) for DatabaseHelper.insertOperators. Readers use other names for the same values:
 * getServiceName, getOperatorName and getName read the name; getOperatorCode and getCode the code;
 * getId and getImageName the service id (logos are stored under the service id).
 */
public class OperatorBean {
    private String name;
    private String code;
    private String serviceId;
    private String operatorId;
    private String circleCode;
    private String plansLink;
    private int imageResId;
    private String serviceMode;
    private int ubServices;
    private String detail;
    private String extra;
    private String value;
    private String link;
    private int ub;

    public String getName() {
        return name;
    }

    /**
     * Same field as getName.
     */
    public String getServiceName() {
        return name;
    }

    /**
     * Same field as getName.
     */
    public String getOperatorName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Same field as getCode: the SMS code of the operator.
     */
    public String getOperatorCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getServiceId() {
        return serviceId;
    }

    /**
     * Same field as getServiceId.
     */
    public String getId() {
        return serviceId;
    }

    /**
     * Same field as getServiceId: logos of these services are stored under the service id.
     */
    public String getImageName() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    /**
     * No caller sets the circle code yet, so this stays null until setCircleCode is used.
     */
    public String getCircleCode() {
        return circleCode;
    }

    public void setCircleCode(String circleCode) {
        this.circleCode = circleCode;
    }

    public String getPlansLink() {
        return plansLink;
    }

    public void setPlansLink(String plansLink) {
        this.plansLink = plansLink;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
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

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getUb() {
        return ub;
    }

    public void setUb(int ub) {
        this.ub = ub;
    }
}
