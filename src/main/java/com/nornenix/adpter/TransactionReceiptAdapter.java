/*
 * Lists transactions in a RecyclerView and prints a receipt for one of them. onBindViewHolder
 * fills each row from an AepsBean and shows the row's button only for certain status values; a
 * click passes that bean to onShowClick, which picks the MATM or the bank receipt template by
 * paymentType. Each loader escapes its values, loads the page into a new WebView kept in the
 * webView field, and its WebViewClient calls printPage once loading ends, which runs printDocument
 * and then clears the field. paymentType never changes, so all rows and receipts of one adapter
 * take the same branch.
 */
package com.nornenix.adpter;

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
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.BeansLib.AepsBean;
import com.nornenix.MainActivity;
import com.nornenix.IdRes;
import com.nornenix.LayoutRes;
import com.nornenix.StringRes;

import java.util.ArrayList;

public final class TransactionReceiptAdapter extends RecyclerView.Adapter<TransactionReceiptAdapter.TransactionViewHolder> {
    /**
     * Non-null only while a receipt page is loading: a template loader sets it when it creates the
     * WebView, and setWebView resets it to null once printing has been started from
     * onPageFinished.
     */
    private WebView webView;
    /**
     * Selects both the row layout changes and the receipt template; only the exact, case-sensitive
     * value "matm" selects the MATM path, and any other value takes the bank receipt path. Must
     * not be null, since equals is called on it.
     */
    private final String paymentType;
    /**
     * Used to build each receipt WebView, read string resources for the row labels and look up the
     * print service.
     */
    private Context context;
    /**
     * The caller's list itself, not a copy; getItemCount and onBindViewHolder read it directly.
     */
    private final ArrayList<AepsBean> items;

    /**
     * Looks up all thirteen row views once when the row is inflated, so binding a recycled row
     * only sets text, visibility and a click listener.
     */
    public static final class TransactionViewHolder extends RecyclerView.ViewHolder {
        private TextView trnIdView;
        private TextView trnTypeView;
        private TextView trnDateView;
        private TextView uidView;
        private TextView uidLabelView;
        private TextView amountView;
        private TextView mobileNoView;
        private TextView bankRefNoView;
        private TextView bankNameView;
        private TextView stDescriptionView;
        private TextView availableBalanceView;
        /**
         * Hidden in onBindViewHolder when the adapter is in MATM mode.
         */
        private TableRow bankDetailsRow;
        /**
         * Made visible or gone per row from the status text; its click builds and prints that
         * row's receipt.
         */
        private Button showButton;

        public TransactionViewHolder(View view) {
            super(view);
            trnIdView = (TextView) view.findViewById(IdRes.txt_trnid);
            trnTypeView = (TextView) view.findViewById(IdRes.txt_trntype);
            trnDateView = (TextView) view.findViewById(IdRes.txt_trndate);
            uidView = (TextView) view.findViewById(IdRes.txt_uid);
            // Label beside uidView; MATM rows replace its text with the card_no string resource.
            uidLabelView = (TextView) view.findViewById(IdRes.lbl_uid);
            amountView = (TextView) view.findViewById(IdRes.txt_amt);
            mobileNoView = (TextView) view.findViewById(IdRes.txt_mobno);
            bankRefNoView = (TextView) view.findViewById(IdRes.txt_bankrefno);
            bankNameView = (TextView) view.findViewById(IdRes.txt_bankname);
            stDescriptionView = (TextView) view.findViewById(IdRes.txt_stdiscription);
            availableBalanceView = (TextView) view.findViewById(IdRes.txt_abl);
            bankDetailsRow = (TableRow) view.findViewById(IdRes.trbankdetails);
            showButton = (Button) view.findViewById(IdRes.npbtn_show);
        }

        public final TextView getAmountView() {
            return this.amountView;
        }

        public final TextView getAvailableBalanceView() {
            return this.availableBalanceView;
        }

        public final TableRow getBankDetailsRow() {
            return this.bankDetailsRow;
        }

        public final TextView getBankNameView() {
            return this.bankNameView;
        }

        public final TextView getBankRefNoView() {
            return this.bankRefNoView;
        }

        public final TextView getMobileNoView() {
            return this.mobileNoView;
        }

        public final Button getShowButton() {
            return this.showButton;
        }

        public final TextView getStDescriptionView() {
            return this.stDescriptionView;
        }

        public final TextView getTrnDateView() {
            return this.trnDateView;
        }

        public final TextView getTrnIdView() {
            return this.trnIdView;
        }

        public final TextView getTrnTypeView() {
            return this.trnTypeView;
        }

        public final TextView getUidLabelView() {
            return this.uidLabelView;
        }

        public final TextView getUidView() {
            return this.uidView;
        }
    }

    /**
     * Only stores the list, context and paymentType; nothing is loaded or printed until a row's
     * button is clicked.
     */
    public TransactionReceiptAdapter(ArrayList<AepsBean> items, Context context, String paymentType) {
        this.context = context;
        new MainActivity();
        this.paymentType = paymentType;
        this.items = items;
    }

    /**
     * String.valueOf turns a null into the text "null", and htmlEncode then replaces characters
     * such as <, >, & and quotes with entities, e.g. "A&B" becomes "A&amp;B", so values print as
     * text instead of being read as markup.
     */
    private static String escapeHtml(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Builds the bank receipt page and prints it once the page has loaded. Every parameter is
     * escaped first, then spliced into its own table row in this fixed order: Member, Transaction
     * ID, Transaction Type, Transaction Date, Bank Name, Customer No, Aadhaar No, Bank Ref No,
     * Available Balance, Status, Amount, Customer Convenience Fees, Total amount. The parameter
     * names only mark the slot; onShowClick decides which bean value lands in each.
     */
    private final void loadBankReceipt(String member, String transactionId, String transactionType, String transactionDate, String bankName, String customerNo, String aadhaarNo, String bankRefNo, String status, String amount, String fee, String totalAmount, String availableBalance) {
        member = escapeHtml(member);
        transactionId = escapeHtml(transactionId);
        transactionType = escapeHtml(transactionType);
        transactionDate = escapeHtml(transactionDate);
        bankName = escapeHtml(bankName);
        customerNo = escapeHtml(customerNo);
        aadhaarNo = escapeHtml(aadhaarNo);
        bankRefNo = escapeHtml(bankRefNo);
        status = escapeHtml(status);
        amount = escapeHtml(amount);
        fee = escapeHtml(fee);
        totalAmount = escapeHtml(totalAmount);
        availableBalance = escapeHtml(availableBalance);
        // A new WebView is created for every receipt and is never attached to a layout; it is only
        // loaded and then handed to the print framework.
        final WebView webView = new WebView(this.context);
        // Keeping it in the field holds a reference to the WebView until onPageFinished has passed
        // it to printing; setWebView clears it afterwards.
        this.webView = webView;
        // Printing has to wait for onPageFinished, because handing the WebView to the print
        // framework before the markup is laid out would print an empty or partial page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Starts the print job from the loaded page first, then drops the adapter's
                // reference to the WebView.
                TransactionReceiptAdapter.printPage(TransactionReceiptAdapter.this, view);
                TransactionReceiptAdapter.setWebView(TransactionReceiptAdapter.this, null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // Loads the markup with no base URL and no history URL; loading is asynchronous, so this
        // method returns before printing starts.
        webView.loadDataWithBaseURL((String) null, "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>AEPS</title><style type=\"text/css\">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}tr {border-bottom: 1px solid black;border-collapse: collapse;}\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}.newStyle2 {border-collapse: collapse;}</style></head><body ><table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\"><tr><td style=\"border-bottom: none\"><table ><tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" /></td></tr></table></td></tr><tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\"><tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">" + member + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td><td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">" + transactionId + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">" + transactionType + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td><td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">" + transactionDate + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td><td class=\"auto-style2\">:</td><td id=\"txtBankName\" colspan=\"1\">" + bankName + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td><td class=\"auto-style2\">:</td ><td id=\"txtMobileNo\" colspan=\"1\">" + customerNo + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">" + aadhaarNo + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" + bankRefNo + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" + availableBalance + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td><td class=\"auto-style2\">:</td><td id=\"txtStatus\">" + status + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td><td id=\"txtAmount\">" + amount + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td><td class=\"auto-style2\">:</td><td id=\"txtSCharge\">" + fee + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td><td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">" + totalAmount + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr></table></td></tr><tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table></body></html>", "text/HTML", "UTF-8", (String) null);
    }

    // bankName is accepted but not shown on the MATM receipt
    private final void loadMatmReceipt(String member, String transactionId, String transactionType, String transactionDate, String bankName, String customerNo, String cardNo, String bankRefNo, String status, String amount, String fee, String totalAmount) {
        // Same flow as loadBankReceipt with the MATM template, whose rows are Member, Transaction
        // ID, Transaction Type, Transaction Date, Customer No, Card No, Bank Ref No, Status,
        // Amount, Customer Convenience Fees and Total amount, with no Available Balance row.
        member = escapeHtml(member);
        transactionId = escapeHtml(transactionId);
        transactionType = escapeHtml(transactionType);
        transactionDate = escapeHtml(transactionDate);
        customerNo = escapeHtml(customerNo);
        cardNo = escapeHtml(cardNo);
        bankRefNo = escapeHtml(bankRefNo);
        status = escapeHtml(status);
        amount = escapeHtml(amount);
        fee = escapeHtml(fee);
        totalAmount = escapeHtml(totalAmount);
        // As in loadBankReceipt, the field keeps this WebView referenced until the page has loaded
        // and printing has begun.
        final WebView webView = new WebView(this.context);
        this.webView = webView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                TransactionReceiptAdapter.printPage(TransactionReceiptAdapter.this, view);
                TransactionReceiptAdapter.setWebView(TransactionReceiptAdapter.this, null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // The page title is MATM, and every value spliced in here has already been escaped above.
        webView.loadDataWithBaseURL((String) null, "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>MATM</title><style type=\"text/css\">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}tr {border-bottom: 1px solid black;border-collapse: collapse;}\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}.newStyle2 {border-collapse: collapse;}</style></head><body ><table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\"><tr><td style=\"border-bottom: none\"><table ><tr><td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\"><img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/AEPS_Logo.png\" style=\"height:70px;width:auto;\" /></td></tr></table></td></tr><tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\"><tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">" + member + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td><td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">" + transactionId + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">" + transactionType + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td><td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">" + transactionDate + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td><td class=\"auto-style2\">:</td ><td id=\"txtMobileNo\" colspan=\"1\">" + customerNo + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Card No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">" + cardNo + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" + bankRefNo + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td><td class=\"auto-style2\">:</td><td id=\"txtStatus\">" + status + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td><td id=\"txtAmount\">" + amount + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td><td class=\"auto-style2\">:</td><td id=\"txtSCharge\">" + fee + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td><td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">" + totalAmount + "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr></table></td></tr><tr><td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr></table></body></html>", "text/HTML", "UTF-8", (String) null);
    }

    // Builds and prints the receipt of the clicked row
    private static final void onShowClick(AepsBean aepsBean, TransactionReceiptAdapter transactionReceiptAdapter, View view) {
        // An empty message stops here with no receipt; the message is read as the convenience fee.
        if (aepsBean.getMessage().length() > 0) {
            String message = aepsBean.getMessage();
            // The pattern allows exactly one digit, so a fee of "5" passes, while "10", "2.5" or "
            // 5" stop here and nothing is printed.
            if (RegexUtils.matches(message, "^[0-9]$")) {
                // The total is fee plus amount as doubles: fee "5" and amount "100" give 105.0,
                // which is passed on as the text "105.0". A non-numeric amount makes parseDouble
                // throw NumberFormatException.
                double totalAmount = Double.parseDouble(aepsBean.getMessage()) + Double.parseDouble(aepsBean.getAmount());
                // MATM adapters print the MATM receipt and return; every other paymentType falls
                // through to the bank receipt.
                if (transactionReceiptAdapter.paymentType.equals("matm")) {
                    // Arguments are positional. getStatus() fills the Member slot, getTxnType()
                    // the Transaction ID slot, getAadhaar() the date slot, getTxnId() the Card No
                    // slot and getBankRrn() the Status slot. This matches the pairing
                    // onBindViewHolder uses for the row views, so the receipt and the row show the
                    // same values.
                    transactionReceiptAdapter.loadMatmReceipt(aepsBean.getStatus(), aepsBean.getTxnType(), aepsBean.getBankName(), aepsBean.getAadhaar(), aepsBean.getTxnDate(), aepsBean.getMobile(), aepsBean.getTxnId(), aepsBean.getBalance(), aepsBean.getBankRrn(), aepsBean.getAmount(), aepsBean.getMessage(), String.valueOf(totalAmount));
                    return;
                }
                // The locals are read in the order of loadBankReceipt's parameters, so each one's
                // position in the call below sets its slot; getName() lands in the last slot,
                // Available Balance.
                String status = aepsBean.getStatus();
                String txnType = aepsBean.getTxnType();
                String bankName = aepsBean.getBankName();
                String aadhaar = aepsBean.getAadhaar();
                String txnDate = aepsBean.getTxnDate();
                String mobile = aepsBean.getMobile();
                String txnId = aepsBean.getTxnId();
                String balance = aepsBean.getBalance();
                String bankRrn = aepsBean.getBankRrn();
                String amount = aepsBean.getAmount();
                String fee = aepsBean.getMessage();
                String name = aepsBean.getName();
                transactionReceiptAdapter.loadBankReceipt(status, txnType, bankName, aadhaar, txnDate, mobile, txnId, balance, bankRrn, amount, fee, String.valueOf(totalAmount), name);
            }
        }
    }

    /**
     * Static bridge that lets the anonymous WebViewClient reach the private printDocument.
     */
    public static final void printPage(TransactionReceiptAdapter transactionReceiptAdapter, WebView webView) {
        transactionReceiptAdapter.printDocument(webView);
    }

    /**
     * Static bridge the WebViewClient uses to clear webView after printing starts; passing null
     * releases the adapter's hold on that WebView.
     */
    public static final void setWebView(TransactionReceiptAdapter transactionReceiptAdapter, WebView webView) {
        transactionReceiptAdapter.webView = webView;
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder transactionViewHolder, int i) {
        // Declared final so the click listener below can capture this row's bean.
        final AepsBean aepsBean = this.items.get(i);
        // Row views receive the getters as paired here, e.g. the transaction ID view shows
        // getTxnType() and the bank name view shows getTxnDate(); onShowClick uses the same
        // pairing for the receipt, so the two have to change together.
        transactionViewHolder.getAmountView().setText(aepsBean.getAmount());
        transactionViewHolder.getTrnIdView().setText(aepsBean.getTxnType());
        transactionViewHolder.getTrnDateView().setText(aepsBean.getAadhaar());
        transactionViewHolder.getMobileNoView().setText(aepsBean.getMobile());
        transactionViewHolder.getTrnTypeView().setText(aepsBean.getBankName());
        transactionViewHolder.getAvailableBalanceView().setText(aepsBean.getName());
        transactionViewHolder.getUidView().setText(aepsBean.getTxnId());
        transactionViewHolder.getBankRefNoView().setText(aepsBean.getBalance());
        transactionViewHolder.getBankNameView().setText(aepsBean.getTxnDate());
        transactionViewHolder.getStDescriptionView().setText(aepsBean.getBankRrn());
        // Because paymentType never changes, either every row of this adapter is switched to the
        // MATM form or none is, so a reused holder never needs these two changes undone.
        if (this.paymentType.equals("matm")) {
            transactionViewHolder.getUidLabelView().setText(this.context.getResources().getString(StringRes.card_no));
            transactionViewHolder.getBankDetailsRow().setVisibility(View.GONE);
        }
        // A case-sensitive comparison against getBankRrn(), the value shown as the status
        // description: "Success", "Pending" or "Initiated" show the button, and any other value,
        // e.g. "success" or "Failed", hides it. Both branches set the visibility because a reused
        // holder could still carry a previous row's state.
        if (!kotlin.text.StringsKt.equals(aepsBean.getBankRrn(), "Success", false) && !kotlin.text.StringsKt.equals(aepsBean.getBankRrn(), "Pending", false) && !kotlin.text.StringsKt.equals(aepsBean.getBankRrn(), "Initiated", false)) {
            transactionViewHolder.getShowButton().setVisibility(View.GONE);
        } else {
            transactionViewHolder.getShowButton().setVisibility(View.VISIBLE);
        }
        // A new listener replaces the old one on every bind, so a reused holder prints the receipt
        // of the row it now shows.
        transactionViewHolder.getShowButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TransactionReceiptAdapter.onShowClick(aepsBean, TransactionReceiptAdapter.this, view);
            }
        });
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.npaeps_row, viewGroup, false);
        return new TransactionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the caller's list.
        return this.items.size();
    }

    /**
     * Hands a loaded WebView to Android's print service as a job named "Document". Printing APIs
     * exist from KitKat (API 19); below that no print adapter is made and print is not called.
     */
    private final void printDocument(WebView webView) {
        PrintDocumentAdapter printDocumentAdapter;
        Object systemService;
        PrintManager printManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Context currentContext = this.context;
            // The system service is cast to PrintManager only when both the context and the
            // service are non-null.
            if (!(currentContext == null || (systemService = currentContext.getSystemService(Context.PRINT_SERVICE)) == null)) {
                printManager = (PrintManager) systemService;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop (API 21) and later take a job name for the print adapter; it matches the
            // name given to print below.
            printDocumentAdapter = webView.createPrintDocumentAdapter("Document");
        } else {
            // On KitKat only the no-argument form exists; below KitKat the adapter stays null and
            // the print call is skipped.
            printDocumentAdapter = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? webView.createPrintDocumentAdapter() : null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Empty PrintAttributes set no page size, resolution or margins, so those are left to
            // the print system and the user's choices in its dialog.
            printManager.print("Document", printDocumentAdapter, new PrintAttributes.Builder().build());
        }
    }
}
