package com.zallarex;

/**
 * One telecom circle of the plan look-up (GetMplanCircleList, field CIRNM). Prepaid sends the
 * circle name as the CIRCLE of the plan request.
 */
public class CircleBean {

    private String circleName;

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }
}
