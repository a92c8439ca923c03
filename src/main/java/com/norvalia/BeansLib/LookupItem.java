package com.norvalia.BeansLib;

/**
 * One entry of the DTH activation look-up lists that DthActivationLoader builds: a biller, a
 * circle or a group, each with its id and name.
 */
public class LookupItem {
    private String billerId;
    private String billerName;
    private String circleId;
    private String circleName;
    private String groupId;
    private String groupName;

    public void setBillerId(String billerId) {
        this.billerId = billerId;
    }

    public void setBillerName(String billerName) {
        this.billerName = billerName;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
