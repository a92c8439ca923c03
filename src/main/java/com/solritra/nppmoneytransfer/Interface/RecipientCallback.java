/*
 * Callbacks a host screen implements to receive recipient lists, the completion of an action at a
 * list position, and paged report results. CardPagerAdapter calls onActionComplete(0) on its
 * context after a refund succeeds.
 */
package com.solritra.nppmoneytransfer.Interface;

import com.solritra.nppmoneytransfer.Beans.RecipientSummary;

import java.util.ArrayList;

public interface RecipientCallback {
    void onRecipientsLoaded(ArrayList<RecipientSummary> recipients);
    void onActionComplete(int position);
    void onReportLoaded(String Status,int totalOffset,String nextFromRec,ArrayList<RecipientSummary> trnReports);

}
