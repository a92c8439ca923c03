package com.norvalia.BeansLib;

/**
 * Element type of AppConstants.recordList1 to recordList3. No caller reads or writes a member of it yet.
 */
public class RecordBean {
}
