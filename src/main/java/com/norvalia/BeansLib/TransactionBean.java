package com.norvalia.BeansLib;

/**
 * Element type named by the report callbacks of TransactionReportInput and TransactionStatus. No
 * caller reads or writes a member of it yet.
 */
public class TransactionBean {
}
