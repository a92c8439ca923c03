/*
 * Shows a list of past service transactions and, from each row, lets the user open either a
 * receipt dialog or a complaint dialog. On the receipt path, the code checks an optional
 * convenience fee and asks a SOAP service for the receipt fields. It then fills an HTML template
 * in a WebView that is never shown and passes that WebView to the system print framework once the
 * page has loaded. On the complaint path, one dialog either registers a complaint against a
 * description loaded from the service or looks up a complaint's status by id. The complaint
 * dialog's views live in lateinit fields of the adapter, so the register and status callbacks that
 * clear and dismiss them depend on showComplaintDialog having run first.
 */
package com.nornenix

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.ServiceInfo
import com.nornenix.interface_.ResponseHandler
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Binds one row per ServiceInfo in records, reading entries by position; the adapter itself never
 * adds, removes or changes entries in the list.
 */
class TransactionHistoryAdapter(
    private val records: ArrayList<ServiceInfo>,
    val context: Context
     ) :
    RecyclerView.Adapter<TransactionHistoryAdapter.TransactionViewHolder>() {
    /**
     * Holds the receipt WebView from its creation until its page has finished loading and printing
     * has started, and is then set back to null; each new receipt replaces it.
     */
    private var receiptWebView: WebView? = null
    /**
     * Complaint descriptions from the latest successful load, in spinner order; the register
     * button maps the spinner's selected position to an entry here to get the id it sends. It
     * stays null until the first load succeeds.
     */
    var descriptions: ArrayList<SpinnerItem>? = null
    /**
     * Spinner adapter built over descriptions and attached to the complaint dialog's spinner.
     */
    var adapter: OptionAdapter?=null

/**
 * The most recently built complaint dialog; the register and status callbacks dismiss whichever
 * dialog this field holds when their response arrives.
 */
lateinit var dialog:Dialog
    /**
     * These inputs are reassigned each time showComplaintDialog runs and are read by the response
     * callbacks, so reading them before the first complaint dialog is built throws
     * UninitializedPropertyAccessException.
     */
    lateinit var transRefInput: EditText
    lateinit var descSpinner: Spinner
   lateinit var detailsInput: EditText
    lateinit var complaintIdInput: EditText

    /**
     * Every service call and message dialog in this adapter goes through this instance's
     * callSoapService, showErrorDialog and dismissProgressDialog.
     */
    val activity: MainActivity = MainActivity()

    /**
     * Looks up the row's views once per inflated row, so binding only has to set text, visibility
     * and listeners.
     */
    class TransactionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val transactionIdView: TextView = itemView.findViewById(R.id.tranid)
        val dateView: TextView = itemView.findViewById(R.id.trn_date)
        val amountView: TextView = itemView.findViewById(R.id.trn_amount)
        val customerNoView: TextView = itemView.findViewById(R.id.tcusno)
        val statusView: TextView = itemView.findViewById(R.id.trnstatus)
        val statusMsgView: TextView = itemView.findViewById(R.id.trnstmsg)
        val serviceNameView: TextView = itemView.findViewById(R.id.trnsername)
        val serviceTypeView: TextView = itemView.findViewById(R.id.tsertype)
        val providerIdView: TextView = itemView.findViewById(R.id.tproid)
        val serviceIdView: TextView = itemView.findViewById(R.id.tserid)
        val operatorIdView: TextView = itemView.findViewById(R.id.toprid)
        // Visible only for rows whose status contains Success; a tap opens the receipt dialog for
        // that row.
        var showButton: Button = itemView.findViewById(R.id.npbtn_show)
        // A tap opens the complaint dialog for the row's transaction.
        var confirmImage: ImageView = itemView.findViewById(R.id.img_confirm)

    }

    /**
     * Sends a complaint registration and, on success, shows the service's message with the
     * complaint id and assignee, then closes and resets the complaint dialog. The caller passes,
     * in order, the transaction reference text, the details text and the description id, which go
     * out as REFNO, DESC and SREAS.
     */
    private fun registerComplaint(
        trnId: String,
        cusNo: String,
        cDesc1: String,
        cId1: String
    ){
        // User text is HTML-encoded so that characters such as < or & cannot break the
        // tag-delimited request body; for example, a reference of A&B goes out as A&amp;B.
        val requestData = "<REQTYPE>" + "NPWAUBRC" + "</REQTYPE>" +
                "<TNO>" + "70285" + "</TNO>" +
                "<REFNO>" + TextUtils.htmlEncode(cusNo) + "</REFNO>" +
                "<DESC>" + TextUtils.htmlEncode(cDesc1) + "</DESC>" +
                "<SREAS>" + TextUtils.htmlEncode(cId1) + "</SREAS>"
        activity.callSoapService(requestData, "NPWA_UBRegComplaintBA", "AppService.asmx",context, object : ResponseHandler {
            override fun handle(data: JSONObject) {
                try {

                    // A non-zero STCODE means failure, and STMSG then holds a plain message that
                    // is shown as an error instead.
                    if (data.getInt("STCODE") == 0) {
                        var array1=""
                        var CMPID=""
                        var CASS=""
                        // STMSG may come back as an array or as a single object, so its runtime
                        // type picks the parsing branch; any other type leaves all three values as
                        // empty strings.
                        val array = data.get("STMSG")
                        when (array) {
                            is JSONArray -> {
                                val jsonObj = data.getJSONArray("STMSG")
                                // Each element overwrites the values from the one before it, so
                                // with two entries only the second entry's MSG, CMPID and CASS are
                                // shown.
                                for (i in 0 until jsonObj.length()) {
                                    val sub = jsonObj.getJSONObject(i)
                                     array1 = sub.getString("MSG")
                                      CMPID = sub.getString("CMPID")
                                    CASS = sub.getString("CASS")
                                }
                            }
                            is JSONObject -> {
                                val jsonObj = data.getJSONObject("STMSG")
                                 array1 = jsonObj.getString("MSG")
                                CMPID = jsonObj.getString("CMPID")
                                CASS = jsonObj.getString("CASS")
                            }
                        }
                        activity.showErrorDialog(context,array1+"\nComplaint Id : "+CMPID+"\nComplaint Assigned : "+CASS, DrawableRes.npsuccess)

                        // Only a successful registration closes the dialog and clears its inputs;
                        // after an error the user's entries stay in place for another try.
                        dialog.dismiss()
                        transRefInput.setText("")
                        detailsInput.setText("")
                        descSpinner.setSelection(0)
                    }else{
                        activity.showErrorDialog(context, data.getString("STMSG"), DrawableRes.nperror)
                    }

                } catch (e: JSONException) {
                    // A missing key or a wrong value type in the response is only logged, so the
                    // user sees no message in that case.
                    e.printStackTrace()
                }
            }
        })

    }

    /**
     * Fetches the complaint descriptions and fills the given spinner with them; until the first
     * response arrives, descriptions is null and the register button returns without sending
     * anything.
     */
    private fun loadComplaintDescriptions(
        spinner: Spinner
    ){
        val requestData = "<REQTYPE>" + "NPWAUBGCD" + "</REQTYPE>"
        activity.callSoapService(requestData, "NPWA_UBGetComplaintDespBA", "AppService.asmx",context, object : ResponseHandler {
            override fun handle(data: JSONObject) {
                try {
                    if (data.getInt("STCODE") == 0) {
                        // A fresh list replaces any earlier one, so reopening the dialog does not
                        // duplicate entries.
                        descriptions= ArrayList<SpinnerItem>()
                        val jsonObj = data.getJSONArray("STMSG")
                        for (i in 0 until jsonObj.length()) {
                            val sub = jsonObj.getJSONObject(i)
                            var obj = SpinnerItem()
                            obj!!.name = sub.getString("NM")
                            obj.id = sub.getString("ID")
                            descriptions!!.add(obj)
                            if (descriptions != null) {
                                // The adapter is rebuilt and reattached after each added item, so
                                // the spinner shows the full list once the loop ends; an empty
                                // STMSG array attaches no new adapter.
                                adapter =  OptionAdapter(
                                    context,
                                    R.layout.np_listview_raw,
                                    descriptions!!
                                )
                                spinner.adapter = adapter
                            }
                        }
                    }else{
                        activity.showErrorDialog(context, data.getString("STMSG"), DrawableRes.nperror)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })

    }

    /**
     * Builds the complaint dialog, which the back key and outside touches cannot dismiss, and
     * wires a register mode and a status-tracking mode that two radio buttons switch between.
     * mTrnId is the transaction id read from the row that was tapped.
     */
    private fun showComplaintDialog(context: Context,mTrnId:String) {
         dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)

        dialog.setContentView(R.layout.np_utlity_reciept_dialog)
        // The views are looked up only after setContentView; looking them up earlier would return
        // null and the casts would throw.
        val complaintType = dialog.findViewById<LinearLayout>(R.id.layout_register) as LinearLayout
        val txtReg = dialog.findViewById<RadioButton>(R.id.register_rb) as RadioButton
        val txtComp = dialog.findViewById<RadioButton>(R.id.complaint_rb) as RadioButton
        // These lookups overwrite the adapter-level fields so that the response callbacks reach
        // this dialog's views.
        transRefInput = dialog.findViewById<EditText>(R.id.et_tranrefid) as EditText
        descSpinner = dialog.findViewById<Spinner>(R.id.spiiner_desc) as Spinner
        detailsInput = dialog.findViewById<EditText>(R.id.et_details) as EditText
        val registerBtn = dialog.findViewById<Button>(R.id.btn_register) as Button
        val cancelImage = dialog.findViewById(R.id.img_close) as ImageView
        val complaintLayout = dialog.findViewById<LinearLayout>(R.id.layout_complaintrack) as LinearLayout
        complaintIdInput = dialog.findViewById<EditText>(R.id.et_complaintid) as EditText
        val submitBtn = dialog.findViewById<Button>(R.id.btn_checkstatus) as Button

        // Descriptions are requested as soon as the dialog is built, so the spinner can fill while
        // the user is still typing.
        loadComplaintDescriptions(descSpinner)


        // Because the dialog is not cancelable, this icon and a successful request are the only
        // ways it closes.
        cancelImage.setOnClickListener {
            activity.dismissProgressDialog()
            dialog.dismiss()
        }
        // Switching modes shows one layout, hides the other and clears the hidden mode's inputs,
        // so stale text is not sent after switching back.
        txtReg.setOnClickListener{
            complaintType.visibility = View.VISIBLE
            complaintLayout.visibility = View.GONE
            txtReg.setChecked(true)
            txtComp.setChecked(false)
            complaintIdInput.setText("")
        }
        txtComp.setOnClickListener{
            complaintType.visibility = View.GONE
            complaintLayout.visibility = View.VISIBLE
            txtReg.setChecked(false)
            txtComp.setChecked(true)

            transRefInput.setText("")
            detailsInput.setText("")
            descSpinner.setSelection(0)

        }
        // The checks run in field order and stop at the first empty field, which gets focus; the
        // complaint is sent only when both texts are present and a description exists at the
        // selected position.
        registerBtn.setOnClickListener {
            if (transRefInput.length() == 0) {
                activity.showErrorDialog(context,context.getString(R.string.plsentertrnrefid), DrawableRes.nperror)

                transRefInput.requestFocus()

                return@setOnClickListener
            }
            if (detailsInput.length() == 0) {
                activity.showErrorDialog(context,context.getString(R.string.plsenterdesc), DrawableRes.nperror)

                detailsInput.requestFocus()

                return@setOnClickListener
            }
            // If descriptions has not loaded yet, or the selected position falls outside the list
            // (for example -1 when nothing is selected), the click does nothing.
            val descID = descriptions?.getOrNull(descSpinner.selectedItemPosition)?.id ?: return@setOnClickListener
            registerComplaint(mTrnId,transRefInput.text.toString(),detailsInput.text.toString(),descID!!)


        }
        // A status lookup needs a non-empty complaint id; checkComplaintStatus encodes the typed
        // text before sending it.
        submitBtn.setOnClickListener {
            if (complaintIdInput.length() == 0) {
                activity.showErrorDialog(context,context.getString(R.string.plsentercomplid), DrawableRes.nperror)

                complaintIdInput.requestFocus()

                return@setOnClickListener
            }

            checkComplaintStatus(complaintIdInput.text.toString())

        }
        dialog.show()

    }

    override fun getItemCount(): Int = records.size

    /**
     * Copies every display field of the record at position into the row. Because row views are
     * recycled, it also resets the show button's visibility and replaces both click listeners on
     * each bind, so a reused row does not keep an earlier record's state.
     */
    override fun onBindViewHolder(holder: TransactionViewHolder, position: Int) {
        val obj = records[position]
        holder.amountView.text = obj.amount()
        holder.transactionIdView.text = obj.transactionId() // Set "Txn ID" to the transactionId TextView
        holder.dateView.text = obj.transactionDate() // Set "Date" to the dateView TextView
        holder.customerNoView.text = obj.customerNo()
        holder.statusView.text = obj.status()
        holder.statusMsgView.text = obj.statusMessage()
        holder.serviceIdView.text = obj.serviceId()
        holder.providerIdView.text = obj.providerId()
        holder.serviceNameView.text = obj.serviceName()
        holder.serviceTypeView.text = obj.serviceType()
        holder.operatorIdView.text = obj.operatorId()

        // The match is case-sensitive and partial: a status of Success or PartialSuccess shows the
        // button, while success or FAILED hides it.
        if (obj.status().contains("Success")) {
            holder.showButton.visibility = View.VISIBLE
        } else {
            holder.showButton.visibility = View.GONE
        }

        holder.showButton.setOnClickListener {
            // Handle "Show" button click: open the transaction receipt dialog
            showTransactionDialog(context, obj)

        }
        holder.confirmImage.setOnClickListener {
            // Open the complaint dialog for this transaction
            val mTrnId = holder.transactionIdView.text.toString()
            showComplaintDialog(context,mTrnId)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionViewHolder {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.serlistrpt_npcustom_row, parent, false)
        return TransactionViewHolder(view)
    }

    /**
     * Shows the transaction's summary together with an optional convenience fee input. Download
     * works out the totals, fetches the receipt fields from the service and passes them on for
     * printing. Cancel only closes the dialog, which cannot be cancelled any other way.
     */
    private fun showTransactionDialog(context: Context, serviceInfo: ServiceInfo) {
        // Create the dialog with custom layout
        val d = Dialog(context, R.style.NPDialogAnimation)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.setCancelable(false)

        d.setContentView(R.layout.np_trncharge)

        // Bind dialog UI elements with data
        val txtTxnId = d.findViewById(R.id.txttrnid) as TextView
        val txtSerName = d.findViewById(R.id.txtsername) as TextView
        val txtCusId = d.findViewById(R.id.txtcid) as TextView
        val txtTrnDate = d.findViewById(R.id.txttrndate) as TextView
        val txtStatus = d.findViewById(R.id.txtstatus) as TextView
        val txtTotAmt = d.findViewById(R.id.txtamt) as TextView
        val editAmt = d.findViewById(R.id.et_amt) as EditText
        val downloadBtn = d.findViewById(R.id.downlaod_btn) as Button
        val cancelBtn = d.findViewById(R.id.cancle_btn) as Button
        // Populate the UI elements with data from ServiceInfo object
        txtTotAmt.text = serviceInfo.amount()
        txtSerName.text = serviceInfo.serviceName()
        txtTxnId.text = serviceInfo.transactionId()
        txtCusId.text = serviceInfo.customerNo()
        txtTrnDate.text = serviceInfo.transactionDate()
        txtStatus.text = serviceInfo.statusMessage()

        // Handle Download button click
        downloadBtn.setOnClickListener {
            // An empty fee means no fee: the total is the record's amount string unchanged, and
            // the receipt shows 0 as the fee.
            val convenienceFee = editAmt.text.toString()

            var totalAmount: String
             var convFees: String

            if (convenienceFee != "") {
                // Calculate total amount if convenience fee is provided
                val amount = serviceInfo.amount().toDoubleOrNull()
                val fee = convenienceFee.toDoubleOrNull()
                if (amount == null || fee == null) {
                    editAmt.requestFocus()
                    return@setOnClickListener
                }
                // Example: an amount of 250.00 with a fee of 5 gives 255.0, because
                // Double.toString drops the extra zero but keeps one decimal place; the fee keeps
                // the text exactly as typed.
                totalAmount =
                    (amount + fee).toString()
                convFees = convenienceFee
            } else {
                totalAmount = serviceInfo.amount()
                convFees = "0"
            }
            // The receipt is looked up by the record's transaction id; the fee and total are
            // worked out before the request, and the callback captures them.
            val requestData = "<REQTYPE>" + "NPWAUBTRD" + "</REQTYPE>" +
                    "<TNO>" + serviceInfo.transactionId() + "</TNO>"
            activity.callSoapService(requestData, "NPWA_UBTrnRecData", "AppService.asmx",context, object : ResponseHandler {
                override fun handle(data: JSONObject) {
                    ResponseHandler.ResponseHandlerHelper.handle(this, data)
                    try {

                        // On success, STMSG must be a single object holding every receipt key read
                        // below; any missing key throws JSONException, and the catch then shows a
                        // generic error instead of printing.
                        if (data.getInt("STCODE") == 0) {

                            val jsonObj = data.getJSONObject("STMSG")


                            // Extract the receipt fields from the response
                            val firmName = jsonObj.getString("FRNM")
                            val transactionDateTime = jsonObj.getString("TRDT")
                            val billerName = jsonObj.getString("BLNM")
                            val billerId = jsonObj.getString("BLID")
                            val transactionId = jsonObj.getString("TRID")
                            val paymentMode = jsonObj.getString("TRMD")
                            val customerName = jsonObj.getString("CSNM")
                            val billPeriod = jsonObj.getString("BLPR")
                            val billNumber = jsonObj.getString("BLNO")
                            val billDate = jsonObj.getString("BLDT")
                            val dueDate = jsonObj.getString("DUDT")
                            val initiatingChannel = jsonObj.getString("INCH")
                            val approvalNumber = jsonObj.getString("APNO")
                            val transactionStatus = jsonObj.getString("TRST")
                            val mobileNumber = jsonObj.getString("RFMN")

                            // Build and print the receipt with the retrieved data

                            loadReceiptHtml(serviceInfo,totalAmount!!, firmName, transactionDateTime, billerId, transactionId, paymentMode, customerName, billPeriod, billNumber, billDate, dueDate, convFees!!, billerName, initiatingChannel, approvalNumber, transactionStatus, mobileNumber)




                        }else{
                            // A failed lookup shows the service's message and leaves the dialog
                            // open for another attempt.
                            activity.showErrorDialog(context, data.getString("STMSG"), DrawableRes.nperror)
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                        activity.showErrorDialog(context, context.getString(R.string.nperror_occured), DrawableRes.nperror)
                    }
                }
            })

        }

        // Handle Cancel button click
        cancelBtn.setOnClickListener {
            // Dismiss the dialog
            d.dismiss()
        }

        // Show the dialog
        d.show()
    }
    /**
     * Fills the receipt template with the given values and loads it into a WebView that is never
     * shown. Printing starts from onPageFinished, so the print job only sees content that has
     * finished loading. The customer number and bill amount come from servicedata; every other
     * value comes from the receipt response or the fee calculation.
     */
    private fun loadReceiptHtml(
        servicedata: ServiceInfo,
        totalAmount: String,
        firmName: String,
        transactionDateTime: String,
        billerId: String,
        transactionId: String,
        paymentMode: String,
        customerName: String,
        billPeriod: String,
        billNumber: String,
        billDate: String,
        dueDate: String,
        convFees: String,
        billerName: String,
        initiatingChannel: String,
        approvalNumber: String,
        transactionStatus: String,
        mobileNumber: String
    ) {
        // Created with the adapter's context and not attached to any layout; its only job is to
        // render the receipt for printing.
        val webView = WebView(context)
        // Stored in a field so the WebView stays referenced until its page finishes loading.
        receiptWebView = webView

        webView.webViewClient = object : WebViewClient() {

            // Returning false lets the WebView load a requested URL itself instead of handing it
            // to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return false
            }
            // Runs once the HTML has loaded; the reference is cleared only after printWebView has
            // handed the print adapter to the print manager.
            override fun onPageFinished(view: WebView, url: String) {
                printWebView(view)
                receiptWebView = null
            }
        }
        // Each value is concatenated into its own labelled table cell: Firm Name, Biller Name,
        // Biller ID, Customer No, Transaction ID, Customer Name, Mobile Number, Bill Date, Bill
        // Period, Bill Number, Due Date, Bill Amount, Customer Convenience Fees, Total amount,
        // Transaction Date And Time, Initiating Channel, Payment Mode, Transaction Status and
        // Approval Number.
        val htmlContent ="<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\">\n body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n }\n.auto-style2 { text-align: justify; }\n.auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\ntr { border-bottom: 1px solid black;border-collapse: collapse; }\n\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n}\n.newStyle2 {\nborder-collapse: collapse;\n }\n</style><script type=\"text/javascript\"></script>\n</head>\n<body onload=\"gotoHtml()\">\n<table style=\"width: 400px; margin: 0px auto auto auto; border: none; height: 100px;\">\n<tr>\n<td style=\"border-bottom: none\">\n<table style=\"border-bottom: none;width:100%;\">\n<tr>\n<td class=\"auto-style2\">&nbsp;</td>\n<td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:right;\">\n<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/bbps.png\" style=\"width:100px; height:34px;\" />\n</td>\n</tr>\n</table>\n</td>\n</tr>\n<tr>\n<td>\n<table style=\"width: 100%; padding: 2px 2px 2px 2px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">\n<tr>\n<td colspan=\"4\">\n<hr style=\" height : - 6 px \" />\n</td>\n</tr>\n<tr>\n<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Firm Name</td>\n<td class=\" auto -style2\">:</td>\n<td id=\" txtfirmname \"  style=\"font-family:7px;\">" +
                firmName +
                "</td>\n</tr>\n<tr>\n<td colspan=\"4\">\n<hr style=\" height : - 6 px\" />\n</td>\n</tr>\n<tr>\n<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Biller Name</td>\n<td class=\" auto -style2\">:</td>\n<td id=\" txtBillerName\" style=\"font-family:7px;\">" +
                billerName +
                "</td>\n</tr>\n<tr>\n<td colspan=\"4\">\n<hr style=\" height : - 6 px\" />\n</td>\n</tr>\n<tr>\n<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Biller ID</td>\n<td class=\" auto -style2\">:</td>\n<td id=\" txtBillerId \" style=\"font-family:7px;\">" +
                billerId +
                "</td>\n</tr>\n<tr>\n<td colspan=\"4\">\n<hr style=\" height : - 6 px \" />\n</td>\n</tr>\n<tr>\n<tr>\n<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Customer No</td>\n<td class=\" auto -style2\">:</td>\n<td id=\" txtcusmob\" style=\"font-family:7px;\">" +
                servicedata.customerNo() +
                "</td>\n</tr>\n<tr>\n<td colspan=\"4\">\n<hr style=\" height : - 6 px \" />\n</td>\n</tr>\n<tr>\n<tr>\n<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Transaction ID</td>\n<td class=\" auto -style2\">:</td>\n<td id=\" txttrnId \" style=\"font-family:7px;\">" +
                transactionId +
                "</td>\n</tr>\n<tr>\n<td colspan=\"4\">\n<hr style=\" height : - 6 px \" />\n</td>\n</tr>\n<tr>\n<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Customer Name</td>\n<td class=\" auto -style2\">:</td>\n<td id=\" trCustName \" style=\"font-family:7px;\">" +
                customerName +
                "</td>\n</tr>\n<tr>\n<td colspan=\"4\">\n<hr style=\" height : - 6 px \" />\n</td>\n</tr>\n<tr>\n<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Mobile Number</td>\n<td class=\" auto -style2\">:</td>\n<td id=\" txtMobileNo \" style=\"font-family:7px;\">" +
                mobileNumber +
                "</td>\n</tr>\n<tr>\n<td colspan=\"4\">\n<hr style=\" height : - 6 px \" />\n</td>\n</tr>\n<tr>\n<tr id=\" trBillDate \">\n<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Date</td>\n<td class=\" auto -style2\">:</td>\n<td id=\" txtBillDate \" style=\"font-family:7px;\">" +
                billDate +
                "</td>\n</tr>\n<tr id=\" lineBillperiod \">\n<td colspan=\"4\">\n<hr style=\" height : - 6 px \" />\n</td>\n</tr>\n<tr id=\" trBillPeriod \">\n<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Period</td>\n<td class=\" auto -style2\">:</td>\n<td id=\" txtBillPeriod \" style=\"font-family:7px;\">" +
                billPeriod +
                "</td>\n</tr>\n<tr>\n<td colspan=\"4\">\n</td>\n</tr>\n<tr>\n<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Number</td>\n<td class=\" auto -style2\">:</td>\n<td id=\" txtBillNo \" style=\"font-family:7px;\">" +
                billNumber +
                "</td>\n</tr>\n<tr id=\" tdDD \">\n<td colspan=\"4\">\n<hr style=\" height : - 6 px \" />\n</td>\n</tr>\n<tr id=\" trDueDate \">\n<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Due Date</td>\n<td class=\" auto -style2\">:</td>\n<td id=\" txtDueDate \"style=\"font-family:7px;\">" +
                dueDate +
                "</td>\n</tr>\n<tr>\n<td colspan=\"4\">\n<hr style=\" height : - 6 px \" />\n</td>\n</tr>\n<tr>\n<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Bill Amount</td>\n<td class=\" auto -style2\">:</td>\n<td id=\" txtBillAmount \"style=\"font-family:7px;\">" +
                servicedata.amount() +
                "</td>\n</tr>\n<tr>\n<td colspan=\"4\">\n<hr style=\" height : - 6 px \" />\n</td>\n</tr>\n<tr>\n<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Customer Convenience Fees</td>\n<td class=\" auto -style2\">:</td>\n<td id=\" txtSCharge \"style=\"font-family:7px;\">" +
                convFees +
                "</td>\n</tr>\n<tr>\n<td colspan=\"4\">\n<hr style=\" height : - 6 px \" />\n</td>\n</tr>\n<tr>\n<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Total amount</td>\n<td class=\" auto -style2\">:</td>\n<td id=\" txtTotalAmount \" style=\"font-family:7px;\">" +
                totalAmount +
                "</td>\n</tr>\n<tr>\n<td colspan=\"4\">\n<hr style=\" height : - 6 px \" />\n</td>\n</tr>\n<tr>\n<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Transaction Date And Time</td>\n<td class=\" auto -style2\">:</td>\n<td id=\" txtTrnDate \" style=\"font-family:7px;\">" +
                transactionDateTime +
                "</td>\n</tr>\n<tr>\n<td colspan=\"4\">\n<hr style=\" height : - 6 px \" />\n</td>\n</tr>\n<tr>\n<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Initiating Channel</td>\n<td class=\" auto -style2\">:</td>\n<td id=\" txtInitChannel \" style=\"font-family:7px;\">" +
                initiatingChannel +
                "</td>\n</tr>\n<tr>\n<td colspan=\"4\">\n<hr style=\" height : - 6 px \" />\n</td>\n</tr>\n<tr>\n<td class=\" newStyle2 \" colspan=\"1\" style=\"font-family:7px;\">Payment Mode</td>\n<td class=\" auto -style2\">:</td>\n<td id=\"txtTrnMode\" style=\"font-family:7px;\">" +
                paymentMode +
                "</td>\n</tr>\n<tr>\n</td>\n<td colspan=\"4\">\n<hr style=\"height : - 6 px \" />\n</td>\n</tr>\n<tr>\n<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Transaction Status</td>\n<td class=\"auto -style2\">:</td>\n<td id=\" txtStatus\" style=\"font-family:7px;\">" +
                transactionStatus +
                "</td>\n</tr>\n<tr>\n<td colspan=\"4\">\n<hr style=\" height : - 6 px\"/>\n</td>\n</tr>\n<tr>\n<td class=\" newStyle2\" colspan=\"1\" style=\"font-family:7px;\">Approval Number</td>\n<td class=\" auto -style2\">:</td>\n<td id=\" txtApprovalNo \" style=\"font-family:7px;\">" +
                approvalNumber +
                "</td>\n</tr>\n</table>\n</td>\n</tr>\n        </tr>\n<td style=\" text -align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td>\n        </tr>\n    </table>\n</body>\n</html>"
        // Load the HTML content in WebView
        webView.loadDataWithBaseURL(null, htmlContent, "text/HTML", "UTF-8", null)
    }
    /**
     * Looks up a complaint by id and, on success, shows its message, id and assignee, then clears
     * the id field and closes the complaint dialog; a non-zero STCODE leaves the dialog open and
     * shows the service's message.
     */
    private fun checkComplaintStatus(complaintId: String){
        val requestData = "<REQTYPE>" + "NPWAUBCS" + "</REQTYPE>" +
                "<CMPID>" + TextUtils.htmlEncode(complaintId) + "</CMPID>"
        activity.callSoapService(requestData, "NPWA_UBComplaintStatusBA", "AppService.asmx",context, object : ResponseHandler {
            override fun handle(data: JSONObject) {
                try {

                    // The response is handled the same way as in registerComplaint: STMSG may be
                    // an array or an object, and with an array the last element's values are the
                    // ones shown.
                    if (data.getInt("STCODE") == 0) {
                        var array1=""
                        var CMPID=""
                        var CASS=""
                        val array = data.get("STMSG")
                        when (array) {
                            is JSONArray -> {
                                val jsonObj = data.getJSONArray("STMSG")
                                for (i in 0 until jsonObj.length()) {
                                    val sub = jsonObj.getJSONObject(i)
                                     array1 = sub.getString("MSG")
                                    CMPID = sub.getString("CMPID")
                                    CASS = sub.getString("CASS")

                                }
                            }
                            is JSONObject -> {
                                val jsonObj = data.getJSONObject("STMSG")
                                 array1 = jsonObj.getString("MSG")
                                CMPID = jsonObj.getString("CMPID")
                                CASS = jsonObj.getString("CASS")

                            }
                        }
                        activity.showErrorDialog(context,array1+"\nComplaint Id : "+CMPID+"\nComplaint Assigned : "+CASS, DrawableRes.npsuccess)

                        complaintIdInput.setText("")
                        dialog.dismiss()

                    }else{
                        activity.showErrorDialog(context, data.getString("STMSG"), DrawableRes.nperror)
                    }

                } catch (e: JSONException) {
                    // Parsing failures are only logged, so the user gets no feedback in that case.
                    e.printStackTrace()
                }
            }
        })

    }
    /**
     * Below KitKat this does nothing. From KitKat on, the print adapter comes from the WebView
     * itself.
     */
    private fun printWebView(webView: WebView) {
        // Read once so that every version check below compares the same value.
        val sdkVersion = Build.VERSION.SDK_INT

        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            // Get the PrintManager
            val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager

            // The named print adapter is only available from Lollipop on
            val printAdapter: PrintDocumentAdapter? = if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                webView.createPrintDocumentAdapter("Document")
            } else {
                webView.createPrintDocumentAdapter()
            }

            // Create a PrintJob and start the print action
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                // The job is named Document and built with default PrintAttributes, which set no
                // page size or orientation, so those are chosen in the system print flow.
                printManager.print("Document", printAdapter!!, PrintAttributes.Builder().build())
            }
        }
    }

}
