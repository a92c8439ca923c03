package com.norvalia.BeansLib;

/**
 * One input field of a utility bill form, as the field list of OSerDynamicDetail describes it:
 * FLDID, FLDNAME, FLDTYPE, MAXLEN, ISPF, ISAF and ISMND. ISPF (setIspf) marks the fields needed
 * for bill verification and is read back as getVerifyFlag.
 */
public class FieldInfo {
    private String fieldId;
    private String fieldName;
    private String fieldType;
    private int maxLength;
    private int ispf;
    private int isAmountField;
    private boolean mandatory;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setIspf(int ispf) {
        this.ispf = ispf;
    }

    /**
     * The ISPF value given to setIspf: 1 when the field must be filled for bill verification.
     */
    public int getVerifyFlag() {
        return ispf;
    }

    public void setIsAmountField(int isAmountField) {
        this.isAmountField = isAmountField;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
}
