/*
 * Lists service transactions in a RecyclerView and prints a payment receipt for a successful one.
 * Binding copies eleven fields of each ServiceInfo into the row's TextViews and shows the receipt
 * button only when the status is exactly "Success". Tapping it collects six fields, places them
 * HTML-escaped into a receipt page and loads that into an off-screen WebView; once the page
 * finishes loading, the WebView becomes a print document handed to the system print service. The
 * context stored by the constructor is what that path builds the WebView and reaches the print
 * service with.
 */
package com.nornenix;

import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.BeansLib.ServiceInfo;

import java.util.ArrayList;

public final class SerListReportAdapter extends RecyclerView.Adapter<SerListReportAdapter.SerListViewHolder> {

    /**
     * Held by reference from the caller and read on every bind and count, so it must be non-null.
     */
    private final ArrayList<ServiceInfo> items;
    /**
     * Used only by the receipt path: it creates each WebView and supplies the PrintManager.
     */
    private Context context;
    /**
     * Starts null; set while a receipt page loads and cleared once that page has been handed to
     * printing.
     */
    private WebView webView;

    /**
     * Caches the twelve child views of one row so that each bind only sets text and visibility.
     */
    public static final class SerListViewHolder extends RecyclerView.ViewHolder {
        private TextView tranIdView;
        private TextView dateView;
        private TextView amountView;
        private TextView custNoView;
        private TextView statusView;
        private TextView statusMsgView;
        private TextView serNameView;
        private TextView serTypeView;
        private TextView proIdView;
        private TextView serIdView;
        private TextView oprIdView;
        /**
         * Receipt button; its visibility and click listener are reset on every bind because
         * holders are reused across rows.
         */
        private Button showButton;

        /**
         * Looks up every child view once per inflated row; RecyclerView reuses the holder for
         * other positions, so these references stay valid across binds.
         */
        public SerListViewHolder(@NonNull View itemView) {
            super(itemView);
            tranIdView = itemView.findViewById(ViewIds.tranid);
            dateView = itemView.findViewById(ViewIds.trn_date);
            amountView = itemView.findViewById(ViewIds.trn_amount);
            custNoView = itemView.findViewById(ViewIds.tcusno);
            statusView = itemView.findViewById(ViewIds.trnstatus);
            statusMsgView = itemView.findViewById(ViewIds.trnstmsg);
            serNameView = itemView.findViewById(ViewIds.trnsername);
            serTypeView = itemView.findViewById(ViewIds.tsertype);
            proIdView = itemView.findViewById(ViewIds.tproid);
            serIdView = itemView.findViewById(ViewIds.tserid);
            oprIdView = itemView.findViewById(ViewIds.toprid);
            showButton = itemView.findViewById(ViewIds.npbtn_show);
        }

        public Button getShowButton() { return showButton; }
        public TextView getAmountView() { return amountView; }
        public TextView getCustNoView() { return custNoView; }
        public TextView getOprIdView() { return oprIdView; }
        public TextView getProIdView() { return proIdView; }
        public TextView getSerIdView() { return serIdView; }
        public TextView getSerNameView() { return serNameView; }
        public TextView getSerTypeView() { return serTypeView; }
        public TextView getStatusView() { return statusView; }
        public TextView getStatusMsgView() { return statusMsgView; }
        public TextView getDateView() { return dateView; }
        public TextView getTranIdView() { return tranIdView; }
    }

    /**
     * data is kept as given, not copied. co is kept for the receipt path, where it must be able to
     * create a WebView and return the print service.
     */
    public SerListReportAdapter(ArrayList<ServiceInfo> data, Context co) {
        this.context=co;
        MainActivity ob = new MainActivity();
        this.items = data;

    }

    @NonNull
    @Override
    public SerListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself; the parent
        // still supplies layout params for the inflated root.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.serlistrpt_npcustom_row, parent, false);
        return new SerListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SerListViewHolder holder, int position) {


        ServiceInfo b =items.get(position);

        // Every text field is rewritten on each bind, so a recycled holder keeps nothing from its
        // previous row.
        holder.getAmountView().setText(b.getAmount());
        holder.getTranIdView().setText(b.getTranId());
        holder.getDateView().setText(b.getTxnDate());
        holder.getCustNoView().setText(b.getCustNo());
        holder.getStatusView().setText(b.getStatus());
        holder.getStatusMsgView().setText(b.getStatusMsg());
        holder.getSerIdView().setText(b.getSerId());
        holder.getProIdView().setText(b.getProId());
        holder.getSerNameView().setText(b.getSerName());
        holder.getSerTypeView().setText(b.getSerType());
        holder.getOprIdView().setText(b.getOprId());
        // Case-sensitive match with Kotlin's null-safe equals: "Success" shows the button, while
        // "success", "SUCCESS" or a null status hide it.
        if (kotlin.text.StringsKt.equals(b.getStatus(), "Success", false)){
            holder.getShowButton().setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE rather than INVISIBLE so the button takes no room; the click listener set next
            // is attached in both cases and captures this row's bean, replacing any listener left
            // by the holder's previous row.
            holder.getShowButton().setVisibility(View.GONE);
        }
        // Button click to view receipt
        holder.getShowButton().setOnClickListener(v -> showReceipt(b, v));
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so a caller that adds or removes items must notify the
        // adapter before the next layout.
        return items.size();
    }


    // ------------------ Show Receipt ------------------ //
    private void showReceipt(ServiceInfo b, View v) {
        // Only six fields reach the receipt: the status line uses getStatusMsg, not getStatus
        // which drives the button, and the service name fills the provider row.
        String amount = b.getAmount();
        String tid = b.getTranId();
        String st = b.getStatusMsg();
        String txnd = b.getTxnDate();
        String mob = b.getCustNo();
        String provider = b.getSerName();

        loadReceiptHtml(amount, tid, st, txnd, mob, provider);
    }



    // ------------------ Load HTML & Print ------------------ //
    private void loadReceiptHtml(String amount, String tid, String st, String txnd, String mob, String provider) {
        // A new WebView is built for every receipt and never added to a layout; it exists only to
        // render the page for printing.
        WebView receiptView = new WebView(context);
        // Keeping a field reference means the view stays reachable after this method returns,
        // until onPageFinished clears it.
        webView = receiptView;
        receiptView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Printing waits for this callback because the print adapter renders the WebView's
                // current content; starting earlier could capture an empty page.
                printPage(view);
                // The field is no longer needed once printPage has created the print job.
                webView = null;
            }
        });

        // Fixed receipt template with six value cells; each value goes through escapeHtml, so a
        // customer number of <b>1</b> appears as that literal text instead of bold markup. The
        // print styles set zero page margins.
        String html = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        \u200b.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn No.</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 12px;\">" + escapeHtml(tid) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 12px;\">" + escapeHtml(txnd) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Service</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 12px;\">" + escapeHtml(provider) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Cust ID/No </td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 12px;\">" + escapeHtml(mob) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 12px;\">" + escapeHtml(st) + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 12px;\">" + escapeHtml(amount) + "</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\"></span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";

        // With a null base URL the page loads as about:blank content; the template fetches no
        // outside resources, so no base is needed. Loading is asynchronous and ends in
        // onPageFinished above.
        receiptView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
    }

    /**
     * String.valueOf turns a null field into the text "null" rather than throwing. htmlEncode then
     * escapes markup characters, so "A&B" becomes "A&amp;B".
     */
    private static String escapeHtml(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Creates a print document from the rendered WebView and submits it as a job named "Document";
     * below KitKat neither the print service nor an adapter is obtained and nothing is printed.
     */
    private void printPage(WebView view) {
        PrintDocumentAdapter printDocumentAdapter = null;
        PrintManager manager=null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
             // The print service comes from the context stored by the constructor.
             manager = (PrintManager) (context!=null?context.getSystemService(Context.PRINT_SERVICE):null);
        }
        // createPrintDocumentAdapter(String) needs Lollipop or later; KitKat uses the older
        // no-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printDocumentAdapter = view.createPrintDocumentAdapter("Document");
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            printDocumentAdapter = view.createPrintDocumentAdapter();
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

            // Default PrintAttributes leave paper size, orientation and margins to the user's
            // choices in the system print dialog, where the job appears as "Document".
            manager.print("Document", printDocumentAdapter, new PrintAttributes.Builder().build());
        }

    }


}
