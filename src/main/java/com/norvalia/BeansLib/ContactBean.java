package com.norvalia.BeansLib;

/**
 * A two-part list row used for patterns, groups, schemes and contacts. The loaders fill it under
 * different names, and the readers see one field per part:
 * <ul>
 * <li>id: setId (GroupListLoader), setContactId (BasePage.loadRecordsWithNames); read by getId.</li>
 * <li>name: setName (GroupListLoader), setContactName (BasePage.loadRecordsByMobile); read by
 * getName and, in TextModeAdapter, getPrimaryText.</li>
 * <li>label: setLabel (PatternLoader), setContactLabel (BasePage.loadRecordsWithNames); read by
 * getLabel and, in TextModeAdapter, getSecondaryText.</li>
 * <li>key and value: SchemeFetcher and PatternLoader; number: BasePage.loadRecordsByMobile.</li>
 * </ul>
 */
public class ContactBean {
    private String id;
    private String name;
    private String label;
    private String key;
    private String value;
    private String number;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Same field as setId.
     */
    public void setContactId(String contactId) {
        this.id = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Same field as setName.
     */
    public void setContactName(String contactName) {
        this.name = contactName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Same field as setLabel.
     */
    public void setContactLabel(String contactLabel) {
        this.label = contactLabel;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setContactNumber(String contactNumber) {
        this.number = contactNumber;
    }

    /**
     * The name part (setName or setContactName).
     */
    public String getPrimaryText() {
        return name;
    }

    /**
     * The label part (setLabel or setContactLabel); for the pattern rows of DiscountMatrix this is
     * the pattern name.
     */
    public String getSecondaryText() {
        return label;
    }
}
