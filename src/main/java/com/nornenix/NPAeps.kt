/*
 * Runs a fingerprint-authenticated bank transaction screen. It loads a bank list, collects a
 * customer's UID, mobile number, device app and bank, and drives external RD service apps through
 * discovery and capture intents before posting Base64-encoded JSON to the server. Fields such as
 * transactionType, bankIin, bankName, amount, the two finger-data strings and initialStep are
 * shared state: UI handlers and activity results write them, and request builders read them. The
 * order is fixed: the bank list loads first, a discovery result reveals the form, captures follow,
 * and cash withdrawals pass an agent check before the transaction post. Results can be printed as
 * HTML receipts through WebView and the print framework.
 */
package com.nornenix

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.nornenix.BeansLib.AppState
import com.nornenix.BeansLib.NamedIdBean
import com.nornenix.adpter.BankFilterAdapter
import com.nornenix.adpter.SuggestionAdapter
import com.nornenix.interface_.ResponseHandler

import org.json.JSONArray
import org.json.JSONObject

/**
 * Extends MainActivity and uses its showErrorDialog, callSoapService, progress-dialog hooks and
 * message field. The companion object holds the click and selection handlers, and each one takes
 * this activity as its first argument.
 */
class NPAeps : MainActivity() {
    /**
     * Each showProgressDialog call replaces this dialog. dismissProgressDialog must only run after
     * at least one showProgressDialog, because reading a lateinit property before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var progressDialog3: ProgressDialog
    /**
     * Whole-number amount that onConfirmClick parses from walletAmount. A value of 0 means nothing
     * valid was entered, and the value is sent as AMT in the full transaction request.
     */
    var amount = 0
    /**
     * Holds the receipt WebView from its creation until onPageFinished hands it to printView, so
     * the detached view stays referenced while it loads.
     */
    private var printWebView: WebView? = null
    /**
     * Package of the RD service app picked in the device-type spinner. It is looked up in
     * serviceMap and passed to setPackage on every discovery and capture intent.
     */
    var fingerprintPackage: String? = ""
    /**
     * The request codes form two chains. Customer discovery uses 7001 and its capture uses 7000.
     * Agent discovery uses 7002 and its capture uses 7003. onActivityResult routes each code to
     * the next step.
     */
    private val discoveryRequestCode = 7001
    private val captureRequestCode = 7000
    private val agentCaptureRequestCode = 7002
    private val customerCaptureRequestCode = 7003
    /**
     * Server method code for the current type: onTransactionTypeSelected sets "2", "3" or "4" for
     * spinner positions 0, 1 and 2. It is used both as the Method JSON value and as the query
     * suffix of postTransactionRequest.
     */
    var transactionType = ""
    /**
     * IIN of the chosen bank. A value of 0 means no bank is selected, which onConfirmClick rejects
     * for cash withdrawal.
     */
    var bankIin = 0L
    var bankName = ""
    /**
     * HTML-escaped PID XML from the customer capture. An empty string means not captured, and it
     * blocks confirmation for every transaction type.
     */
    var customerFingerData = ""
    /**
     * HTML-escaped PID XML from the agent capture. It is required only for cash withdrawal, where
     * it becomes the RDCI of the agent check request.
     */
    var agentFingerData = ""
    /**
     * Positions in the sp_trntype spinner, whose items are np_statusttOption with "All Type"
     * removed.
     */
    private var cashWithdrawIndex = 0
    private var balanceEnquiryIndex = 1
    private var miniStatementIndex = 2
    /**
     * True until a discovery result reveals the bank and transaction section. Every full form
     * reset sets it back to true. While it is true, a discovery result launches no capture.
     */
    var initialStep = true

    /**
     * Device-type names shown in npserviceOption, filled in onCreate from NPRDserviceType.
     */
    private var serviceTypes: ArrayList<String> = ArrayList()
    /**
     * Created only after a non-empty bank list arrives; onBankSelected reads it with !!. The list
     * widget has no adapter before then, so no item click can reach it earlier.
     */
    var bankAdapter: BankFilterAdapter? = null
    /**
     * Banks parsed from the list reply. Entries are appended, and onAddMoneyClick refuses to start
     * discovery while the list is empty.
     */
    val bankList = ArrayList<NamedIdBean>()

    /**
     * The amount field, assigned in onCreate before any listener that reads it is attached.
     */
    lateinit var walletAmount: EditText
    /**
     * Dismisses only the most recent dialog, because each showProgressDialog call creates a new
     * one and overwrites progressDialog3.
     */
    override fun dismissProgressDialog() {
        if (progressDialog3.isShowing) {
            progressDialog3.dismiss()
        }
    }

    /**
     * Shows a non-cancellable, indeterminate dialog with a transparent window and a custom layout.
     * setContentView is called after show() so the custom layout replaces the content the dialog
     * installs when it is first shown.
     */
    override fun showProgressDialog(context: Context) {
        try {
            progressDialog3 = ProgressDialog(context)
            progressDialog3.show()
            progressDialog3.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog3.setContentView(R.layout.npprogress_dialog)
            progressDialog3.isIndeterminate = true
            progressDialog3.setCancelable(false)
            progressDialog3.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            showErrorDialog(
                context,
                context.resources.getString(R.string.nperror_occured),
                R.drawable.nperror
            )
        }
    }

    /**
     * Asks the SOAP service for the stored record of transaction tid and renders it with
     * showTransactionStatus. Only the receipt confirmation in postTransactionRequest calls it.
     */
    private fun fetchReceipt(tid: String) {
        // The request is a bare XML fragment with tid inserted as is. For example, tid 12345
        // yields <REQTYPE>NPWAAEPSTRD</REQTYPE><TID>12345</TID>.
        val params = "<REQTYPE>NPWAAEPSTRD</REQTYPE><TID>$tid</TID>"
        callSoapService(
            params,
            "NPWA_AEPSTrnRecData",
            "AppService.asmx",
            this,
            object : ResponseHandler {
                override fun handle(response: JSONObject) {
                    // The shared helper sees the response first; showTransactionStatus then
                    // chooses between printing a receipt and showing an error.
                    ResponseHandler.ResponseHandlerHelper.handle(this, response)
                    showTransactionStatus(response)
                }
            })
    }

    /**
     * Handles the result from the agent fingerprint capture intent.
     * If successful, updates the UI and data variables accordingly.
     *
     * @param data The Intent containing the capture result.
     */
    private fun onAgentCaptureResult(data: Intent) {
        // Reached through request code 7003, the capture launched at the end of the agent
        // discovery chain. A result without extras is ignored silently.
        val bundle = data.extras
        if (bundle != null) {
            agentFingerData = bundle.getString("PID_DATA", "");
            // An empty PID_DATA means the capture app returned nothing. agentFingerData stays
            // empty, so onConfirmClick keeps blocking a cash withdrawal until a capture succeeds.
            if (agentFingerData != null && agentFingerData != "" && agentFingerData!!.length != 0) {
                // The PID XML is HTML-escaped before storage, so characters such as < and & travel
                // as &lt; and &amp; inside the RDCI value.
                agentFingerData = TextUtils.htmlEncode(agentFingerData);
                // Green marks the agent capture as done. The click handler set the button yellow
                // before discovery, and resets set it back to the plain background.
                findViewById<TextView>(R.id.buttonagtcap).background =
                    ContextCompat.getDrawable(this, R.drawable.np_edittext_greenbackground)
                showErrorDialog(
                    this,
                    "Customer Finger Print Data Access Successfully.",
                    R.drawable.npsuccess
                )
            } else {
                showErrorDialog(
                    this,
                    "Empty data capture , please try again",
                    R.drawable.nperror
                )
            }
        }
    }

    /**
     * Handles the result from the customer fingerprint capture intent.
     * If successful, updates the UI and data variables accordingly.
     *
     * @param data The Intent containing the capture result.
     */
    private fun onCustomerCaptureResult(data: Intent) {
        // Reached through request code 7000, the capture launched at the end of the customer
        // discovery chain. It mirrors onAgentCaptureResult but fills customerFingerData and
        // colours buttoncustcap.
        val bundle = data.extras;
        if (bundle != null) {
            customerFingerData = bundle.getString("PID_DATA", "");
            if (customerFingerData != null && customerFingerData != "" && customerFingerData!!.length != 0) {
                // Escaped like the agent data. The stored string is trimmed later when it is put
                // into the RDCI field of the transaction request.
                customerFingerData = TextUtils.htmlEncode(customerFingerData);
                findViewById<TextView>(R.id.buttoncustcap).background =
                    ContextCompat.getDrawable(this, R.drawable.np_edittext_greenbackground)
                showErrorDialog(
                    this,
                    "Customer Finger Print Data Access Successfully.",
                    R.drawable.npsuccess
                )
            } else {
                showErrorDialog(
                    this,
                    "Empty data capture , please try again",
                    R.drawable.nperror
                )
            }
        }
    }

    /**
     * Handles the result from the service discovery intent.
     * On the first step it reveals the bank form; afterwards it checks that
     * the service is ready and launches the capture activity.
     *
     * @param data The Intent containing the service discovery result.
     * @param captureType The request code to use for capture.
     */
    @Suppress("DEPRECATION")
    private fun onServiceInfoResult(data: Intent, captureType: Int) {
        // Serves both discovery chains. captureType is the request code for the capture intent,
        // which onActivityResult maps back to the matching finger-data handler: 7000 for the
        // customer and 7003 for the agent.
        val bundle = data.extras
        if (bundle != null) {
            // If RD_SERVICE_INFO contains NOTREADY, the status message is shown and nothing else
            // happens; no form change and no capture.
            if (bundle.getString("RD_SERVICE_INFO", "")!!.contains("NOTREADY")) {
                showErrorDialog(
                    this,
                    getString(R.string.nprdservicestatus),
                    R.drawable.nperror
                )
            } else {
                val serviceStatus = bundle.getString("RD_SERVICE_INFO", "")
                // An empty service-info string is treated as a separate failure with its own
                // message.
                if (serviceStatus != null && serviceStatus != "" && serviceStatus.length != 0) {
                    // First pass, normally triggered from onAddMoneyClick: the form is revealed
                    // instead of starting a capture. The same happens when a capture button starts
                    // discovery while initialStep is still true.
                    if (initialStep) {
                        // The form is revealed only when the bank section is hidden and at least
                        // one bank is loaded. Otherwise nothing changes and initialStep stays
                        // true, so the next discovery tries again.
                        if (findViewById<LinearLayout>(R.id.llbank).visibility == View.GONE && bankList.size > 0) {
                            findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.GONE
                            findViewById<Button>(R.id.buttonConfirm).visibility = View.VISIBLE
                            findViewById<Spinner>(R.id.sp_trntype).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.llbank).visibility = View.VISIBLE
                            // Cash withdrawal is preselected. setSelection updates the selected
                            // position at once, so the check below passes, sets transactionType to
                            // "2" and shows the amount rows.
                            findViewById<Spinner>(R.id.sp_trntype).setSelection(cashWithdrawIndex)

                            if (findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == cashWithdrawIndex) {
                                findViewById<TextView>(R.id.txnaction).text = "Cash Withdraw"
                                walletAmount.visibility = View.VISIBLE;
                                findViewById<LinearLayout>(R.id.lltvamtref1).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.lltvamtref2).visibility = View.VISIBLE
                                transactionType = "2";
                            }
                            // From here on, discovery results lead to captures until a reset sets
                            // initialStep back to true.
                            initialStep = false;
                        }
                    } else {
                        try {
                            // Capture intent for the chosen RD service app, limited by setPackage
                            // to fingerprintPackage and wrapped in a chooser.
                            val rdIntent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                            rdIntent.setPackage(fingerprintPackage)
                            var dinfo = ""
                            try {
                                // Copies the text between <additional_info> and </additional_info>
                                // from DEVICE_INFO. The opening tag is 17 characters long, so the
                                // first substring starts right after it. For example,
                                // "<d><additional_info><P/></additional_info></d>" gives "<P/>".
                                if (bundle.getString("DEVICE_INFO", "").contains("<additional_info>")) {
                                    dinfo = bundle.getString("DEVICE_INFO", "")
                                        .substring(bundle.getString("DEVICE_INFO", "").indexOf("<additional_info>") + 17)
                                    // If the closing tag is missing, indexOf returns -1 and
                                    // substring throws. The catch logs it, and dinfo keeps
                                    // everything after the opening tag.
                                    dinfo = dinfo.substring(0, dinfo.indexOf("</additional_info>"))
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // The options string is fixed apart from CustOpts, which receives the
                            // extracted device text or stays empty when DEVICE_INFO has no
                            // additional_info block.
                            rdIntent.putExtra(
                                "PID_OPTIONS",
                                "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/><CustOpts>" + dinfo + "</CustOpts></PidOptions>"
                            )
                            // The result arrives in onActivityResult under captureType. Any
                            // exception while starting the chooser is only logged, and the button
                            // keeps its yellow pending colour.
                            startActivityForResult(
                                Intent.createChooser(
                                    rdIntent,
                                    "Select app for fingerprint capture"
                                ), captureType
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    showErrorDialog(
                        this,
                        getString(R.string.nprdservicestatusother),
                        R.drawable.nperror
                    )
                }
            }
        } else {
            // A discovery result without extras only raises a toast and changes no state.
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Handles changes in the transaction type spinner.
     * Updates UI and resets relevant fields based on the selected transaction type.
     *
     * @param position The position of the selected transaction type in the spinner.
     */
    private fun onTransactionTypeSelected(position: Int) {
        // Called from the sp_trntype listener, so it also runs when code elsewhere changes the
        // selection with setSelection. Each type branch sets the label, amount visibility and
        // transactionType, and clears both captures and their green backgrounds. Any change of
        // type therefore forces new fingerprints.
        if (position == cashWithdrawIndex) {
            findViewById<TextView>(R.id.txnaction).text = "Cash Withdraw"
            walletAmount.visibility = View.VISIBLE;
            findViewById<TableRow>(R.id.trbankdetails).visibility = View.VISIBLE;
            findViewById<AutoCompleteTextView>(R.id.bankList).visibility = View.VISIBLE;
            transactionType = "2"
            customerFingerData = ""
            agentFingerData = ""
            findViewById<TextView>(R.id.buttonagtcap).background =
                ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
            findViewById<TextView>(R.id.buttoncustcap).background =
                ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
            findViewById<LinearLayout>(R.id.lltvamtref1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lltvamtref2).visibility = View.VISIBLE
            // Cash withdrawal is the only type that shows the agent capture button. This matches
            // onConfirmClick, which demands agent data only for this type.
            findViewById<TextView>(R.id.buttonagtcap).visibility = View.VISIBLE
            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
        } else if (position == balanceEnquiryIndex) {
            findViewById<TextView>(R.id.txnaction).text = "Balance Enquiry"
            // Balance enquiry hides the amount, its reference rows and the agent button, and
            // empties the amount text, because no amount is collected for this type.
            walletAmount.visibility = View.GONE;
            findViewById<TableRow>(R.id.trbankdetails).visibility = View.VISIBLE;
            findViewById<AutoCompleteTextView>(R.id.bankList).visibility = View.VISIBLE;
            transactionType = "3"
            findViewById<LinearLayout>(R.id.lltvamtref1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lltvamtref2).visibility = View.GONE
            findViewById<TextView>(R.id.buttonagtcap).visibility = View.GONE
            customerFingerData = ""
            agentFingerData = ""
            findViewById<TextView>(R.id.buttonagtcap).background =
                ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
            findViewById<TextView>(R.id.buttoncustcap).background =
                ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
            walletAmount.setText("");
            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
        } else if (position == miniStatementIndex) {
            // Mini statement uses the same layout as balance enquiry but sends "4".
            // postTransactionRequest treats a "4" reply starting with "<" as an HTML receipt to
            // print.
            findViewById<TextView>(R.id.txnaction).text = "Mini Statement"
            walletAmount.visibility = View.GONE;
            findViewById<TableRow>(R.id.trbankdetails).visibility = View.VISIBLE;
            findViewById<AutoCompleteTextView>(R.id.bankList).visibility = View.VISIBLE;
            transactionType = "4"
            customerFingerData = ""
            agentFingerData = ""
            findViewById<TextView>(R.id.buttonagtcap).background =
                ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
            findViewById<TextView>(R.id.buttoncustcap).background =
                ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
            findViewById<LinearLayout>(R.id.lltvamtref1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lltvamtref2).visibility = View.GONE
            findViewById<TextView>(R.id.buttonagtcap).visibility = View.GONE
            walletAmount.setText("");
            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
        } else if (position == 0) {
            transactionType = "2"
            walletAmount.setText("");
            findViewById<Spinner>(R.id.sp_trntype).setSelection(0);
            findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
            findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
            findViewById<EditText>(R.id.npet_uid).setText("")
            findViewById<EditText>(R.id.npet_mobile).setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
            bankName = ""
            bankIin = 0
            amount = 0
            customerFingerData = ""
            agentFingerData = ""
            findViewById<TextView>(R.id.buttonagtcap).background =
                ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
            findViewById<TextView>(R.id.buttoncustcap).background =
                ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
            findViewById<EditText>(R.id.npet_mobile).setText("")
            findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
            findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
            findViewById<EditText>(R.id.npet_uid).requestFocus()
            initialStep = true
        }
    }

    /**
     * Requests the bank list from the server.
     * Updates the bank adapter and UI with the new list.
     *
     * @param method The API method to use.
     * @param requestData The request body sent to the server.
     */
    private fun fetchBankList(method: String, requestData: String) {
        // Posts requestData to the list endpoint with method as the query, for example "Method=1"
        // from onCreate. A JSON array reply fills bankList.
        showProgressDialog(this)
        val apiurl =
            "https://api.serviceportal.example/NPWAPI/AEPS1Service.ashx?$method"
        val anRequest = AndroidNetworking.post(apiurl)
            .setPriority(Priority.MEDIUM)
            .addStringBody(requestData)
            .build()
        anRequest.getAsString(object : StringRequestListener {
            override fun onResponse(response: String) {
                // Only a reply starting with "[" is parsed; any other text is shown verbatim as an
                // error. For example, [{"IIN":123456,"BankName":"Sample Bank"}] adds one bean with
                // id 123456 and that name.
                if (response.startsWith("[")) {
                    val jArray = JSONArray(response)
                    for (i in 0 until jArray.length()) {
                        val jobj = jArray.getJSONObject(i)
                        val bank = NamedIdBean()
                        bank.setId(jobj.getLong("IIN"))
                        bank.setName(jobj.getString("BankName"))
                        bankList.add(bank)
                    }
                    // The adapter is created only for a non-empty list. After an empty array, the
                    // bank field has no suggestions and onAddMoneyClick keeps refusing to proceed.
                    if (bankList.size > 0) {
                        bankAdapter =
                            BankFilterAdapter(
                                this@NPAeps,
                                R.layout.np_listview_raw,
                                bankList
                            )
                        findViewById<AutoCompleteTextView>(R.id.bankList).setAdapter(bankAdapter)
                    }
                } else {
                    showErrorDialog(
                        this@NPAeps,
                        response,
                        R.drawable.nperror
                    )
                }
                // Reached for both reply shapes, so the progress dialog closes whether the list
                // parsed or an error was shown.
                dismissProgressDialog()
            }

            // A network or HTTP failure leaves bankList empty. Nothing in this activity requests
            // the list again after onCreate.
            override fun onError(anError: ANError) {
                dismissProgressDialog()
                showErrorDialog(this@NPAeps, anError.toString(), R.drawable.nperror)
            }
        })
    }

    /**
     * Posts transaction data to the server for secondary processing or confirmation.
     * Handles user confirmation and triggers further transaction requests if needed.
     *
     * @param method The API method to use.
     * @param requestData The transaction data to send to the server.
     */
    private fun postWebhookRequest(method: String, requestData: String) {
        // First leg of a cash withdrawal. It sends the agent check built by onTransactionConfirmed
        // as form field CData. For example, method "&Method=12" gives the query "?&Method=12".
        showProgressDialog(this)
        val apiurl = "https://api.serviceportal.example/NPWAPIWH/AEPS1Service.ashx?$method";
        val anRequest = AndroidNetworking.post(apiurl)
            .setPriority(Priority.MEDIUM)
            .addBodyParameter("CData", requestData)
            .setContentType("application/text")
            .build()
        anRequest.getAsString(object : StringRequestListener {
            override fun onResponse(response: String) {
                // JSON replies are branched on their Success and Error keys; any reply not
                // starting with "{" is shown as plain text.
                if (response.startsWith("{")) {
                    dismissProgressDialog()
                    val jObject = JSONObject(response)
                    if (jObject.has("Success")) {
                        // org.json's getString returns the text "null" for a JSON null, so this
                        // comparison also rejects "Success": null.
                        if (jObject.getString("Success") != "null") {
                            // Asks whether to continue. Yes runs confirmTransaction with this
                            // reply, and No does nothing. Both captures are kept in this branch,
                            // because the follow-up request still needs customerFingerData.
                            AwesomeInfoDialog(this@NPAeps)
                                .setTitle(AppState.getAppName())
                                .setMessage(jObject.getString("Success"))
                                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                .setDialogIconAndColor(
                                    R.drawable.ic_success,
                                    R.color.white
                                )
                                .setCancelable(true)
                                .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                .setNegativeButtonText(getString(R.string.dialog_no_button))
                                .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                .setPositiveButtonTextColor(R.color.white)
                                .setNegativeButtonTextColor(R.color.white)
                                .setPositiveButtonClick { confirmTransaction(jObject, this@NPAeps) }
                                .setNegativeButtonClick { onCancelled() }
                                .show()
                        } else if ((jObject.has("Error")) && (jObject.getString("Error") != "null")) {
                            // Reached when Success is present but "null" and Error holds text. The
                            // captures are kept, so a retry needs no new fingerprints.
                            AwesomeInfoDialog(this@NPAeps)
                                .setTitle(AppState.getAppName())
                                .setMessage(jObject.getString("Error"))
                                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                .setDialogIconAndColor(
                                    R.drawable.ic_dialog_error,
                                    R.color.white
                                )
                                .setCancelable(true)
                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                .setPositiveButtonTextColor(R.color.white)
                                .setPositiveButtonClick {
                                    onErrorConfirmed()
                                }.show()
                        }
                    } else if (jObject.has("Error")) {
                        // With no Success key, an Error reply discards both captures and resets
                        // their button backgrounds, so the user must capture again.
                        customerFingerData = ""
                        agentFingerData = ""
                        findViewById<TextView>(R.id.buttonagtcap).background =
                            ContextCompat.getDrawable(
                                this@NPAeps,
                                R.drawable.np_edittext_background
                            )
                        findViewById<TextView>(R.id.buttoncustcap).background =
                            ContextCompat.getDrawable(
                                this@NPAeps,
                                R.drawable.np_edittext_background
                            )
                        // An Error whose value is "null" still clears the captures but shows no
                        // dialog.
                        if (jObject.getString("Error") != "null") {
                            AwesomeInfoDialog(this@NPAeps)
                                .setTitle(AppState.getAppName())
                                .setMessage(jObject.getString("Error"))
                                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                .setDialogIconAndColor(
                                    R.drawable.ic_dialog_error,
                                    R.color.white
                                )
                                .setCancelable(true)
                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                .setPositiveButtonTextColor(R.color.white)
                                .setPositiveButtonClick {
                                    onErrorClosed()
                                }.show()
                        }
                    } else {
                        customerFingerData = ""
                        agentFingerData = ""
                        findViewById<TextView>(R.id.buttonagtcap).background =
                            ContextCompat.getDrawable(
                                this@NPAeps,
                                R.drawable.np_edittext_background
                            )
                        findViewById<TextView>(R.id.buttoncustcap).background =
                            ContextCompat.getDrawable(
                                this@NPAeps,
                                R.drawable.np_edittext_background
                            )
                        // Any other JSON object is shown with its braces stripped; for example,
                        // {"Msg":"Done"} displays "Msg":"Done". Both captures are cleared first.
                        val nsg1 = response
                            .replace("{", "")
                            .replace("}", "")
                        AwesomeInfoDialog(this@NPAeps)
                            .setTitle(AppState.getAppName())
                            .setMessage(nsg1)
                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true)
                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setPositiveButtonClick { onInfoClosed() }
                            .show()
                    }
                } else {
                    dismissProgressDialog()
                    // A non-JSON reply is shown as text and leaves the captures and form
                    // untouched.
                    AwesomeInfoDialog(this@NPAeps)
                        .setTitle(AppState.getAppName())
                        .setMessage(response)
                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setPositiveButtonClick { onMessageClosed() }
                        .show()
                }
            }

            override fun onError(anError: ANError) {
                dismissProgressDialog()
                // Shows the ANError detail. The captures are kept, so the user can confirm again
                // without new fingerprints.
                showErrorDialog(this@NPAeps, "An" + "error" + anError.errorDetail, R.drawable.nperror)
            }

            private fun onInfoClosed() {
                // Intentionally left blank.
            }

            private fun onErrorConfirmed() {
                // Intentionally left blank.
            }

            private fun onCancelled() {
                // Intentionally left blank.
            }

            private fun onMessageClosed() {
                // Intentionally left blank.
            }

            private fun onErrorClosed() {
                // Intentionally left blank.
            }

            // Second leg, run only when the reply carries TrnID. It builds the full transaction
            // request with that id as TXID plus the form values, customer capture and location,
            // then posts it through postTransactionRequest. A reply without TrnID ends the flow
            // with no message.
            private fun confirmTransaction(jObject: JSONObject, activity: NPAeps) {
                if (jObject.has("TrnID")) {
                    var dinfocd = JSONObject()
                    try {
                        dinfocd.put("SSNID", AppState.getSessionKey())
                        dinfocd.put("ASKEY", AppState.getAccessKey())
                        // Holds "2" here, because cash withdrawal is the only type that
                        // onTransactionConfirmed routes through this request.
                        dinfocd.put("Method", transactionType)
                        dinfocd.put("UID", findViewById<EditText>(R.id.npet_uid).text)
                        dinfocd.put("CNO", findViewById<EditText>(R.id.npet_mobile).text)
                        dinfocd.put("BIN", bankIin)
                        dinfocd.put("BNM", bankName)
                        dinfocd.put("AMT", amount)
                        dinfocd.put("TMD", "31")
                        dinfocd.put("LAT", AppState.getLatitude())
                        dinfocd.put("LNG", AppState.getLongitude())
                        dinfocd.put("RDCI", customerFingerData.trim().toString())
                        dinfocd.put("TXID", jObject.getString("TrnID"))
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    val data = encodeBase64(dinfocd.toString())
                    activity.postTransactionRequest("&Method=$transactionType", data)
                }
            }
        })
    }

    /**
     * Posts the main transaction data to the server for actual processing.
     * Handles the response, updates the UI, and manages transaction receipts.
     *
     * @param method The API method to use.
     * @param requestData The transaction data to send to the server.
     */
    private fun postTransactionRequest(method: String, requestData: String) {
        // Final posting for every type. For example, method "&Method=3" gives the query
        // "?&Method=3". The reply drives dialogs, receipt printing and form resets, and every
        // reply except a network failure clears both captures.
        showProgressDialog(this)
        val apiurl = "https://api.serviceportal.example/NPWAPIWH/AEPS1Service.ashx?" + method;
        val anRequest = AndroidNetworking.post(apiurl)
            .setPriority(Priority.MEDIUM)
            .addBodyParameter("CData", requestData)
            .setContentType("application/text")
            .build()
        anRequest.getAsString(object : StringRequestListener {
            override fun onResponse(response: String) {
                if (response.startsWith("{")) {
                    dismissProgressDialog()
                    val jObject = JSONObject(response)
                    if (jObject.has("Success")) {
                        // A mini statement ("4") whose Success starts with "<" is HTML. It is
                        // printed through showReceiptHtml, and the whole form returns to its first
                        // step without a dialog.
                        if ((transactionType == "4") and (jObject.getString("Success").startsWith("<"))) {
                            showReceiptHtml(jObject.getString("Success"))
                            transactionType = "2";
                            walletAmount.setText("");
                            findViewById<Spinner>(R.id.sp_trntype).setSelection(0);
                            findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                            findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                            findViewById<EditText>(R.id.npet_uid).setText("")
                            findViewById<EditText>(R.id.npet_mobile).setText("")
                            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                            bankName = ""
                            bankIin = 0
                            amount = 0
                            customerFingerData = ""
                            agentFingerData = ""
                            findViewById<TextView>(R.id.buttonagtcap).background =
                                ContextCompat.getDrawable(
                                    this@NPAeps,
                                    R.drawable.np_edittext_background
                                )
                            findViewById<TextView>(R.id.buttoncustcap).background =
                                ContextCompat.getDrawable(
                                    this@NPAeps,
                                    R.drawable.np_edittext_background
                                )
                            findViewById<EditText>(R.id.npet_mobile).setText("")
                            findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                            findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                            findViewById<EditText>(R.id.npet_uid).requestFocus()
                            // initialStep is true again, so the next discovery reveals the form
                            // instead of starting a capture.
                            initialStep = true
                        } else if (jObject.getString("Success") != "null") {
                            // Asks whether a receipt is wanted. Yes calls confirmTransaction
                            // below, which fetches the receipt by TrnID and, for cash withdrawal,
                            // resets the form. No leaves the form filled in.
                            AwesomeInfoDialog(this@NPAeps)
                                .setTitle(AppState.getAppName())
                                .setMessage(jObject.getString("Success") + "\n DO you want reciept ?")
                                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                .setDialogIconAndColor(
                                    R.drawable.ic_success,
                                    R.color.white
                                )
                                .setCancelable(true)
                                .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                .setNegativeButtonText(getString(R.string.dialog_no_button))
                                .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                .setPositiveButtonTextColor(R.color.white)
                                .setNegativeButtonTextColor(R.color.white)
                                .setPositiveButtonClick { confirmTransaction(jObject, this@NPAeps) }
                                .setNegativeButtonClick { onCancelled() }
                                .show()

                        } else if ((jObject.has("Error")) && (jObject.getString("Error") != "null")) {
                            AwesomeInfoDialog(this@NPAeps)
                                .setTitle(AppState.getAppName())
                                .setMessage(jObject.getString("Error"))
                                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                .setDialogIconAndColor(
                                    R.drawable.ic_dialog_error,
                                    R.color.white
                                )
                                .setCancelable(true)
                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                .setPositiveButtonTextColor(R.color.white)
                                .setPositiveButtonClick {
                                    onErrorConfirmed()
                                }.show()
                        }

                        // Runs after every reply with a Success key, including the HTML case, and
                        // before the user answers the dialog, so the next transaction needs new
                        // captures.
                        findViewById<TextView>(R.id.buttonagtcap).background =
                            ContextCompat.getDrawable(
                                this@NPAeps,
                                R.drawable.np_edittext_background
                            )
                        findViewById<TextView>(R.id.buttoncustcap).background =
                            ContextCompat.getDrawable(
                                this@NPAeps,
                                R.drawable.np_edittext_background
                            )
                        agentFingerData = ""
                        customerFingerData = ""
                    } else if (jObject.has("Error")) {
                        // An Error reply with no Success key clears the captures. An Error of
                        // "null" shows nothing, as in postWebhookRequest.
                        findViewById<TextView>(R.id.buttonagtcap).background =
                            ContextCompat.getDrawable(
                                this@NPAeps,
                                R.drawable.np_edittext_background
                            )
                        findViewById<TextView>(R.id.buttoncustcap).background =
                            ContextCompat.getDrawable(
                                this@NPAeps,
                                R.drawable.np_edittext_background
                            )
                        if (jObject.getString("Error") != "null") {
                            AwesomeInfoDialog(this@NPAeps)
                                .setTitle(AppState.getAppName())
                                .setMessage(jObject.getString("Error"))
                                .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                .setDialogIconAndColor(
                                    R.drawable.ic_dialog_error,
                                    R.color.white
                                )
                                .setCancelable(true)
                                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                .setPositiveButtonbackgroundColor(R.color.dialogErrorBackgroundColor)
                                .setPositiveButtonTextColor(R.color.white)
                                .setPositiveButtonClick {
                                    onErrorClosed()
                                }.show()
                        }
                        agentFingerData = ""
                        customerFingerData = ""
                    } else {
                        findViewById<TextView>(R.id.buttonagtcap).background =
                            ContextCompat.getDrawable(
                                this@NPAeps,
                                R.drawable.np_edittext_background
                            )
                        findViewById<TextView>(R.id.buttoncustcap).background =
                            ContextCompat.getDrawable(
                                this@NPAeps,
                                R.drawable.np_edittext_background
                            )
                        // Other JSON objects are shown with braces removed, as in
                        // postWebhookRequest, and the captures are cleared below.
                        val nsg1 = response
                            .replace("{", "")
                            .replace("}", "")
                        AwesomeInfoDialog(this@NPAeps)
                            .setTitle(AppState.getAppName())
                            .setMessage(nsg1)
                            .setColoredCircle(R.color.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true)
                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(R.color.white)
                            .setPositiveButtonClick { onInfoClosed() }
                            .show()
                        agentFingerData = ""
                        customerFingerData = ""
                    }
                } else {
                    dismissProgressDialog()
                    // A plain-text reply resets the capture backgrounds and clears both captures,
                    // unlike the same case in postWebhookRequest, which keeps them.
                    findViewById<TextView>(R.id.buttonagtcap).background =
                        ContextCompat.getDrawable(
                            this@NPAeps,
                            R.drawable.np_edittext_background
                        )
                    findViewById<TextView>(R.id.buttoncustcap).background =
                        ContextCompat.getDrawable(
                            this@NPAeps,
                            R.drawable.np_edittext_background
                        )
                    AwesomeInfoDialog(this@NPAeps)
                        .setTitle(AppState.getAppName())
                        .setMessage(response)
                        .setColoredCircle(R.color.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(R.string.dialog_ok_button))
                        .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                        .setPositiveButtonTextColor(R.color.white)
                        .setPositiveButtonClick { onMessageClosed() }
                        .show()
                    agentFingerData = ""
                    customerFingerData = ""
                }
            }

            override fun onError(anError: ANError) {
                dismissProgressDialog()
                // A network failure keeps the captures, so the user can retry without capturing
                // again.
                showErrorDialog(this@NPAeps, "An" + "error" + anError.errorDetail, R.drawable.nperror)
            }

            private fun onInfoClosed() {
                // Intentionally left blank.
            }

            private fun onErrorConfirmed() {
                // Intentionally left blank.
            }

            private fun onCancelled() {
                // Intentionally left blank.
            }

            private fun onMessageClosed() {
                // Intentionally left blank.
            }

            private fun onErrorClosed() {
                // Intentionally left blank.
            }

            // Receipt step. fetchReceipt runs only when TrnID is present, but the reset below
            // depends only on transactionType, so a cash-withdrawal reply without TrnID still
            // clears the form.
            private fun confirmTransaction(jObject: JSONObject, activity: NPAeps) {
                if (jObject.has("TrnID")) {
                    fetchReceipt(jObject.getString("TrnID"))
                }
                // Only cash withdrawal resets the form here; after other types the entered fields
                // stay for another request. The reset also sets both consent boxes back to
                // checked.
                if (transactionType == "2") {
                    transactionType = "2";
                    walletAmount.setText("");
                    findViewById<Spinner>(R.id.sp_trntype).setSelection(0);
                    findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                    findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                    findViewById<EditText>(R.id.npet_uid).setText("")
                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                    bankName = ""
                    bankIin = 0
                    amount = 0
                    customerFingerData = ""
                    agentFingerData = ""
                    findViewById<TextView>(R.id.buttonagtcap).background =
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.np_edittext_background
                        )
                    findViewById<TextView>(R.id.buttoncustcap).background =
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.np_edittext_background
                        )
                    findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked = true
                    findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked = true
                    findViewById<EditText>(R.id.npet_mobile).setText("")
                    findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                    findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                    findViewById<EditText>(R.id.npet_uid).requestFocus()
                    initialStep = true
                }
            }
        })
    }

    /**
     * Encodes a string to Base64 format.
     *
     * @param data The string to encode.
     * @return The Base64-encoded string.
     */
    fun encodeBase64(data: String): String {
        // Converts the string with the platform default charset and encodes it with
        // Base64.DEFAULT, which breaks lines every 76 characters and ends with a newline. For
        // example, "{}" becomes "e30=\n", and any request over 57 bytes contains embedded
        // newlines.
        return Base64.encodeToString(data.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Prints the transaction receipt when the server reports success,
     * otherwise shows the status message as an error.
     *
     * @param jo The JSON response from the server.
     */
    private fun showTransactionStatus(jo: JSONObject) {
        // A receipt is printed only when STCODE is 0 and STMSG is an object. STCODE 0 with text in
        // STMSG, or any other code, shows STMSG as an error. Missing keys or non-numeric amounts
        // throw, are logged, and show nothing.
        try {
            if (jo.getInt("STCODE") == 0) {
                if (jo.get("STMSG") is JSONObject) {
                    val otpInfo = jo.getJSONObject("STMSG")
                    val amount = otpInfo.getString("AMT").toDouble()
                    val ccf = otpInfo.getString("CCF").toDouble()
                    // The total is computed as a Double. For example, AMT "1000" with CCF "5.5"
                    // gives 1005.5, and "500" with "10" prints as 510.0.
                    val total = amount + ccf
                    // The Transaction ID cell joins TRNID and ARNO with " | ", for example "T1 |
                    // R9".
                    showTransactionReceipt(
                        otpInfo.getString("FRNM").trim().toString(),
                        otpInfo.getString("TRNID").trim()
                            .toString() + " | " + otpInfo.getString("ARNO").trim().toString(),
                        otpInfo.getString("TRNTYP").trim().toString(),
                        otpInfo.getString("TRNDATE").trim().toString(),
                        otpInfo.getString("BKNM").trim().toString(),
                        otpInfo.getString("CMOBNO").trim().toString(),
                        otpInfo.getString("UIDVID").trim().toString(),
                        otpInfo.getString("BRNO").trim().toString(),
                        otpInfo.getString("STATUS").trim().toString(),
                        otpInfo.getString("AMT").trim().toString(),
                        otpInfo.getString("CCF").trim().toString(),
                        total.toString(),
                        otpInfo.getString("ABL").trim().toString()
                    )
                } else {
                    showErrorDialog(
                        this@NPAeps,
                        jo.getString("STMSG"),
                        R.drawable.nperror
                    )
                }
            } else {
                showErrorDialog(this@NPAeps, jo.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes the current activity and returns a result to the calling activity.
     * Used to signal session completion or transaction return.
     */
    private fun returnResult() {
        // Called after the session-close SOAP reply. It returns MainActivity's message and the
        // service type as RESULT_OK data, then finishes this screen.
        val intent = Intent()
        intent.putExtra("msg", message)
        intent.putExtra("Sertype", AppState.getNpsType())
        setResult(Activity.RESULT_OK, intent)
        finish()
        super.onBackPressed()
    }

    /**
     * Prints the content of the given WebView using the Android print framework.
     *
     * @param webView The WebView to print.
     */
    private fun printView(webView: WebView) {
        // PrintManager needs API 19 and WebView.createPrintDocumentAdapter(String) needs API 21.
        // On API 21 and above, both are non-null and a job named "Document" is queued with default
        // attributes. Below API 19, nothing is printed.
        val mgr: PrintManager? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getSystemService(PRINT_SERVICE) as PrintManager?
        } else {
            null
        }
        val printAdapter1: PrintDocumentAdapter? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.createPrintDocumentAdapter("Document")
        } else {
            null
        }
        val printAdapter2: PrintDocumentAdapter? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printAdapter1
        } else {
            null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mgr!!.print("Document", printAdapter2, PrintAttributes.Builder().build())
        }
    }

    /**
     * Displays an HTML receipt in a new WebView and prints it.
     *
     * @param receiptHtml The HTML content of the receipt.
     */
    private fun showReceiptHtml(receiptHtml: String) {
        // Builds an off-screen WebView. Printing starts only in onPageFinished, after the content
        // has loaded, so the print adapter renders the finished page.
        val webView = WebView(this)
        printWebView = webView
        val responseHTML = receiptHtml
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView, url: String?) {
                printView(view)
                printWebView = null
            }
        }
        // The server HTML is placed inside a fixed page with styles. With a null base URL, the
        // content is loaded without a page origin.
        webView.loadDataWithBaseURL(
            null,
            "<!DOCTYPE html>" + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" + "<title></title>" + "<style type=\"text/css\">\n " +
                    "body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n }\n" + ".auto-style2 { text-align: justify; }\n" +
                    ".auto-style4 {text-align: right;height: 2px;margin-top: 0px; }\n" + "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n" +
                    "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n}\n" + ".newStyle2 {\n" + "border-collapse: collapse;\n }\n" +
                    "</style>" + "<script type=\"text/javascript\">" + "</script>\n" + "</head>" + "\n" + "<body onload=\"gotoHtml()\">\n" + responseHTML + "</body>\n" + "</html>",
            "text/HTML",
            "UTF-8",
            null
        )
    }

    /**
     * Displays a transaction receipt in a new WebView and prints it.
     *
     * @param member Member name
     * @param Transactionid Transaction ID
     * @param Transactiontype Type of transaction
     * @param TransactionDate Date of transaction
     * @param BankName Bank name
     * @param CustomerNo Customer number
     * @param Aadhaarno Aadhaar number
     * @param BankRefNo Bank reference number
     * @param Status Transaction status
     * @param Amount Transaction amount
     * @param cofee Convenience fee
     * @param total Total amount
     * @param balance Available balance
     */
    private fun showTransactionReceipt(
        member: String,
        Transactionid: String,
        Transactiontype: String,
        TransactionDate: String,
        BankName: String,
        CustomerNo: String,
        Aadhaarno: String,
        BankRefNo: String,
        Status: String,
        Amount: String,
        cofee: String,
        total: String,
        balance: String
    ) {
        // Uses the same print pattern as showReceiptHtml with a fixed receipt table. Each
        // parameter string fills its cell as given, and the logo image is read from the app's
        // assets folder.
        val wv = WebView(this)
        printWebView = wv
        wv.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView, url: String?) {
                printView(view)
                printWebView = null
            }
        }
        // Rows appear in this order: member, transaction ID, type, date, bank, customer number,
        // Aadhaar number, bank reference, balance, status, amount, fee and total. A horizontal
        // rule separates each row.
        val html = "<!DOCTYPE html>" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head>" +
                "<title>AEPS</title>" +
                "<style type=\"text/css\">" +
                "body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}" +
                ".auto-style2 {text-align: justify;}" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px;}" +
                "tr {border-bottom: 1px solid black;border-collapse: collapse;}" +
                "\u200b.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}" +
                ".newStyle2 {border-collapse: collapse;}" +
                "</style>" +
                "</head>" +
                "<body >" +
                "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\">" +
                "<tr><td style=\"border-bottom: none\"><table ><tr><td class=\"auto-style2\">&nbsp;</td>" +
                "<td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\">" +
                "<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/AEPS_Logo.png\" style=\"height:70px;width:auto;\" />" +
                "</td></tr></table></td></tr>" +
                "<tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">" +
                "<tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td><td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">" + member + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td><td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">" + Transactionid + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td><td class=\"auto-style2\">:</td><td id=\"txtTrnType\">" + Transactiontype + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td><td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">" + TransactionDate + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td><td class=\"auto-style2\">:</td><td id=\"txtBankName\" colspan=\"1\">" + BankName + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td><td class=\"auto-style2\">:</td >" +
                "<td id=\"txtMobileNo\" colspan=\"1\">" + CustomerNo + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td><td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">" + Aadhaarno + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" + BankRefNo + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td><td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" + balance + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td><td class=\"auto-style2\">:</td><td id=\"txtStatus\">" + Status + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td><td id=\"txtAmount\">" + Amount + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td><td class=\"auto-style2\">:</td><td id=\"txtSCharge\">" + cofee + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td><td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">" + total + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "</table></td></tr>" +
                "<tr><td style=\"text-align: center\" id=\"txtFooter\">" +
                "<font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td></tr>" +
                "</table></body></html>";
        // Null base and history URLs. The client above prints once loading completes and then
        // drops the printWebView reference.
        wv.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)
    }

    /**
     * Handles the result of activities launched for result, such as fingerprint capture or service discovery.
     * Routes the result to the appropriate handler based on the request code.
     *
     * @param requestCode The request code originally supplied to startActivityForResult().
     * @param resultCode The result code returned by the child activity.
     * @param data The Intent carrying the result data.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Routing: 7000 goes to the customer capture handler, 7001 to discovery with 7000 as the
        // next code, 7003 to the agent capture handler, and 7002 to discovery with 7003. OK
        // results with null data are ignored.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == captureRequestCode) {
                if (data != null) {
                    onCustomerCaptureResult(data)
                }
            } else {
                if (requestCode == discoveryRequestCode) {
                    if (data != null) {
                        onServiceInfoResult(data, captureRequestCode)
                    }
                } else {
                    if (requestCode == customerCaptureRequestCode) {
                        if (data != null) {
                            onAgentCaptureResult(data)
                        }
                    } else {
                        if (requestCode == agentCaptureRequestCode) {
                            if (data != null) {
                                onServiceInfoResult(data, customerCaptureRequestCode)
                            }
                        }
                    }
                }
            }
        } else {
            // A non-OK result only shows a message: 7000 and 7003 report a failed capture, and
            // 7001 and 7002 report a failed discovery. Nothing is reset, so a yellow capture
            // button stays yellow.
            if (requestCode == captureRequestCode) {
                showErrorDialog(
                    this@NPAeps,
                    "Fingerprint capture failed! , please try again",
                    R.drawable.nperror
                )
            } else {
                if (requestCode == discoveryRequestCode) {
                    showErrorDialog(
                        this@NPAeps,
                        "Service Discovery Failed! , please try again",
                        R.drawable.nperror
                    )
                } else {
                    if (requestCode == customerCaptureRequestCode) {
                        showErrorDialog(
                            this@NPAeps,
                            "Fingerprint capture failed! , please try again",
                            R.drawable.nperror
                        )
                    } else {
                        if (requestCode == agentCaptureRequestCode) {
                            showErrorDialog(
                                this@NPAeps,
                                "Service Discovery Failed! , please try again",
                                R.drawable.nperror
                            )
                        } else {
                            showErrorDialog(
                                this@NPAeps,
                                "Something went wrong! , please try again",
                                R.drawable.nperror
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles back button press.
     * If a transaction session is active, confirms session closure via server call.
     * Otherwise, returns to the main homepage.
     */
    override fun onBackPressed() {
        // The infix and evaluates both sides. When transactions are enabled and a service type is
        // set, the session is first closed on the server, and returnResult finishes with a result
        // once the reply arrives.
        if (AppState.isTxnEnabled() and (AppState.getNpsType() != "")) {
            callSoapService(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this@NPAeps,
                object : ResponseHandler {
                    override fun handle(response: JSONObject) {
                        ResponseHandler.ResponseHandlerHelper.handle(this, response)
                        returnResult()
                    }
                })
        } else {
            // Otherwise the default back handling runs first, then the home page opens with a
            // slide-in animation.
            super.onBackPressed()
            startActivity(Intent(this@NPAeps, NPHomePage::class.java))
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        }
    }

    /**
     * Click and selection handlers kept outside the instance. Each one receives the activity
     * explicitly and reads and writes its shared fields and views through it.
     */
    companion object {
        /**
         * Validates the form and asks the user to confirm the transaction.
         */
        private fun onConfirmClick(aeps: NPAeps, view: View) {
            // amount is refreshed only when the field has text. toIntOrNull turns "1500" into 1500
            // and "15.5" or "abc" into 0, which the cash-withdrawal check then rejects.
            if (aeps.walletAmount.text.toString().length > 0) {
                aeps.amount = aeps.walletAmount.text.toString().toIntOrNull() ?: 0
            }
            // Checks run in a fixed order and stop at the first failure with a message and focus:
            // UID, device type, mobile number, action, both consents, then cash-withdrawal amount,
            // bank and agent capture, then customer capture.
            if (aeps.findViewById<EditText>(R.id.npet_uid).text.toString().length == 0) {
                aeps.showErrorDialog(aeps, aeps.resources.getString(R.string.plsenteraaharno), R.drawable.nperror)
                aeps.findViewById<EditText>(R.id.npet_uid).requestFocus()
                return
            }
            // Position 0 of the device spinner counts as no device chosen, as in onAddMoneyClick.
            if (aeps.findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition == 0) {
                aeps.showErrorDialog(aeps, "Please Select Device Type", R.drawable.nperror)
                aeps.findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                return
            }
            // The mobile number must be exactly 10 characters. Any other length skips to the
            // message at the end of this method.
            if (aeps.findViewById<EditText>(R.id.npet_mobile).text.toString().length != 0
                && aeps.findViewById<EditText>(R.id.npet_mobile).text.toString().length == 10
            ) {
                // A Spinner reports a negative position only when nothing is selected.
                if (aeps.findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition < 0) {
                    aeps.showErrorDialog(aeps, "Please Select Action", R.drawable.nperror)
                    return
                }
                if (!aeps.findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked) {
                    aeps.showErrorDialog(aeps, "Please Accept Agent Consent.", R.drawable.nperror)
                    return
                }
                if (!aeps.findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked) {
                    aeps.showErrorDialog(aeps, "Please Accept Customer Consent.", R.drawable.nperror)
                    return
                }
                var confirmText = ""
                if (aeps.findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == aeps.cashWithdrawIndex) {
                    if (aeps.walletAmount.text.toString().length == 0) {
                        aeps.showErrorDialog(aeps, aeps.resources.getString(R.string.npplsenteramnt), R.drawable.nperror)
                        aeps.walletAmount.requestFocus()
                        return
                    }
                    // A value of zero here covers both an unparsable entry and a typed 0.
                    if (aeps.amount <= 0) {
                        aeps.showErrorDialog(aeps, aeps.resources.getString(R.string.npplsentercrectamnt), R.drawable.nperror)
                        aeps.walletAmount.requestFocus()
                        return
                    }
                    // Both a name and a non-zero IIN are needed. onBankSelected sets them
                    // together, and resets clear them together.
                    if (aeps.bankName == "" || aeps.bankIin == 0L) {
                        aeps.showErrorDialog(aeps, "Please Select Bank", R.drawable.nperror)
                        aeps.findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                        return
                    }
                    if (aeps.agentFingerData == "") {
                        aeps.showErrorDialog(aeps, "Please capture agent fingerprint data", R.drawable.nperror)
                        aeps.findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                        return
                    }
                }
                // The customer capture is required for every transaction type, not only cash
                // withdrawal.
                if (aeps.customerFingerData == "") {
                    aeps.showErrorDialog(aeps, "Please capture Customer fingerprint data", R.drawable.nperror)
                    aeps.findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                    return
                }
                try {
                    // The summary includes the amount only for cash withdrawal. The runs of spaces
                    // are part of the displayed text. If building the text throws, an error is
                    // shown and the dialog still opens with whatever confirmText holds.
                    confirmText = "Please Confirm Transaction \n                Type : " +
                            aeps.findViewById<TextView>(R.id.txnaction).text +
                            "\n                Bank : " + aeps.bankName + "\n                 "
                    if (aeps.findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == aeps.cashWithdrawIndex) {
                        confirmText = confirmText + "Amount : " + aeps.amount
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    aeps.showErrorDialog(aeps, aeps.resources.getString(R.string.nperror_occured), R.drawable.nperror)
                }
                // OK sends the transaction through onTransactionConfirmed; dismissing the dialog
                // sends nothing and keeps all state.
                AwesomeInfoDialog(aeps)
                    .setTitle(AppState.getAppName())
                    .setMessage(confirmText)
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true)
                    .setPositiveButtonText(aeps.getString(R.string.dialog_ok_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(R.color.white)
                    .setPositiveButtonClick { onTransactionConfirmed(aeps) }
                    .show()
                return
            }
            // Reached only when the mobile-length test fails; focus moves to the UID field rather
            // than the mobile field.
            aeps.showErrorDialog(aeps, aeps.resources.getString(R.string.plsentermobileno), R.drawable.nperror)
            aeps.findViewById<EditText>(R.id.npet_uid).requestFocus()
        }

        /**
         * Sends the confirmed transaction: cash withdrawals go through the
         * agent verification request first, other types are posted directly.
         */
        private fun onTransactionConfirmed(aeps: NPAeps) {
            // Cash withdrawal sends only the agent check (Method "12", agent capture and location)
            // through postWebhookRequest, and its Success reply leads to the full request. Every
            // other type sends the full request with UID, mobile number, bank, amount and customer
            // capture straight to postTransactionRequest.
            if (aeps.findViewById<Spinner>(R.id.sp_trntype).selectedItemPosition == aeps.cashWithdrawIndex) {
                val request = JSONObject()
                try {
                    request.put("SSNID", AppState.getSessionKey())
                    request.put("ASKEY", AppState.getAccessKey())
                    request.put("Method", "12")
                    request.put("LAT", AppState.getLatitude())
                    request.put("LNG", AppState.getLongitude())
                    request.put("RDCI", aeps.agentFingerData.trim().toString())
                    request.put("TMD", "31")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                aeps.postWebhookRequest("&Method=12", aeps.encodeBase64(request.toString()))
            } else {
                val request = JSONObject()
                try {
                    request.put("SSNID", AppState.getSessionKey())
                    request.put("ASKEY", AppState.getAccessKey())
                    request.put("Method", aeps.transactionType)
                    request.put("UID", aeps.findViewById<EditText>(R.id.npet_uid).text)
                    request.put("CNO", aeps.findViewById<EditText>(R.id.npet_mobile).text)
                    request.put("BIN", aeps.bankIin)
                    request.put("BNM", aeps.bankName)
                    request.put("AMT", aeps.amount)
                    request.put("TMD", "31")
                    request.put("LAT", AppState.getLatitude())
                    request.put("LNG", AppState.getLongitude())
                    request.put("RDCI", aeps.customerFingerData.trim().toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The query suffix repeats transactionType, so a balance enquiry posts to
                // "?&Method=3" with Method "3" in the body.
                val data = aeps.encodeBase64(request.toString())
                aeps.postTransactionRequest("&Method=" + aeps.transactionType, data)
            }
        }

        /**
         * Resets all transaction-related UI fields and variables to their initial state.
         */
        private fun onResetClick(aeps: NPAeps, view: View) {
            // Returns the screen to its first step: the Add Money button is shown, Confirm is
            // hidden, the bank section is hidden, captures and bank are cleared, consents are
            // checked and initialStep is true. This is the same state left after a cash-withdrawal
            // receipt.
            aeps.transactionType = "2"
            aeps.walletAmount.setText("")
            aeps.findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
            aeps.findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
            aeps.findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
            aeps.findViewById<EditText>(R.id.npet_uid).setText("")
            aeps.findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
            aeps.bankName = ""
            aeps.bankIin = 0L
            aeps.amount = 0
            aeps.customerFingerData = ""
            aeps.agentFingerData = ""
            aeps.findViewById<TextView>(R.id.buttonagtcap).background =
                ContextCompat.getDrawable(aeps, R.drawable.np_edittext_background)
            aeps.findViewById<TextView>(R.id.buttoncustcap).background =
                ContextCompat.getDrawable(aeps, R.drawable.np_edittext_background)
            aeps.findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked = true
            aeps.findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked = true
            aeps.findViewById<EditText>(R.id.npet_mobile).setText("")
            aeps.findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
            aeps.findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
            aeps.findViewById<EditText>(R.id.npet_uid).requestFocus()
            aeps.initialStep = true
        }

        /**
         * Starts RD service discovery for the agent fingerprint capture.
         */
        private fun onAgentCaptureClick(aeps: NPAeps, view: View) {
            // Yellow marks a pending agent capture. Discovery starts under 7002, and
            // onActivityResult then runs onServiceInfoResult, which launches the capture under
            // 7003 once initialStep is false. Any exception while starting is only logged.
            try {
                aeps.findViewById<TextView>(R.id.buttonagtcap).background =
                    ContextCompat.getDrawable(aeps, R.drawable.np_edittext_yellbackground)
                val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                intent.setPackage(aeps.fingerprintPackage)
                aeps.startActivityForResult(
                    Intent.createChooser(intent, "Select app for fingerprint capture"),
                    aeps.agentCaptureRequestCode
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Starts RD service discovery for the customer fingerprint capture.
         */
        private fun onCustomerCaptureClick(aeps: NPAeps, view: View) {
            // Uses the same discovery code, 7001, as onAddMoneyClick. While initialStep is true,
            // this click reveals the form instead of capturing; after that, the capture runs under
            // 7000.
            try {
                aeps.findViewById<TextView>(R.id.buttoncustcap).background =
                    ContextCompat.getDrawable(aeps, R.drawable.np_edittext_yellbackground)
                val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                intent.setPackage(aeps.fingerprintPackage)
                aeps.startActivityForResult(
                    Intent.createChooser(intent, "Select app for fingerprint capture"),
                    aeps.discoveryRequestCode
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Validates the customer details and starts RD service discovery.
         *
         * @param view The view that triggered the click.
         */
        private fun onAddMoneyClick(aeps: NPAeps, view: View) {
            // Entry step. It needs a UID, a 10-character mobile number, a device type and a loaded
            // bank list before starting discovery under 7001. While initialStep is true, that
            // discovery result reveals the form.
            if (aeps.findViewById<EditText>(R.id.npet_uid).text.toString().length == 0) {
                aeps.showErrorDialog(aeps, aeps.resources.getString(R.string.plsenteraaharno), R.drawable.nperror)
                aeps.findViewById<EditText>(R.id.npet_uid).requestFocus()
                return
            }
            if (aeps.findViewById<EditText>(R.id.npet_mobile).text.toString().length != 0
                && aeps.findViewById<EditText>(R.id.npet_mobile).text.toString().length == 10
            ) {
                if (aeps.findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition == 0) {
                    aeps.showErrorDialog(aeps, "Please Select Device Type", R.drawable.nperror)
                    aeps.findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                    return
                }
                // An empty bankList means the list request in onCreate failed or returned nothing,
                // and this screen does not request it again.
                if (aeps.bankList.size == 0) {
                    aeps.showErrorDialog(aeps, "Bank List is Not Found Please Try After Some time", R.drawable.nperror)
                    aeps.findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                    return
                }
                try {
                    val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                    intent.setPackage(aeps.fingerprintPackage)
                    aeps.startActivityForResult(
                        Intent.createChooser(intent, "Select app for fingerprint capture"),
                        aeps.discoveryRequestCode
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            aeps.showErrorDialog(aeps, aeps.resources.getString(R.string.plsentermobileno), R.drawable.nperror)
            aeps.findViewById<EditText>(R.id.npet_uid).requestFocus()
        }

        /**
         * Stores the bank picked from the suggestion list.
         */
        private fun onBankSelected(aeps: NPAeps, parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // getItem is read from the adapter rather than from bankList, because position indexes
            // the adapter's items.
            if (aeps.bankAdapter!!.count > 0) {
                val item = aeps.bankAdapter!!.getItem(position)!!
                if (item.getName() != null) {
                    // IIN and name are stored together and copied into the summary label txnbank,
                    // which the confirmation text does not read; it uses bankName.
                    aeps.bankIin = item.getId()
                    aeps.bankName = item.getName()
                    aeps.findViewById<AutoCompleteTextView>(R.id.bankList).setText(aeps.bankName)
                    aeps.findViewById<TextView>(R.id.txnbank).text = aeps.bankName
                } else {
                    aeps.findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                    aeps.findViewById<TextView>(R.id.txnbank).text = ""
                }
            } else {
                aeps.findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                aeps.findViewById<TextView>(R.id.txnbank).text = ""
            }
        }

        /**
         * Sets the amount to 500 when the 500 button is clicked.
         */
        private fun onAmount500Click(aeps: NPAeps, view: View) {
            // The text comes from a string resource, and onConfirmClick later parses it with
            // toIntOrNull. This handler is wired to the view with id fivehundred.
            aeps.walletAmount.setText(aeps.resources.getString(R.string._500))
        }

        /**
         * Sets the amount to 1500 when the 1500 button is clicked.
         */
        private fun onAmount1500Click(aeps: NPAeps, view: View) {
            // Wired in onCreate to the view with id thousand.
            aeps.walletAmount.setText(aeps.resources.getString(R.string._1500))
        }

        /**
         * Sets the amount to 1000 when the 1000 button is clicked.
         */
        private fun onAmount1000Click(aeps: NPAeps, view: View) {
            // Wired in onCreate to the view with id hundred.
            aeps.walletAmount.setText(aeps.resources.getString(R.string._1000))
        }

        /**
         * Sets the amount to 2000 when the 2000 button is clicked.
         */
        private fun onAmount2000Click(aeps: NPAeps, view: View) {
            // Wired in onCreate to txt_twothousand.
            aeps.walletAmount.setText(aeps.resources.getString(R.string._2000))
        }

        /**
         * Sets the amount to 3000 when the 3000 button is clicked.
         */
        private fun onAmount3000Click(aeps: NPAeps, view: View) {
            // Wired in onCreate to txt_threethousand.
            aeps.walletAmount.setText(aeps.resources.getString(R.string._3000))
        }

        /**
         * Sets the amount to 5000 when the 5000 button is clicked.
         */
        private fun onAmount5000Click(aeps: NPAeps, view: View) {
            // Wired in onCreate to txt_fivethousand.
            aeps.walletAmount.setText(aeps.resources.getString(R.string._5000))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Builds the layout, fills both spinners, restores the saved device app, wires every
        // listener and finally requests the bank list.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aeps)
        val supportActionBar = supportActionBar
        // Color.parseColor throws IllegalArgumentException if the stored colour string is not a
        // valid colour.
        val myColor = Color.parseColor(AppState.getColour())
        val colorDrawable = ColorDrawable(myColor)
        // The !! requires the theme to provide an action bar.
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        var edreferphonenumber = findViewById<EditText>(R.id.npet_walletmobile)
        walletAmount = findViewById<EditText>(R.id.npet_walletamount)
        val serviceMap = HashMap<String, String>()
        val serviceType =
            resources.getStringArray(R.array.NPRDserviceType)
        val servicePackage =
            resources.getStringArray(R.array.NPRDservicePackage)
        serviceTypes = ArrayList(listOf(*serviceType))
        val transactiontype = resources.getStringArray(R.array.np_statusttOption)
        val transactionTypes = ArrayList(listOf(*transactiontype))
        // After "All Type" is removed, the remaining positions are the ones compared with
        // cashWithdrawIndex, balanceEnquiryIndex and miniStatementIndex.
        transactionTypes.remove("All Type")
        // Pairs names and packages by index, so NPRDservicePackage needs at least as many entries
        // as NPRDserviceType.
        for (i in serviceType.indices) {
            serviceMap[serviceType[i]] = servicePackage[i]
        }

        //Create spinner adapter
        val adapter = serviceType.let {
            SuggestionAdapter(
                this@NPAeps,
                R.layout.np_listview_raw, R.id.desc, serviceTypes
            )
        }
        findViewById<Spinner>(R.id.npserviceOption).adapter = adapter


        val adapter2 = SuggestionAdapter(
            this@NPAeps,
            R.layout.np_listview_raw, R.id.desc, transactionTypes
        )
        findViewById<Spinner>(R.id.sp_trntype).adapter = adapter2

        // Preselects the device whose package matches the one saved in this activity's
        // preferences. The saved value is a package name, not a display name, and the last match
        // wins.
        for (i in servicePackage.indices) {
            if (getPreferences(MODE_PRIVATE).getString(getString(R.string.np_selectedservies), "")
                    .equals(servicePackage[i].toString())
            ) {
                findViewById<Spinner>(R.id.npserviceOption).setSelection(i)
            }
        }
        // Bank suggestions become selectable only after fetchBankList sets the adapter.
        findViewById<AutoCompleteTextView>(R.id.bankList).onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                onBankSelected(this, parent, view, position, id)
            }
        findViewById<Spinner>(R.id.npserviceOption).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Choosing a device stores its package in fingerprintPackage and in
                    // preferences, and apply writes asynchronously. Position 0 only clears the
                    // bank label and leaves fingerprintPackage as it was.
                    if (position > 0) {
                        val selectedservies =
                            findViewById<Spinner>(R.id.npserviceOption).selectedItem
                                .toString()
                        fingerprintPackage = serviceMap[selectedservies]
                        val sharedPreference = getPreferences(Context.MODE_PRIVATE) ?: return
                        with(sharedPreference.edit()) {
                            putString(
                                getString(R.string.np_selectedservies),
                                fingerprintPackage
                            )
                            apply()
                        }
                    } else {
                        findViewById<TextView>(R.id.txnbank).text = ""
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }

        // Selection changes, including those caused by setSelection calls elsewhere, go through
        // onTransactionTypeSelected.
        findViewById<Spinner>(R.id.sp_trntype).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    onTransactionTypeSelected(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>) {}
            }


        findViewById<TextView>(R.id.buttoncustcap).setOnClickListener { view ->
            onCustomerCaptureClick(this, view)
        }

        findViewById<TextView>(R.id.buttonagtcap).setOnClickListener { view ->
            onAgentCaptureClick(this, view)
        }

        findViewById<Button>(R.id.buttonConfirm).setOnClickListener { view ->
            onConfirmClick(this, view)
        }

        findViewById<Button>(R.id.buttonReset).setOnClickListener { view ->
            onResetClick(this, view)
        }

        // Preset amount views: fivehundred sets 500, thousand sets 1500, hundred sets 1000, and
        // the txt_ views set 2000, 3000 and 5000.
        var txtfivehundred = findViewById<TextView>(R.id.fivehundred)
        txtfivehundred.setOnClickListener { view ->
            onAmount500Click(this, view)
        }
        var txtthousand = findViewById<TextView>(R.id.thousand)
        txtthousand.setOnClickListener { view ->
            onAmount1500Click(this, view)
        }
        var txthundered = findViewById<TextView>(R.id.hundred)
        txthundered.setOnClickListener { view ->
            onAmount1000Click(this, view)
        }
        var txttwothousand = findViewById<TextView>(R.id.txt_twothousand)
        txttwothousand.setOnClickListener { view ->
            onAmount2000Click(this, view)
        }
        var txtthreethousand = findViewById<TextView>(R.id.txt_threethousand)
        txtthreethousand.setOnClickListener { view ->
            onAmount3000Click(this, view)
        }
        var txtfivethousand = findViewById<TextView>(R.id.txt_fivethousand)
        txtfivethousand.setOnClickListener { view ->
            onAmount5000Click(this, view)
        }

        // The bank list is requested once, with query Method=1 and an empty body. Add Money
        // refuses to proceed until this request has produced entries.
        fetchBankList("Method=1", "")
        findViewById<Button>(R.id.npaepsaddmoney_btn).setOnClickListener { view ->
            onAddMoneyClick(this, view)
        }
    }
}
