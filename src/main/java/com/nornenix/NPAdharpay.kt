/*
 * Runs an Aadhaar-based payment screen in two stages: it checks the form, asks a fingerprint RD
 * service app for its status through an intent, captures a PID block, and posts it as Base64 JSON
 * to the backend, then offers a printed receipt. onCreate maps device-type labels to app packages,
 * restores the saved package and fetches the bank list. The add-money button checks the form and
 * launches discovery; its result reveals the bank section and flips rdServiceReady to false. The
 * confirm button checks again and launches discovery once more; this time the result starts
 * capture, whose PID data is checked, escaped and submitted after a confirm dialog. The button on
 * each result dialog resets the form and sets rdServiceReady back to true, so the next round
 * starts again at the reveal stage.
 */
package com.nornenix

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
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
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox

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
 * Relies on MainActivity for callSoapService, showErrorDialog and message, and replaces its
 * progress dialog pair with versions that use progressDialog2.
 */
class NPAdharpay : MainActivity() {
    /**
     * Bound in onCreate. Being lateinit, any use before then throws.
     */
    lateinit var amountInput:EditText
    /**
     * Parsed from amountInput only in onConfirmClick. It is sent as AMT and set back to 0 by every
     * result dialog button.
     */
    var amount:Int=0
    /**
     * Holds the receipt WebView from its creation until its page has finished loading and been
     * passed to printView. Nothing else reads it.
     */
    private var printWebView: WebView? = null
    /**
     * Set from deviceInfoMap when the spinner moves off position 0. It limits both the INFO and
     * the CAPTURE intents to that one app package.
     */
    var devicePackage: String = ""
    // Request codes
    private val DISCOVER_DEVICE = 7006
    /**
     * Used only for the CAPTURE intent. onActivityResult sends OK results to
     * handleFingerprintResult.
     */
    private val FINGERPRINT_CAPTURE = 7000

    //AEPS Vars
    var method = "5"
    /**
     * Zero means no bank is chosen; every reset sets it back to 0.
     */
    var bankIin: Long = 0
    /**
     * Set together with bankIin in onBankSelected. onConfirmClick refuses to go on while it is
     * empty. It appears in the confirm dialog and is sent as BNM.
     */
    var bankName = ""
    /**
     * First holds the raw PID XML from capture. handleFingerprintResult then replaces it with its
     * HTML-escaped form, which submitFingerprintData trims and sends as RDCI.
     */
    var pidData = ""
    /**
     * Chooses what the next successful discovery result does. When true, handleDeviceInfo reveals
     * the bank section and the confirm button and sets this to false. When false, it launches
     * fingerprint capture instead.
     */
    var rdServiceReady = true
    /**
     * Spinner labels, in the same order as the package array read in onCreate.
     */
    private var serviceTypes: ArrayList<String> = ArrayList()
    /**
     * Replaced by each showProgressDialog call. dismissProgressDialog reads it, so a show must
     * come before the first dismiss or the lateinit access throws.
     */
    lateinit var progressDialog2: ProgressDialog
    /**
     * Appended to by fetchBankList. onAddMoneyClick refuses to continue while it is empty.
     * handleDeviceInfo reveals the bank picker only when it has entries.
     */
    val bankList = ArrayList<NamedIdBean>()

    /**
     * Prints a receipt only when STCODE is 0 and STMSG is a JSON object. Otherwise it shows STMSG
     * as error text. A missing key or a non-numeric amount throws into the catch, which only logs,
     * so the user then gets neither a receipt nor a dialog.
     */
    private fun handleReceipt(response: JSONObject) {
        try {
            if (response.getInt("STCODE") == 0) {

                // On success STMSG holds the receipt fields as an object. In other cases it holds
                // plain message text.
                if (response.get("STMSG") is JSONObject) {
                    val receiptObj = response.getJSONObject("STMSG")

                    // Worked example: AMT "500" and CCF "10.5" give 510.5, printed as "510.5". AMT
                    // "500" and CCF "10" give 510.0, printed as "510.0", because the total is a
                    // Double.
                    val totalAmount = receiptObj.getString("AMT").toDouble() + receiptObj.getString("CCF").toDouble()

                    // The Transaction ID row joins TRNID and ARNO with " | ", so "T1" and "A9"
                    // become "T1 | A9". Amount and fee are passed on as trimmed text, while the
                    // total is the Double's string.
                    handleReceiptPage(
                        receiptObj.getString("FRNM").trim(),
                        "${receiptObj.getString("TRNID").trim()} | ${receiptObj.getString("ARNO").trim()}",
                        receiptObj.getString("TRNTYP").trim(),
                        receiptObj.getString("TRNDATE").trim(),
                        receiptObj.getString("BKNM").trim(),
                        receiptObj.getString("CMOBNO").trim(),
                        receiptObj.getString("UIDVID").trim(),
                        receiptObj.getString("BRNO").trim(),
                        receiptObj.getString("STATUS").trim(),
                        receiptObj.getString("AMT").trim(),
                        receiptObj.getString("CCF").trim(),
                        totalAmount.toString(),
                        receiptObj.getString("ABL").trim()
                    )
                } else {
                    // STCODE is 0 but STMSG is plain text, so that text is shown as an error.
                    showErrorDialog(this, response.getString("STMSG"), DrawableIds.nperror)
                }
            } else {
                showErrorDialog(this, response.getString("STMSG"), DrawableIds.nperror)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the SOAP service for the stored record of one transaction ID. It is called only from
     * the Yes button of the success dialog, with the TrnID that the submit response returned.
     */
    private fun fetchReceiptData(tid: String) {
        val request = "<REQTYPE>NPWAAEPSTRD</REQTYPE><TID>$tid</TID>"

        callSoapService(
            request,
            "NPWA_AEPSTrnRecData",
            "AppService.asmx",
            this,
            object : ResponseHandler {
                override fun handle(response: JSONObject) {
                    // The shared handler runs first, and only then is the response parsed for the
                    // receipt.
                    ResponseHandler.ResponseHandlerHelper.handle(this, response)

                    handleReceipt(response)
                }
            }
        )
    }

    /**
     * Posts apiDomain as the raw string body, with filter added after the "?" of the query. The
     * only call is from onCreate, with "&Method=1" and an empty body, which gives a query of
     * "?&Method=1". A response starting with "[" is read as a bank array. Any other text is shown
     * as an error.
     */
    private fun fetchBankList(filter: String, apiDomain: String) {
        showProgressDialog(this)

        val netRequest = AndroidNetworking.post("https://api.backend.example/NPWAPI/AEPS1Service.ashx?$filter")
        netRequest.setPriority(Priority.MEDIUM)
        netRequest.addStringBody(apiDomain)

        netRequest.build().getAsString(object : StringRequestListener {

            override fun onError(error: ANError) {
                dismissProgressDialog()
                showErrorDialog(this@NPAdharpay, error.toString(), DrawableIds.nperror)
            }

            override fun onResponse(resObj: String) {
                // A leading "[" tells a JSON array of banks apart from a plain-text error message.
                if (resObj.startsWith("[")) {

                    val resArr = JSONArray(resObj)

                    for (i in 0 until resArr.length()) {
                        val bankObj = resArr.getJSONObject(i)
                        // Each element must carry IIN as a number and BankName as a string. They
                        // become id and name, which onBankSelected later copies into bankIin and
                        // bankName.
                        val bank = NamedIdBean().apply {
                            id = bankObj.getLong("IIN")
                            name = bankObj.getString("BankName")
                        }
                        bankList.add(bank)
                    }

                    // The adapter is installed only when the list has entries. This also means
                    // bankAdapter stays null while no banks are loaded.
                    if (bankList.size > 0) {
                        bankAdapter = BankFilterAdapter(
                            this@NPAdharpay,
                            LayoutIds.np_listview_raw,
                            bankList
                        )

                        findViewById<AutoCompleteTextView>(ViewIds.bankList)
                            .setAdapter(bankAdapter)
                    }

                } else {
                    showErrorDialog(this@NPAdharpay, resObj, DrawableIds.nperror)
                }

                // Runs after either branch, so the spinner closes whether the banks were parsed or
                // an error was shown.
                dismissProgressDialog()
            }
        })
    }

    /**
     * Posts data as the CData form field, with filter (for example "&Method=5") added to the
     * query. A JSON-object reply is sorted by its Success and Error keys. Any other reply is shown
     * as it is. Every dialog here ends by resetting the form.
     */
    private fun submitTransaction(filter: String, data: String) {
        showProgressDialog(this)

        val netRequest = AndroidNetworking.post("https://api.backend.example/NPWAPIWH/AEPS1Service.ashx?$filter")
        netRequest.setPriority(Priority.MEDIUM)
        netRequest.setContentType("application/text")
        netRequest.addBodyParameter("CData", data)

        netRequest.build().getAsString(object : StringRequestListener {

            override fun onError(error: ANError) {
                dismissProgressDialog()
                showErrorDialog(
                    this@NPAdharpay,
                    "Anerror" + error.errorDetail,
                    DrawableIds.nperror
                )
            }

            override fun onResponse(resObj: String) {

                // Only replies that start with "{" are parsed as JSON. Anything else goes to the
                // final branch and is shown as raw text.
                if (resObj.startsWith("{")) {
                    dismissProgressDialog()

                    val response = JSONObject(resObj)

                    if (response.has("Success")) {
                        // The server can send the literal text "null" for an absent value, so that
                        // text is treated as no success. The code then falls through to check
                        // Error.
                        if (response.getString("Success") != "null") {

                            // Both buttons reset the form. Yes also asks for the receipt when the
                            // response carried TrnID.
                            AwesomeInfoDialog(this@NPAdharpay)
                                .setTitle(AppState.appName)
                                .setMessage("${response.getString("Success")}\n DO you want reciept ?")
                                .setColoredCircle(ColorRes.dialogSuccessBackgroundColor)
                                .setDialogIconAndColor(
                                    DrawableIds.ic_success,
                                    ColorRes.white
                                )
                                .setCancelable(true)
                                .setPositiveButtonText(getString(StringIds.dialog_yes_button))
                                .setNegativeButtonText(getString(StringIds.dialog_no_button))
                                .setNegativeButtonbackgroundColor(ColorRes.dialogInfoBackgroundColor)
                                .setPositiveButtonbackgroundColor(ColorRes.dialogInfoBackgroundColor)
                                .setPositiveButtonTextColor(ColorRes.white)
                                .setNegativeButtonTextColor(ColorRes.white)
                                .setPositiveButtonClick {

                                    //Fetch Receipt and print receipt
                                    if (response.has("TrnID")) {
                                        // The receipt request is asynchronous. The reset below
                                        // runs at once and does not wait for it.
                                        fetchReceiptData(response.getString("TrnID"))
                                    }

                                    // Puts the screen back into its first stage: amount, UID,
                                    // mobile and bank are cleared, the add-money button is shown,
                                    // confirm is hidden and the bank section is collapsed. Both
                                    // consents are re-checked and the spinner goes back to
                                    // position 0. rdServiceReady is set to true, so the next
                                    // discovery again reveals the bank section rather than
                                    // capturing.
                                    method = "5"
                                    amountInput.setText("")
                                    findViewById<android.widget.Button>(ViewIds.npaepsaddmoney_btn)
                                        .setVisibility(View.VISIBLE)
                                    findViewById<android.widget.Button>(ViewIds.buttonConfirm)
                                        .setVisibility(View.GONE)
                                    findViewById<EditText>(ViewIds.npet_uid).setText("")
                                    findViewById<AutoCompleteTextView>(ViewIds.bankList).setText("")
                                    bankName = ""
                                    bankIin = 0
                                    amount = 0
                                    pidData = ""
                                    findViewById<AppCompatCheckBox>(ViewIds.chkAgentConsent)
                                        .setChecked(true)

                                    findViewById<AppCompatCheckBox>(ViewIds.chkCustomerConsent)
                                        .setChecked(true)
                                    findViewById<EditText>(ViewIds.npet_mobile).setText("")
                                    findViewById<Spinner>(ViewIds.npserviceOption).setSelection(0)
                                    findViewById<LinearLayout>(ViewIds.llbank)
                                        .setVisibility(View.GONE)
                                    findViewById<EditText>(ViewIds.npet_uid).requestFocus()
                                    rdServiceReady = true
                                }
                                .setNegativeButtonClick {
                                    // Same reset as the Yes button, but with no receipt request.
                                    amountInput.setText("")
                                    findViewById<android.widget.Button>(ViewIds.npaepsaddmoney_btn)
                                        .setVisibility(View.VISIBLE)
                                    findViewById<android.widget.Button>(ViewIds.buttonConfirm)
                                        .setVisibility(View.GONE)
                                    findViewById<EditText>(ViewIds.npet_uid).setText("")

                                    findViewById<AutoCompleteTextView>(ViewIds.bankList).setText("")
                                    bankName = ""
                                    bankIin = 0
                                    amount = 0
                                    pidData = ""
                                    findViewById<AppCompatCheckBox>(ViewIds.chkAgentConsent)
                                        .setChecked(true)

                                    findViewById<AppCompatCheckBox>(ViewIds.chkCustomerConsent)
                                        .setChecked(true)
                                    findViewById<EditText>(ViewIds.npet_mobile).setText("")
                                    findViewById<Spinner>(ViewIds.npserviceOption).setSelection(0)
                                    findViewById<LinearLayout>(ViewIds.llbank)
                                        .setVisibility(View.GONE)
                                    findViewById<EditText>(ViewIds.npet_uid).requestFocus()
                                    rdServiceReady = true
                                }
                                .show()

                        } else if (response.has("Error") &&
                            response.getString("Error") != "null") {

                            // Success came back as "null" and Error has a value. If both are the
                            // text "null", no dialog is shown and the form keeps its current
                            // state.
                            AwesomeInfoDialog(this@NPAdharpay)
                                .setTitle(AppState.appName)
                                .setMessage(response.getString("Error"))
                                .setColoredCircle(ColorRes.dialogErrorBackgroundColor)
                                .setDialogIconAndColor(
                                    DrawableIds.ic_dialog_error,
                                    ColorRes.white
                                )
                                .setCancelable(true)
                                .setPositiveButtonText(getString(StringIds.dialog_ok_button))
                                .setPositiveButtonbackgroundColor(ColorRes.dialogErrorBackgroundColor)
                                .setPositiveButtonTextColor(ColorRes.white)
                                .setPositiveButtonClick {
                                    // Unlike the success buttons, this reset leaves the consent
                                    // checkboxes as they are.
                                    method = "5"
                                    amountInput.setText("")
                                    findViewById<android.widget.Button>(ViewIds.npaepsaddmoney_btn)
                                        .setVisibility(View.VISIBLE)
                                    findViewById<android.widget.Button>(ViewIds.buttonConfirm)
                                        .setVisibility(View.GONE)
                                    findViewById<EditText>(ViewIds.npet_uid).setText("")
                                    findViewById<EditText>(ViewIds.npet_mobile).setText("")
                                    findViewById<AutoCompleteTextView>(ViewIds.bankList).setText("")
                                    bankName = ""
                                    bankIin = 0
                                    amount = 0
                                    pidData = ""
                                    findViewById<EditText>(ViewIds.npet_mobile).setText("")
                                    findViewById<Spinner>(ViewIds.npserviceOption).setSelection(0)
                                    findViewById<LinearLayout>(ViewIds.llbank)
                                        .setVisibility(View.GONE)
                                    findViewById<EditText>(ViewIds.npet_uid).requestFocus()
                                    rdServiceReady = true
                                }
                                .show()
                        }

                    } else if (response.has("Error")) {

                        // An Error key with no Success key. The text "null" shows nothing and
                        // leaves the form as it is.
                        if (response.getString("Error") != "null") {

                            AwesomeInfoDialog(this@NPAdharpay)
                                .setTitle(AppState.appName)
                                .setMessage(response.getString("Error"))
                                .setColoredCircle(ColorRes.dialogErrorBackgroundColor)
                                .setDialogIconAndColor(
                                    DrawableIds.ic_dialog_error,
                                    ColorRes.white
                                )
                                .setCancelable(true)
                                .setPositiveButtonText(getString(StringIds.dialog_ok_button))
                                .setPositiveButtonbackgroundColor(ColorRes.dialogErrorBackgroundColor)
                                .setPositiveButtonTextColor(ColorRes.white)
                                .setPositiveButtonClick {
                                    // Same reset as the error branch above, except that method is
                                    // not reassigned.
                                    amountInput.setText("")
                                    findViewById<android.widget.Button>(ViewIds.npaepsaddmoney_btn)
                                        .setVisibility(View.VISIBLE)
                                    findViewById<android.widget.Button>(ViewIds.buttonConfirm)
                                        .setVisibility(View.GONE)
                                    findViewById<EditText>(ViewIds.npet_uid).setText("")
                                    findViewById<EditText>(ViewIds.npet_mobile).setText("")
                                    findViewById<AutoCompleteTextView>(ViewIds.bankList).setText("")
                                    bankName = ""
                                    bankIin = 0
                                    amount = 0
                                    pidData = ""
                                    findViewById<EditText>(ViewIds.npet_mobile).setText("")
                                    findViewById<Spinner>(ViewIds.npserviceOption).setSelection(0)
                                    findViewById<LinearLayout>(ViewIds.llbank)
                                        .setVisibility(View.GONE)
                                    findViewById<EditText>(ViewIds.npet_uid).requestFocus()
                                    rdServiceReady = true
                                }
                                .show()
                        }

                    } else {

                        // Any other JSON object is shown with its braces removed, so {"Msg":"x"}
                        // is displayed as "Msg":"x", with the quotes kept.
                        val errorMsg = resObj
                            .replace("{", "")
                            .replace("}", "")

                        AwesomeInfoDialog(this@NPAdharpay)
                            .setTitle(AppState.appName)
                            .setMessage(errorMsg)
                            .setColoredCircle(ColorRes.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(
                                DrawableIds.ic_dialog_info,
                                ColorRes.white
                            )
                            .setCancelable(true)
                            .setPositiveButtonText(getString(StringIds.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(ColorRes.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(ColorRes.white)
                            .setPositiveButtonClick {
                                amountInput.setText("")
                                findViewById<android.widget.Button>(ViewIds.npaepsaddmoney_btn)
                                    .setVisibility(View.VISIBLE)
                                findViewById<android.widget.Button>(ViewIds.buttonConfirm)
                                    .setVisibility(View.GONE)
                                findViewById<EditText>(ViewIds.npet_uid).setText("")
                                findViewById<EditText>(ViewIds.npet_mobile).setText("")
                                findViewById<AutoCompleteTextView>(ViewIds.bankList).setText("")
                                bankName = ""
                                bankIin = 0
                                amount = 0
                                pidData = ""
                                findViewById<EditText>(ViewIds.npet_mobile).setText("")
                                findViewById<Spinner>(ViewIds.npserviceOption).setSelection(0)
                                findViewById<LinearLayout>(ViewIds.llbank)
                                    .setVisibility(View.GONE)
                                findViewById<EditText>(ViewIds.npet_uid).requestFocus()
                                rdServiceReady = true
                            }
                            .show()
                    }

                } else {
                    // A reply that is not JSON, for example a server error page or plain text, is
                    // shown word for word.
                    dismissProgressDialog()

                    AwesomeInfoDialog(this@NPAdharpay)
                        .setTitle(AppState.appName)
                        .setMessage(resObj)
                        .setColoredCircle(ColorRes.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(
                            DrawableIds.ic_dialog_info,
                            ColorRes.white
                        )
                        .setCancelable(true)
                        .setPositiveButtonText(getString(StringIds.dialog_ok_button))
                        .setPositiveButtonbackgroundColor(ColorRes.dialogInfoBackgroundColor)
                        .setPositiveButtonTextColor(ColorRes.white)
                        .setPositiveButtonClick {
                            amountInput.setText("")
                            findViewById<android.widget.Button>(ViewIds.npaepsaddmoney_btn)
                                .setVisibility(View.VISIBLE)
                            findViewById<android.widget.Button>(ViewIds.buttonConfirm)
                                .setVisibility(View.GONE)
                            findViewById<EditText>(ViewIds.npet_uid).setText("")
                            findViewById<EditText>(ViewIds.npet_mobile).setText("")
                            findViewById<AutoCompleteTextView>(ViewIds.bankList).setText("")
                            bankName = ""
                            bankIin = 0
                            amount = 0
                            pidData = ""
                            findViewById<EditText>(ViewIds.npet_mobile).setText("")
                            findViewById<Spinner>(ViewIds.npserviceOption).setSelection(0)
                            findViewById<LinearLayout>(ViewIds.llbank)
                                .setVisibility(View.GONE)
                            findViewById<EditText>(ViewIds.npet_uid).requestFocus()
                            rdServiceReady = true
                        }
                        .show()
                }
            }
        })
    }

    /**
     * Returns the inherited message and AppState.npsType as extras with RESULT_OK, then closes the
     * activity. It is reached only from the session-close callback in onBackPressed.
     */
    private fun returnResult() {
        val intent = Intent().apply {
            putExtra("msg", message)
            putExtra("Sertype", AppState.npsType)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
        super.onBackPressed()
    }

    /**
     * The PrintManager service needs API 19, and the createPrintDocumentAdapter overload that
     * takes a job name needs API 21. Below API 19 nothing is printed. The job is named "Document"
     * and uses default print attributes.
     */
    private fun printView(view: WebView) {
        val printManager =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                getSystemService(Context.PRINT_SERVICE) as PrintManager
            else null

        val adapter =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                view.createPrintDocumentAdapter("Document")
            else null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print("Document", adapter, PrintAttributes.Builder().build())
        }
    }

    /**
     * Builds the receipt as one HTML string with the given values placed straight into table
     * cells. It loads the HTML into a WebView that is never attached to the layout, and printing
     * starts once the page has finished loading.
     */
    private fun handleReceiptPage(
        member: String,
        trnId: String,
        trnType: String,
        trnDate: String,
        bankNm: String,
        mobileNo: String,
        aadhaarNo: String,
        bankRefNo: String,
        status: String,
        amount: String,
        scharge: String,
        tAmount: String,
        availableBalance: String
    ) {

        val webView = WebView(this)
        printWebView = webView
        // Printing has to wait for onPageFinished, because the adapter prints whatever the WebView
        // has rendered.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // The field is cleared after printView, which ends the WebView's hold by this
                // class.
                printView(view)
                printWebView = null
            }
            // Returning false lets the WebView handle any navigation itself instead of passing it
            // to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?) = false
        }

        // Rows appear in this order: member, transaction ID, type, date, bank, customer number,
        // Aadhaar number, bank reference, available balance, status, amount, convenience fee and
        // total. The logo is loaded from the app's assets through a file URL.
        val html = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "<head><title>AEPS</title>" +
                "<style type=\"text/css\">" +
                "body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;}" +
                ".auto-style2 {text-align: justify;}" +
                ".auto-style4 {text-align: right;height: 2px;margin-top: 0px;}" +
                "tr {border-bottom: 1px solid black;border-collapse: collapse;}\u200b" +
                ".newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}" +
                ".newStyle2 {border-collapse: collapse;}" +
                "</style></head><body >" +

                "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\">" +
                "<tr><td style=\"border-bottom: none\">" +
                "<table ><tr>" +
                "<td class=\"auto-style2\">&nbsp;</td>" +
                "<td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\">" +
                "<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" />" +
                "</td></tr></table></td></tr>" +

                "<tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;" +
                "margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">" +

                "<tr><td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">" + member + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">" + trnId + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtTrnType\">" + trnType + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtTrnDate\">" + trnDate + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtBankName\" colspan=\"1\">" + bankNm + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td>" +
                "<td class=\"auto-style2\">:</td ><td id=\"txtMobileNo\" colspan=\"1\">" + mobileNo + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtAadhaarNo\" colspan=\"1\">" + aadhaarNo + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" + bankRefNo + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtBankRefNo\" colspan=\"1\">" + availableBalance + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtStatus\">" + status + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtAmount\">" + amount + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtSCharge\">" + scharge + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                "<tr><td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td>" +
                "<td class=\"auto-style2\">:</td><td id=\"txtTotalAmount\">" + tAmount + "</td></tr>" +
                "<tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +

                "</table></td></tr>" +

                "<tr><td style=\"text-align: center\" id=\"txtFooter\">" +
                "<font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font>" +
                "</td></tr></table></body></html>"

        // With no base URL, the only outside resource is the logo, which uses its full asset path.
        webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)
    }

    /**
     * Installed by fetchBankList only when banks were received. onBankSelected dereferences it
     * with !!, which holds because a dropdown item can only be clicked once an adapter is set.
     */
    var bankAdapter: BankFilterAdapter? = null

    /**
     * Copies the clicked bank's name and IIN into bankName and bankIin, and shows the name both in
     * the input and in the txnbank label. A bank without a name clears both views.
     */
    private fun onBankSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {

        // An empty adapter clears the two views but leaves any bankName and bankIin chosen earlier
        // unchanged.
        if (bankAdapter!!.count <= 0) {
            findViewById<AutoCompleteTextView>(ViewIds.bankList).setText("")
            findViewById<TextView>(ViewIds.txnbank).text = ""
            return
        }

        val bank = bankAdapter!!.getItem(position)
        if (bank!!.name != null) {
            bankName = bank.name
            bankIin = bank.id
            findViewById<AutoCompleteTextView>(ViewIds.bankList).setText(bankName)

            findViewById<TextView>(ViewIds.txnbank).text = bankName
        } else {
            findViewById<AutoCompleteTextView>(ViewIds.bankList).setText("")
            findViewById<TextView>(ViewIds.txnbank).text = ""
        }
    }

    /**
     * The second stage. It checks UID, device type, mobile, bank, amount, agent consent and
     * customer consent, in that order, and stops at the first failure with a dialog. When all
     * pass, it launches discovery again. Because rdServiceReady was set to false when the bank
     * section appeared, that discovery result goes on to fingerprint capture.
     */
    private fun onConfirmClick(view: View?) {

        val amountStr = amountInput.text.toString()
        // An empty field leaves the amount unchanged, which is 0 after a reset and is refused
        // below.
        if (amountStr.isNotEmpty()) {
            amount = amountStr.toInt()
        }

        // Validate UID
        if (findViewById<EditText>(ViewIds.npet_uid).text.toString().isEmpty()) {
            showErrorDialog(
                this@NPAdharpay,
                resources.getString(StringIds.plsenteraaharno),
                DrawableIds.nperror
            )
            findViewById<EditText>(ViewIds.npet_uid).requestFocus()
            return
        }

        // Validate Device Type
        if (findViewById<Spinner>(ViewIds.npserviceOption).selectedItemPosition == 0) {
            showErrorDialog(
                this@NPAdharpay,
                "Please Select Device Type",
                DrawableIds.nperror
            )
            findViewById<Spinner>(ViewIds.npserviceOption).requestFocus()
            return
        }

        // Validate Mobile
        if (findViewById<EditText>(ViewIds.npet_mobile).text.toString().isEmpty() ||
            findViewById<EditText>(ViewIds.npet_mobile).text.toString().length != 10
        ) {
            showErrorDialog(
                this@NPAdharpay,
                resources.getString(StringIds.plsentermobileno),
                DrawableIds.nperror
            )
            findViewById<EditText>(ViewIds.npet_uid).requestFocus()
            return
        }

        // Validate Bank
        if (bankName == "" || bankIin == 0L) {
            showErrorDialog(this@NPAdharpay, "Please Select Bank", DrawableIds.nperror)
            findViewById<AutoCompleteTextView>(ViewIds.bankList).requestFocus()
            return
        }

        // Validate Amount
        if (amount <= 0) {
            showErrorDialog(
                this@NPAdharpay,
                resources.getString(StringIds.npplsentercrectamnt),
                DrawableIds.nperror
            )
            amountInput.requestFocus()
            return
        }

        // Agent Consent
        if (!findViewById<AppCompatCheckBox>(ViewIds.chkAgentConsent).isChecked) {
            showErrorDialog(
                this@NPAdharpay,
                "Please Accept Agent Consent.",
                DrawableIds.nperror
            )
            return
        }

        // Customer Consent
        if (!findViewById<AppCompatCheckBox>(ViewIds.chkCustomerConsent).isChecked) {
            showErrorDialog(
                this@NPAdharpay,
                "Please Accept Customer Consent.",
                DrawableIds.nperror
            )
            return
        }

        // Discover RD service
        try {
            // Asks the chosen RD service app for its status, with the chooser limited to
            // devicePackage. The result returns under DISCOVER_DEVICE. An exception while
            // launching is only logged.
            val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
            intent.setPackage(devicePackage)
            startActivityForResult(
                Intent.createChooser(intent, "Select app for fingerprint capture"),
                DISCOVER_DEVICE
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only fills in the text. The amount field is parsed into amount later, in onConfirmClick.
     */
    private fun setAmount500(view: View) {
        amountInput.setText(resources.getString(StringIds._500))
    }

    private fun setAmount1500(view: View) {
        amountInput.setText(resources.getString(StringIds._1500))
    }

    private fun setAmount1000(view: View) {
        amountInput.setText(resources.getString(StringIds._1000))
    }

    private fun setAmount2000(view: View) {
        amountInput.setText(resources.getString(StringIds._2000))
    }

    private fun setAmount3000(view: View) {
        amountInput.setText(resources.getString(StringIds._3000))
    }

    private fun setAmount5000(view: View) {
        amountInput.setText(resources.getString(StringIds._5000))
    }

    /**
     * The first stage. It checks UID, then mobile, then device type, then that the bank list has
     * loaded, and stops at the first failure. It then launches discovery, and because
     * rdServiceReady is true, the result reveals the bank section and confirm button.
     */
    private fun onAddMoneyClick(view: View) {
        // Validate UID
        if (findViewById<EditText>(ViewIds.npet_uid).text.toString().isEmpty()) {
            showErrorDialog(
                this@NPAdharpay,
                resources.getString(StringIds.plsenteraaharno),
                DrawableIds.nperror
            )
            findViewById<EditText>(ViewIds.npet_uid).requestFocus()
            return
        }

        // Validate Mobile
        if (findViewById<EditText>(ViewIds.npet_mobile).text.toString().isEmpty() ||
            findViewById<EditText>(ViewIds.npet_mobile).text.toString().length != 10
        ) {
            showErrorDialog(
                this@NPAdharpay,
                resources.getString(StringIds.plsentermobileno),
                DrawableIds.nperror
            )
            findViewById<EditText>(ViewIds.npet_uid).requestFocus()
            return
        }

        // Validate Device Type
        if (findViewById<Spinner>(ViewIds.npserviceOption).selectedItemPosition == 0) {
            showErrorDialog(
                this@NPAdharpay,
                "Please Select Device Type",
                DrawableIds.nperror
            )
            findViewById<Spinner>(ViewIds.npserviceOption).requestFocus()
            return
        }

        // Ensure Bank List Exists
        if (bankList.size == 0) {
            showErrorDialog(
                this@NPAdharpay,
                "Bank List is Not Found Please Try After Some time",
                DrawableIds.nperror
            )
            findViewById<Spinner>(ViewIds.npserviceOption).requestFocus()
            return
        }

        // Discover RD service
        try {
            // Same discovery launch as in onConfirmClick. What happens next depends only on
            // rdServiceReady.
            val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
            intent.setPackage(devicePackage)
            startActivityForResult(
                Intent.createChooser(intent, "Select app for fingerprint capture"),
                DISCOVER_DEVICE
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads PID_DATA from the capture result and treats it as a success only when it contains a
     * response with errcode "0". In that case it shows the amount and bank for confirmation, and
     * OK submits. An empty capture and a non-zero errcode each show their own error. A result with
     * no extras bundle is ignored.
     */
    private fun handleFingerprintResult(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {

            // Bundle.getString with a default gives "" both when the key is missing and when it
            // maps to null, so pidData never becomes null here.
            pidData = bundle.getString("PID_DATA", "")
            if (pidData == "" || pidData.isEmpty()) {
                showErrorDialog(
                    this@NPAdharpay,
                    "Empty data capture , please try again",
                    DrawableIds.nperror
                )
                return
            }

            // The data is lowercased first, so the match ignores case: <Resp errCode="0" ...>
            // matches, while errCode="710" does not.
            if (pidData.lowercase().contains("resp errcode=\"0\"")) {
                var message = ""
                // If this throws, message stays empty after the error dialog, and the confirm
                // dialog below still opens with no text.
                try {
                    val amt = amountInput.text
                    message =
                        "Please Confirm Transaction \n" +
                                "                Amount : $amt\n" +
                                "                Bank : $bankName\n                 "
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    showErrorDialog(
                        this@NPAdharpay,
                        resources.getString(StringIds.nperror_occured),
                        DrawableIds.nperror
                    )
                }

                // Escaping comes after the errcode check. Escaping first would turn the quotes
                // into &quot; and the check would never match. The escaped block is what gets sent
                // as RDCI.
                pidData = TextUtils.htmlEncode(pidData)

                // Show dialog
                AwesomeInfoDialog(this@NPAdharpay)
                    .setTitle(AppState.appName)
                    .setMessage(message)
                    .setColoredCircle(ColorRes.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(
                        DrawableIds.ic_dialog_info,
                        ColorRes.white
                    )
                    .setCancelable(true)
                    .setPositiveButtonText(getString(StringIds.dialog_ok_button))
                    .setPositiveButtonbackgroundColor(ColorRes.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(ColorRes.white)
                    .setPositiveButtonClick {
                        // Only OK submits. Cancelling the dialog sends nothing and leaves pidData
                        // in its escaped form until the next capture or reset.
                        submitFingerprintData()
                    }
                    .show()
            } else {
                // The capture app answered, but with a non-zero errcode.
                showErrorDialog(
                    this@NPAdharpay,
                    "Capture Failed",
                    DrawableIds.nperror
                )
            }
        }
    }

    /**
     * Builds the transaction JSON from the session keys, method, form fields, bank, amount,
     * location and the escaped PID block. It Base64-encodes the JSON and posts it with the method
     * as the query suffix. If one put throws, the catch only logs and the partly filled object is
     * still encoded and sent.
     */
    private fun submitFingerprintData() {
        val rawData = JSONObject()
        try {
            rawData.put("SSNID", AppState.sessionKey)
            rawData.put("ASKEY", AppState.accessKey)
            rawData.put("Method", method)
            rawData.put("UID", findViewById<EditText>(ViewIds.npet_uid).text)
            rawData.put("CNO", findViewById<EditText>(ViewIds.npet_mobile).text)
            rawData.put("BIN", bankIin)
            rawData.put("BNM", bankName)
            rawData.put("AMT", amount)
            // TMD is fixed for every request from this screen.
            rawData.put("TMD", "31")
            rawData.put("LAT", AppState.latitude)
            rawData.put("LNG", AppState.longitude)
            rawData.put("RDCI", pidData.trim())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With base64Encode's DEFAULT flag, the result contains line breaks, and it is sent as it
        // is in the CData field.
        val encodedData = base64Encode(rawData.toString())
        // For example, "&Method=5". submitTransaction adds it after the "?" of the endpoint.
        val apiKey = "&Method=$method"
        submitTransaction(apiKey, encodedData)
    }


    /**
     * Handles the RD service status reply. A NOTREADY status or an empty status shows an error.
     * Otherwise rdServiceReady decides what happens: the first stage reveals the bank section, and
     * the second stage builds PID options from the device's additional info and launches
     * fingerprint capture.
     */
    private fun handleDeviceInfo(data: Intent) {
        var addinfo = ""
        val bundle = data.extras

        if (bundle != null) {

            val infoText = bundle.getString("RD_SERVICE_INFO", "")

            if (infoText == null) return

            // Service not ready case
            if (infoText.contains("NOTREADY")) {
                showErrorDialog(
                    this@NPAdharpay,
                    getString(StringIds.nprdservicestatus),
                    DrawableIds.nperror
                )
                return
            }

            val input = bundle.getString("RD_SERVICE_INFO", "")
            if (input == null || input == "" || input.isEmpty()) {
                showErrorDialog(
                    this@NPAdharpay,
                    getString(StringIds.nprdservicestatusother),
                    DrawableIds.nperror
                )
                return
            }

            // In the first stage, the bank section is revealed only if it is still hidden and
            // banks are loaded. Otherwise nothing happens and the flag stays true.
            if (rdServiceReady) {
                if (findViewById<LinearLayout>(ViewIds.llbank).visibility == View.GONE &&
                    bankList.size > 0
                ) {

                    // Toggle UI visibility
                    findViewById<Button>(ViewIds.npaepsaddmoney_btn).setVisibility(View.GONE)
                    findViewById<Button>(ViewIds.buttonConfirm).setVisibility(View.VISIBLE)
                    findViewById<LinearLayout>(ViewIds.llbank).setVisibility(View.VISIBLE)

                    // Sends the next discovery, which comes from the confirm button, down the
                    // capture branch.
                    rdServiceReady = false
                }

            } else {

                // Start Fingerprint Capture
                try {
                    // Uses the same package as discovery, so capture goes to the app that reported
                    // its status.
                    val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                    intent.setPackage(devicePackage)

                    try {
                        val deviceInfo = bundle.getString("DEVICE_INFO", "")

                        // 17 is the length of "<additional_info>". For example,
                        // "<additional_info><Param a=\"1\"/></additional_info>" gives "<Param
                        // a=\"1\"/>". Without a closing tag, the second substring throws, and
                        // addinfo keeps everything after the opening tag.
                        if (deviceInfo.contains("<additional_info>")) {
                            addinfo = deviceInfo.substring(
                                deviceInfo.indexOf("<additional_info>") + 17
                            )

                            addinfo =
                                addinfo.substring(0, addinfo.indexOf("</additional_info>"))
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // All option values are fixed except CustOpts, which carries the extracted
                    // additional info word for word, or nothing when none was found.
                    val pidOpts =
                        "<PidOptions ver=\"1.0\">" +
                                "<Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" " +
                                "format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/>" +
                                "<CustOpts>$addinfo</CustOpts></PidOptions>"

                    intent.putExtra("PID_OPTIONS", pidOpts)

                    // The result returns under FINGERPRINT_CAPTURE, and on success
                    // handleFingerprintResult reads it.
                    startActivityForResult(
                        Intent.createChooser(intent, "Select app for fingerprint capture"),
                        FINGERPRINT_CAPTURE
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Dismisses only a dialog that is still showing, so a second call does nothing.
     * showProgressDialog must have run at least once first.
     */
    override fun dismissProgressDialog() {
        if (progressDialog2.isShowing) progressDialog2.dismiss()
    }

    /**
     * Creates a new dialog on each call and replaces the field, so the earlier dialog is no longer
     * held here. The window background is made transparent and the custom layout is set after
     * show. Only a ClassCastException is caught, and it is turned into an error dialog.
     */
    override fun showProgressDialog(context: Context) {
        try {
            progressDialog2 = ProgressDialog(context)
            progressDialog2.show()

            if (progressDialog2.window != null)
                progressDialog2.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            progressDialog2.setContentView(LayoutIds.npprogress_dialog)
            progressDialog2.isIndeterminate = true
            progressDialog2.setCancelable(false)
            progressDialog2.setCanceledOnTouchOutside(false)

        } catch (e: ClassCastException) {
            e.printStackTrace()
            showErrorDialog(
                context,
                context.resources.getString(StringIds.nperror_occured),
                DrawableIds.nperror
            )
        }
    }

    /**
     * Encodes the UTF-8 bytes with the DEFAULT flag, which pads the output and ends it with a
     * newline. For example, "{}" becomes "e30=" followed by a newline.
     */
    fun base64Encode(message: String): String {
        // Convert string to byte array and encode to Base64
        return Base64.encodeToString(message.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }

    /**
     * Sends OK results by request code: discovery goes to handleDeviceInfo and capture goes to
     * handleFingerprintResult. An OK result with no data is ignored. A result that is not OK shows
     * a message for its request code, and any other code gets a generic message.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                FINGERPRINT_CAPTURE -> {
                    if (data != null) {
                        handleFingerprintResult(data)
                    }
                }
                DISCOVER_DEVICE -> {
                    if (data != null) {
                        handleDeviceInfo(data)
                    }
                }
            }
        } else {
            when (requestCode) {
                FINGERPRINT_CAPTURE -> {
                    showErrorDialog(
                        this@NPAdharpay,
                        "Fingerprint capture failed! , please try again",
                        DrawableIds.nperror
                    )
                }
                DISCOVER_DEVICE -> {
                    showErrorDialog(
                        this@NPAdharpay,
                        "Service Discovery Failed! , please try again",
                        DrawableIds.nperror
                    )
                }
                else -> {
                    showErrorDialog(
                        this@NPAdharpay,
                        "Something went wrong! , please try again",
                        DrawableIds.nperror
                    )
                }
            }
        }
    }

    override fun onBackPressed() {
        // When a transaction session is active and npsType is set, the session is closed on the
        // server first. The activity returns its result only when that reply arrives.
        if (AppState.isTxnEnabled() && AppState.npsType != "") {

            callSoapService(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this,
                object : ResponseHandler {
                    override fun handle(response: JSONObject) {
                        ResponseHandler.ResponseHandlerHelper.handle(this, response)
                        // Send result back
                        returnResult()
                    }
                }
            )
        } else {
            // Otherwise the default back handling runs, and the home page is started with a slide
            // animation.
            super.onBackPressed()
            val intent = Intent(this, NPHomePage::class.java)
            startActivity(intent)
            overridePendingTransition(AnimIds.pull_in_left, AnimIds.push_out_right)
        }
    }

    //OnCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById below.
        setContentView(LayoutIds.np_aeps)

        // parseColor throws on a colour string it cannot parse, so AppState.colour must be a valid
        // colour string.
        val colour = Color.parseColor(AppState.colour)
        val colorDrawable = ColorDrawable(colour)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val ledMobileInput = findViewById<EditText>(ViewIds.npet_walletmobile)
        amountInput = findViewById<EditText>(ViewIds.npet_walletamount)

        intent.getStringExtra("pagenm")
        // Maps each spinner label to the app package at the same index. For example, the third
        // label maps to the third package, so the package array must be at least as long as the
        // label array.
        val deviceInfoMap = HashMap<String, String>()
        val serviceTypesArray = resources.getStringArray(ArrayIds.NPRDserviceType)
        val servicePackageArray = resources.getStringArray(ArrayIds.NPRDservicePackage)
        serviceTypes = ArrayList(serviceTypesArray.toList())
        val statusOptions = resources.getStringArray(ArrayIds.np_statusttOption).toList()
        val statusList = ArrayList(statusOptions)
        statusList.remove("All Type")
        for (i in serviceTypesArray.indices) {
            deviceInfoMap[serviceTypesArray[i]] = servicePackageArray[i]
        }
        val suggestionAdapter = SuggestionAdapter(
            this@NPAdharpay,
            LayoutIds.np_listview_raw,
            ViewIds.desc,
            serviceTypes
        )
        findViewById<android.widget.Spinner>(ViewIds.npserviceOption).setAdapter(suggestionAdapter)
        // Hides the parts of the shared layout that this screen does not use.
        findViewById<Spinner>(ViewIds.sp_trntype).visibility = View.GONE
        findViewById<TableLayout>(ViewIds.cardTable2).visibility = View.GONE

        findViewById<TextView>(ViewIds.buttoncustcap).visibility = View.GONE
        findViewById<TextView>(ViewIds.buttonagtcap).visibility = View.GONE
        // Restores the spinner to the device whose package was saved in this activity's
        // preferences. The saved value is a package rather than a label, so the match is made on
        // packages. If several packages match, the last one wins.
        for (i in servicePackageArray.indices) {
            val sharedPref = getPreferences(MODE_PRIVATE)
            if (sharedPref.getString(getString(StringIds.np_selectedservies), "") == servicePackageArray[i].toString()
            ) {
                findViewById<android.widget.Spinner>(ViewIds.npserviceOption).setSelection(i)
            }
        }

        // Dropdown clicks go to onBankSelected with the clicked position.
        findViewById<AutoCompleteTextView>(ViewIds.bankList)
            .setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                onBankSelected(
                    parent,
                    view,
                    position,
                    id
                )
            }
        findViewById<android.widget.Spinner>(ViewIds.npserviceOption).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                pos: Int,
                id: Long
            ) {
                // A real device choice sets devicePackage and saves it for the next launch. The !!
                // requires every label to be present in deviceInfoMap.
                if (pos > 0) {
                    val serviceType =
                        findViewById<android.widget.Spinner>(ViewIds.npserviceOption).getSelectedItem()
                            .toString()

                    devicePackage = deviceInfoMap[serviceType]!!
                    val mysp: SharedPreferences? = getPreferences(MODE_PRIVATE)
                    if (mysp == null) return

                    val sp = mysp.edit()
                    sp.putString(
                        getString(StringIds.np_selectedservies),
                        devicePackage
                    )
                    sp.apply()
                } else {
                    // Choosing the placeholder clears the bank label, though bankName and bankIin
                    // stay as they are.
                    val textView = findViewById<TextView>(ViewIds.txnbank)
                    textView.text = ""
                }
            }

            override fun onNothingSelected(view: AdapterView<*>?) {
            }
        }

        findViewById<android.widget.Button>(ViewIds.buttonConfirm).setOnClickListener { view ->
            onConfirmClick(view)
        }
        findViewById<TextView>(ViewIds.fivehundred).setOnClickListener { view ->
            setAmount500(
                view
            )
        }
        // This view is wired to setAmount1500, and the hundred view below is wired to
        // setAmount1000.
        findViewById<TextView>(ViewIds.thousand).setOnClickListener { view ->
            setAmount1500(
                view
            )
        }
        findViewById<TextView>(ViewIds.hundred).setOnClickListener { view ->
            setAmount1000(
                view
            )
        }
        findViewById<TextView>(ViewIds.txt_twothousand).setOnClickListener { view ->
            setAmount2000(
                view
            )
        }
        findViewById<TextView>(ViewIds.txt_threethousand).setOnClickListener { view ->
            setAmount3000(
                view
            )
        }
        findViewById<TextView>(ViewIds.txt_fivethousand).setOnClickListener { view ->
            setAmount5000(
                view
            )
        }
        // The bank list is fetched once per creation. Both stages depend on it, and
        // onAddMoneyClick refuses to go on until it has loaded.
        fetchBankList("&Method=1", "")

        // The add-money button is the entry into the first stage, and each reset makes it visible
        // again.
        findViewById<Button>(ViewIds.npaepsaddmoney_btn).setOnClickListener { view ->
            onAddMoneyClick(
                view
            )
        }
    }
}
