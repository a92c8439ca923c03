/*
 * Runs a two-step fund settlement screen: the bank spinner is filled from a SOAP call,
 * payment-mode labels are mapped to ids from string arrays, and the submit button checks the form
 * before sending a Base64-encoded JSON request. The first request, with method "8", returns a
 * charge that postConfirmedRequest shows in a yes/no dialog. Accepting it lets ConfirmListener
 * resend the same amount, mode and bank through submitSettlement and postRequest with method "9".
 * The method field is the shared state that tells each response handler which step it answers, and
 * the values captured on the click are what the second request reuses.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure
import com.nornenix.BeansLib.AppState
import com.nornenix.BeansLib.NamedCountBean
import com.nornenix.adpter.DescSpinnerAdapter
import com.nornenix.adpter.SuggestionAdapter
import com.nornenix.interface_.ResponseHandler
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap

class NPAepsFundsettlemnt : MainActivity() {

    /**
     * Holds the BKID of the selected bank. 0 is also the count of the "Select" placeholder row, so
     * the submit check treats 0 as no bank chosen.
     */
    var bankId = 0
    /**
     * Assigned only by the submit click. ConfirmListener can read it because the dialog it serves
     * appears only after such a click.
     */
    lateinit var amount: String
        private set
    /**
     * Nullable because the lookup in paymentModeIds returns null for a label that has no id.
     */
    var paymentModeId: String? = null
        private set
    lateinit var paymentModeName: String
        private set
    /**
     * Shown in the charge dialog; it stays empty until the bank spinner reports a selection.
     */
    var bankName = ""
    /**
     * "8" asks for the charge that the confirmation dialog shows. "9" is sent only after that
     * dialog is accepted, and any "9" response or error sets it back to "8".
     */
    var method = "8"

    /**
     * Accepting the charge dialog switches method to "9" before resubmitting, so both the query
     * string and the payload carry 9. postRequest resets the form only on a successful "9" reply.
     */
    private class ConfirmListener(private val activity: NPAepsFundsettlemnt) : Closure {
        override fun exec() {
            activity.method = "9"
            activity.submitSettlement(activity.amount, activity.paymentModeId, activity.bankId)
        }
    }

    /**
     * Declining the charge does nothing, so method stays "8" and the next submit asks for the
     * charge again.
     */
    private class CancelListener : Closure {
        override fun exec() {}
    }

    /**
     * Created in populateBankList once the bank list arrives; until then it is null and the
     * spinner has no items.
     */
    var bankAdapter: DescSpinnerAdapter? = null
        private set
    /**
     * Maps each payment-mode label to the id at the same index of the id array; filled in
     * onCreate.
     */
    private lateinit var paymentModeIds: HashMap<String, String?>
    private var bankItems: ArrayList<NamedCountBean>? = null

    /**
     * The bank request is started before the spinners and listeners are set up, but its reply
     * arrives through the ResponseHandler, so populateBankList may run after onCreate has
     * returned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npaepssettlement)

        // Set action bar color
        val colorValue = Color.parseColor(AppState.colour)
        val mColorDrawable = ColorDrawable(colorValue)
        supportActionBar!!.setBackgroundDrawable(mColorDrawable)
        paymentModeIds = HashMap()

        // Load payment modes & ids from resources
        val paymentModeAlias = resources.getStringArray(R.array.np_paymentmode)
        val paymentModeId = resources.getStringArray(R.array.np_paymentid)
        // The labels are copied into a list for SuggestionAdapter, so spinner position 0 holds the
        // first label of np_paymentmode, which the submit check rejects.
        val list    = ArrayList(paymentModeAlias.toList())

        // Populate bank spinner using callSoapService
        val requestString = "<REQTYPE>NPWAGABL</REQTYPE>"
        // An exception while starting the request is only printed, and the bank spinner then stays
        // empty.
        try {
            callSoapService(
                requestString,
                "NPWA_GetAgentBankList",
                "AppService.asmx",
                this,
                object : ResponseHandler {
                    override fun handle(result: JSONObject) {
                        // The helper runs first, and populateBankList then reads STCODE on its
                        // own.
                        ResponseHandler.ResponseHandlerHelper.handle(this, result)
                        populateBankList(result)
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Mapping payment mode text to ID
        for (i in paymentModeAlias.indices) {
            // Pairing goes by index, so np_paymentid needs at least as many entries as
            // np_paymentmode. A repeated label keeps the id of its last occurrence.
            paymentModeIds[paymentModeAlias[i]] = paymentModeId[i]
        }

        val paymentModeAdapter =
            SuggestionAdapter(this@NPAepsFundsettlemnt, R.layout.np_listview_raw, R.id.desc, list)
        val paymentMode = findViewById<Spinner>(R.id.sp_nppaymentmode)
        paymentMode.adapter = paymentModeAdapter

        // bank spinner selection
        val spbank = findViewById<Spinner>(R.id.sp_npbanklist)
        spbank.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Selections come from the adapter set in populateBankList. For example, choosing
                // a row whose bean has count 5 sets bankId to 5.
                val bean = bankAdapter!!.getItem(position)
                bankName = bean.name
                bankId = bean.count
            }

            // With nothing selected, the previous bankName and bankId stay as they were.
            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }

        // Submit button click
        val SUbmit = findViewById<Button>(R.id.btn_fundnpsettsumbit)
        SUbmit.setOnClickListener {
            // The amount and mode are stored in fields before validation. ConfirmListener later
            // resends exactly these values, even if the user edits the form while the charge
            // dialog is open.
            val amount = findViewById<EditText>(R.id.edt_npsettamt)
            this.amount = amount.text.toString()

            val mode = findViewById<Spinner>(R.id.sp_nppaymentmode)
            paymentModeName = mode.selectedItem.toString()
            // If the chosen label has no entry in paymentModeIds, TRMD is sent as null.
            this.paymentModeId = paymentModeIds[paymentModeName]

            try {
                // Validation
                if (bankId == 0) {
                    // The checks run in this order and stop at the first failure, moving focus to
                    // the related view. For the bank check, focus goes to the view with id
                    // bankList.
                    showErrorDialog(
                        this@NPAepsFundsettlemnt,
                        "Please Select Bank",
                        R.drawable.nperror
                    )
                    findViewById<View>(R.id.bankList).requestFocus()
                    return@setOnClickListener
                }
                if (findViewById<EditText>(R.id.edt_npsettamt).text.toString() == "") {
                    showErrorDialog(
                        this@NPAepsFundsettlemnt,
                        "Please Enter Settlement Amount",
                        R.drawable.nperror
                    )
                    findViewById<View>(R.id.edt_npsettamt).requestFocus()
                    return@setOnClickListener
                }
                if (findViewById<EditText>(R.id.edt_npaccountno).text.toString() == "") {
                    showErrorDialog(
                        this@NPAepsFundsettlemnt,
                        "Please Enter Account No",
                        R.drawable.nperror
                    )
                    findViewById<View>(R.id.edt_npaccountno).requestFocus()
                    return@setOnClickListener
                }
                // Position 0 is the first entry of np_paymentmode and counts as no payment mode
                // chosen.
                if (findViewById<Spinner>(R.id.sp_nppaymentmode).selectedItemPosition == 0) {
                    showErrorDialog(
                        this@NPAepsFundsettlemnt,
                        "Please Select Payment Mode",
                        R.drawable.nperror
                    )
                    findViewById<View>(R.id.sp_nppaymentmode).requestFocus()
                    return@setOnClickListener
                }

                // Encode request
                var postdata = JSONObject()
                try {
                    // If any put throws, the exception is printed and the partly filled object is
                    // still encoded and sent.
                    postdata.put("SSNID", AppState.sessionKey)
                    postdata.put("ASKEY", AppState.accessKey)
                    // method is normally "8" here, since every reply or error for a "9" request
                    // sets it back.
                    postdata.put("Method", method)
                    postdata.put("BKID", bankId)
                    postdata.put("SAMT", this.amount)
                    postdata.put("TRMD", this.paymentModeId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                var data = encodeData(postdata.toString())
                // The Base64 text is URL-encoded for the query string because it can contain "+",
                // "/", "=" and a trailing newline; for example, "e30=\n" becomes "e30%3D%0A". The
                // full URL then reads "...ashx?&Method=8&CData=...".
                postConfirmedRequest("&Method=$method&CData=${URLEncoder.encode(data, "UTF-8")}", data)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    // Fill bank list from the response
    private fun populateBankList(result: JSONObject) {
        try {
            // The bank spinner is filled only when STCODE is 0; any other code shows STMSG as an
            // error message.
            if (result.getInt("STCODE") == 0) {
                bankItems = ArrayList()
                val ob = result.get("STMSG")
                // STMSG may be an array of banks or a single bank object, and the two forms are
                // built differently.
                if (ob is JSONArray) {
                    val array = result.getJSONArray("STMSG")
                    var i = 0
                    do {
                        // The "Select" row with count 0 is added once, before the first bank. So
                        // for [{BKID:5},{BKID:7}] the spinner holds Select(0), bank 5 and bank 7,
                        // and bankId starts at 0.
                        if (i == 0) {
                            val bean = NamedCountBean()
                            bean.count = 0
                            bean.name = "Select"
                            bankItems!!.add(bean)
                        }

                        val temp = array.getJSONObject(i)
                        val abean = NamedCountBean()
                        abean.count = temp.getInt("BKID")
                        abean.name = temp.getString("BKNM")
                        bankItems!!.add(abean)
                        i++
                    } while (i < array.length())
                } else if (ob is JSONObject) {
                    // A single bank gets no "Select" row. It sits at position 0 and becomes the
                    // initial selection, so bankId takes its BKID once the spinner reports that
                    // selection.
                    val temp = result.getJSONObject("STMSG")
                    val tempobject: NamedCountBean = NamedCountBean()
                    tempobject.count = temp.getInt("BKID")
                    tempobject.name = temp.getString("BKNM")
                    bankItems!!.add(tempobject)
                }
                if (bankItems != null) {
                    bankAdapter = DescSpinnerAdapter(this, R.layout.np_listview_raw, bankItems!!)
                    val spbank = findViewById<Spinner>(R.id.sp_npbanklist)
                    spbank.adapter = bankAdapter
                }
            } else {
                showErrorDialog(
                    this@NPAepsFundsettlemnt,
                    result.getString("STMSG"),
                    R.drawable.nperror
                )
            }
        } catch (e: JSONException) {
            // A missing key or wrong type is printed, and the spinner keeps its old adapter
            // because the new one is set only after the list is complete.
            e.printStackTrace()
        }
    }

    // Submit settlement
    private fun submitSettlement(
        amount: String,
        paymentModeId: String?,
        bankId: Int
    ) {
        // Builds the same fields as the submit click, but from the values passed in and with
        // whatever method holds; ConfirmListener sets it to "9" just before calling.
        var postdata = JSONObject()
        try {
            postdata.put("SSNID", AppState.sessionKey)
            postdata.put("ASKEY", AppState.accessKey)
            postdata.put("Method", method)
            postdata.put("BKID", bankId)
            postdata.put("SAMT", amount)
            postdata.put("TRMD", paymentModeId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var data =  encodeData(postdata.toString())
        // Sent through postRequest, the handler that clears the form on success and puts method
        // back to "8".
        postRequest("&Method=$method&CData=${URLEncoder.encode(data, "UTF-8")}", data)
    }

    // Encode request
    fun encodeData(plain: String): String {
        // Base64.DEFAULT wraps lines at 76 characters and ends the output with a newline. For
        // example, "{}" encodes to "e30=" followed by a newline. The query string carries this text
        // URL-encoded and the body carries it as is.
        return Base64.encodeToString(plain.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }

    /**
     * Handles the reply to the "9" step. Both the error and the response paths return method to
     * "8", so a later submit starts again with the charge request.
     */
    private fun postRequest(subURL: String, postData: String) {
        showProgressDialog(this@NPAepsFundsettlemnt)
        AndroidNetworking.post("https://api.payments.example/NPWAPI/AEPS1Service.ashx?$subURL")
            .setPriority(Priority.MEDIUM)
            .setContentType("application/text")
            .addStringBody(postData)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onError(anError: ANError) {
                    dismissProgressDialog()
                    method = "8"
                    showErrorDialog(
                        this@NPAepsFundsettlemnt,
                        "Anerror" + anError.errorDetail,
                        R.drawable.nperror
                    )
                }

                override fun onResponse(response: String) {
                    dismissProgressDialog()
                    // confirmed is captured before the reset so that the branch below still knows
                    // this reply answers a "9" request.
                    val confirmed = method == "9"
                    method = "8"
                    // Only a response containing "{" is parsed.
                    if (response.contains("{")) {
                        val jsonObject = JSONObject(response)
                        if (jsonObject.has("Success")) {
                            // org.json's getString yields the text "null" for a JSON null, so a
                            // null Success falls through to the Error check.
                            if(confirmed && jsonObject.getString("Success") != "null") {
                                // Next settlement starts again with the charge confirmation step
                                method = "8"
                                findViewById<EditText>(R.id.edt_npsettamt)
                                    .setText("")
                                findViewById<EditText>(R.id.edt_npaccountno)
                                    .setText("")
                                findViewById<Spinner>(R.id.sp_nppaymentmode)
                                    .setSelection(0)

                            } else if (jsonObject.getString("Error") != "null") {
                                // Reached when Success is null or the request was not a "9" step.
                                // The Error text is shown only when it is not null.
                                showErrorDialog(
                                    this@NPAepsFundsettlemnt,
                                    jsonObject.getString("Error"),
                                    R.drawable.nperror
                                )
                            }
                        }
                    }
                }
            })
    }

    /**
     * Sends the "8" step and turns a non-null Success into the charge shown in the confirmation
     * dialog. Unlike postRequest, it leaves method unchanged on both error and reply.
     */
    private fun postConfirmedRequest(subURL: String, postData: String) {
        showProgressDialog(this@NPAepsFundsettlemnt)
        AndroidNetworking.post("https://api.payments.example/NPWAPI/AEPS1Service.ashx?$subURL")
            .setPriority(Priority.MEDIUM)
            .setContentType("application/text")
            .addStringBody(postData)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onError(anError: ANError) {
                    dismissProgressDialog()
                    showErrorDialog(
                        this@NPAepsFundsettlemnt,
                        "Anerror" + anError.errorDetail,
                        R.drawable.nperror
                    )
                }

                override fun onResponse(response: String) {
                    dismissProgressDialog()
                    if (response.contains("{")) {
                        val jsonObject = JSONObject(response)
                        if (jsonObject.has("Success")) {
                            // The method check limits this dialog to the charge step, and the
                            // reply's Success text is used as the charge. For example, Success
                            // "10.00" gives the line "Charge : 10.00".
                            if(method == "8" && jsonObject.getString("Success") != "null"){
                                var ChargeAmount = jsonObject.getString("Success")
                                // trimIndent removes the smallest shared indent, so the
                                // "Transaction Mode" and "Bank Name" lines start at the margin,
                                // while the other lines keep one or two leading spaces.
                                val confirmationMessage = """
             Transaction Confirmation
            Transaction Mode : $paymentModeName
            Bank Name : $bankName
             Amount : $amount
              Charge : $ChargeAmount
            """.trimIndent()

                                // The dialog can be cancelled. Dismissing it or pressing no leaves
                                // method at "8", while yes runs ConfirmListener.
                                AwesomeInfoDialog(this@NPAepsFundsettlemnt)
                                    .setTitle(R.string.app_name)
                                    .setMessage(confirmationMessage)
                                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                    .setCancelable(true)
                                    .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                    .setPositiveButtonTextColor(R.color.white)
                                    .setNegativeButtonText(getString(R.string.dialog_no_button))
                                    .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                    .setNegativeButtonTextColor(R.color.white)
                                    .setPositiveButtonClick(ConfirmListener(this@NPAepsFundsettlemnt))
                                    .setNegativeButtonClick(CancelListener())
                                    .show()
                            } else if (jsonObject.getString("Error") != "null") {
                                showErrorDialog(
                                    this@NPAepsFundsettlemnt,
                                    jsonObject.getString("Error"),
                                    R.drawable.nperror
                                )
                            }
                        }
                    }
                }
            })
    }

    override fun onBackPressed() {
        // After the inherited back handling, NPHomePage is started explicitly with a left-slide
        // transition.
        super.onBackPressed()
        startActivity(Intent(this@NPAepsFundsettlemnt, NPHomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
