/*
 * Lets the user pick a bank from a list fetched from the server, enter an account number and IFSC
 * code, and submit them, while a second bank list fills a RecyclerView. onCreate starts
 * fetchBankList. On a response, it fills the autocomplete adapter and then calls callSoapService,
 * whose handler passes the JSON to parseBankOptions. Clicking a suggestion sets selectedBankName
 * and selectedBankId, which the submit button requires before it builds a Base64 JSON payload for
 * submitBankAccount. A successful submission clears the form and the selection and requests the
 * second list again.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.AppState
import com.nornenix.BeansLib.NamedCountBean
import com.nornenix.BeansLib.NamedIdBean
import com.nornenix.adpter.BankFilterAdapter
import com.nornenix.adpter.DescriptionAdapter
import com.nornenix.interface_.ResponseHandler

import java.net.URLEncoder
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NPSelfBank : MainActivity() {

    /**
     * Both stay empty until a suggestion is clicked and are reset after a successful submission;
     * the submit handler rejects either one being empty.
     */
    var selectedBankName: String = ""
    var selectedBankId: String = ""
    /**
     * Sent as the Method field in the payload and in the query string; no shown code gives it any
     * value other than "7".
     */
    var method = "7"
    lateinit var bankNameAdapter: BankFilterAdapter
    /**
     * Each successful fetchBankList response appends its rows here, and this list backs
     * bankNameAdapter.
     */
    val bankItems = ArrayList<NamedIdBean>()
    /**
     * Replaced with a new list each time parseBankOptions sees STCODE 0, so the RecyclerView shows
     * only the latest response.
     */
    private var bankOptions = ArrayList<NamedCountBean>()

    lateinit var bankNameView: AutoCompleteTextView

    /**
     * Posts soapXml with action appended to the query and shows a progress dialog that both
     * callbacks dismiss. A body starting with "[" is read as an array of BankID/BankName objects,
     * and any other text is shown as an error. After either case, onResponse requests the second
     * list; onError does not.
     */
    private fun fetchBankList(action: String, soapXml: String) {
        showProgressDialog(this)

        AndroidNetworking.post("https://api.payments.example/NPWAPI/AEPS1Service.ashx?$action")
            .setPriority(Priority.MEDIUM)
            .addStringBody(soapXml)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onError(error: ANError) {
                    dismissProgressDialog()

                    showErrorDialog(this@NPSelfBank, error.toString(), DrawableRes.nperror)

                }

                override fun onResponse(result: String) {
                    // Only a JSON array is parsed; any other text, such as a plain message, goes
                    // to the error dialog.
                    if (result.startsWith("[")) {
                        val array = JSONArray(result)

                        for (i in 0 until array.length()) {
                            val obj = array.getJSONObject(i)
                            val bean = NamedIdBean()

                            bean.id = obj.getLong("BankID")
                            bean.name = obj.getString("BankName")

                            bankItems.add(bean)
                        }

                        // With zero rows no adapter is set, so bankNameAdapter stays
                        // uninitialized.
                        if (bankItems.size > 0) {
                            bankNameAdapter = BankFilterAdapter(this@NPSelfBank, LayoutRes.np_listview_raw, bankItems)
                            bankNameView?.setAdapter(bankNameAdapter)
                        }
                    } else {
                        showErrorDialog(this@NPSelfBank, result, DrawableRes.nperror)
                    }
                    dismissProgressDialog()
                    // Runs after both the array branch and the error branch, so the second list is
                    // requested even when the first response was an error message.
                    try {
                        callSoapService(
                            "<REQTYPE>NPWAGABL</REQTYPE>",
                            "NPWA_GetAgentBankList",
                            "AppService.asmx",
                            this@NPSelfBank,
                            object : ResponseHandler {
                                override fun handle(json: JSONObject) {
                                    // The helper handles the JSON first; parseBankOptions then
                                    // reads STCODE and STMSG from the same object.
                                    ResponseHandler.ResponseHandlerHelper.handle(this, json)
                                    parseBankOptions(json)
                                }
                            }
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }


    /**
     * Uses the same endpoint as fetchBankList, but with a text content type and a client whose
     * connect, read and write timeouts are 120 seconds each. Only a body starting with "{" is read
     * as JSON, and a JSON reply without a Success key shows nothing. A Success value other than
     * "null" clears the form and the selection, requests the second list again and shows the
     * message with the success icon; otherwise an Error value other than "null" is shown.
     */
    private fun submitBankAccount(action: String, soapXml: String) {
        showProgressDialog(this)
        val client = OkHttpClient().newBuilder().apply {
            connectTimeout(120, TimeUnit.SECONDS)
            readTimeout(120, TimeUnit.SECONDS)
            writeTimeout(120, TimeUnit.SECONDS)
        }.build()
        AndroidNetworking.post("https://api.payments.example/NPWAPI/AEPS1Service.ashx?$action")
            .setPriority(Priority.MEDIUM)
            .setContentType("application/text")
            .addStringBody(soapXml)
            .setOkHttpClient(client)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onError(error: ANError) {
                    dismissProgressDialog()
                    showErrorDialog(this@NPSelfBank, "Anerror" + error.errorDetail, DrawableRes.nperror)
                }

                override fun onResponse(result: String) {
                    dismissProgressDialog()
                    if (result.startsWith("{")) {
                        val response = JSONObject(result)

                        if (response.has("Success")) {
                            // Compares against the text "null", which getString returns for a JSON
                            // null value.
                            if (method == "7" && response.getString("Success") != "null") {
                                method = "7"
                                findViewById<EditText>(IdRes.edt_npifsc).setText("")
                                findViewById<EditText>(IdRes.edt_npaccountno).setText("")
                                // Clearing the fields together with the two selection fields below
                                // means the next submission needs a fresh pick from the dropdown.
                                findViewById<AutoCompleteTextView>(IdRes.np_edtbankList).setText("")
                                selectedBankName = ""
                                selectedBankId = ""


                                try {
                                    callSoapService(
                                        "<REQTYPE>NPWAGABL</REQTYPE>",
                                        "NPWA_GetAgentBankList",
                                        "AppService.asmx",
                                        this@NPSelfBank,
                                        object : ResponseHandler {
                                            override fun handle(json: JSONObject) {
                                                ResponseHandler.ResponseHandlerHelper.handle(this, json)
                                                parseBankOptions(json)
                                            }
                                        }
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                showErrorDialog(this@NPSelfBank, response.getString("Success"), DrawableRes.npsuccess)
                            } else if (response.getString("Error") != "null") {
                                showErrorDialog(this@NPSelfBank, response.getString("Error"), DrawableRes.nperror)
                            }
                        }
                    } else {
                        showErrorDialog(this@NPSelfBank, result, DrawableRes.nperror)
                    }
                }
            })
    }

    /**
     * With STCODE 0 this rebuilds bankOptions; any other code shows STMSG as an error. An array
     * STMSG yields a "Select" entry with count 0 followed by one BKID/BKNM entry per element, so
     * two elements give three entries. A single object yields only its own entry, with no
     * placeholder. JSON errors are printed and stop the update at that point.
     */
    private fun parseBankOptions(json: JSONObject) {
        try {
            if (json.getInt("STCODE") == 0) {
                bankOptions = ArrayList()
                // STMSG may be an array or a single object; the runtime type check picks the
                // parsing branch.
                val message = json.get("STMSG")

                if (message is JSONArray) {
                    val array = json.getJSONArray("STMSG")
                    var i = 0
                    while (i < array.length()) {
                        // a "Select" placeholder heads the list
                        if (i == 0) {
                            val zero = NamedCountBean()
                            zero.count = 0
                            zero.name = "Select"
                            bankOptions.add(zero)
                        }
                        val obj = array.getJSONObject(i)
                        val b = NamedCountBean()
                        b.count = obj.getInt("BKID")
                        b.name = obj.getString("BKNM")
                        bankOptions.add(b)
                        i++
                    }
                } else if (message is JSONObject) {
                    val obj = json.getJSONObject("STMSG")
                    val b = NamedCountBean()
                    b.count = obj.getInt("BKID")
                    b.name = obj.getString("BKNM")
                    bankOptions.add(b)
                }

                // The size is zero when STMSG was an empty array or neither an array nor an
                // object. In that case the bank header is hidden.
                if (bankOptions != null && bankOptions.size > 0) {
                    val adapt = DescriptionAdapter(this, bankOptions)
                    findViewById<RecyclerView>(IdRes.rv_bankList).layoutManager = LinearLayoutManager(this)
                    findViewById<RecyclerView>(IdRes.rv_bankList).itemAnimator = DefaultItemAnimator()
                    findViewById<RecyclerView>(IdRes.rv_bankList).adapter = adapt
                    findViewById<TextView>(IdRes.txt_bankname).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(IdRes.txt_bankname).visibility = View.GONE
                }
            } else {
                showErrorDialog(this, json.getString("STMSG"), DrawableRes.nperror)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Base64.DEFAULT wraps long output with line breaks and ends it with a newline; URLEncoder
     * escapes these when the value goes into the query.
     */
    fun encodeBase64(input: String): String {
        val bytes = input.toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    /**
     * After the default back handling, opens NPHomePage with a slide animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this , NPHomePage::class.java))
        overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_npselfbank)
        // AppState.colour must be a string that Color.parseColor accepts, or this call throws.
        val actionBarColor = Color.parseColor(AppState.colour)
        val colorDrawable = ColorDrawable(actionBarColor)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        bankNameView = findViewById(IdRes.np_edtbankList)


        // The request sends an empty body; only the query value differs from the submit call.
        fetchBankList("&Method=101", "")

        bankNameView.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                if (bankNameAdapter.count > 0) {
                    val selected = bankNameAdapter.getItem(position)
                    selectedBankName = selected.name
                    selectedBankId = selected.id.toString()

                    bankNameView.setText(selectedBankName)
                }
            }

        // Checks run in the order bank name, bank id, account number, IFSC. The first failure
        // shows a dialog, focuses the related field and stops. Only empty strings are rejected, so
        // whitespace passes.
        findViewById<Button>(IdRes.btn_npsumbit).setOnClickListener {
            try {
                if (selectedBankName == "") {
                    showErrorDialog(this, "Please Select Bank", DrawableRes.nperror)
                    bankNameView.requestFocus()
                    return@setOnClickListener
                }

                if (selectedBankId == "") {
                    showErrorDialog(this, "Please Select Bank", DrawableRes.nperror)
                    bankNameView.requestFocus()
                    return@setOnClickListener
                }

                if (findViewById<EditText>(IdRes.edt_npaccountno).text.toString() == "") {
                    showErrorDialog(this, "Please Enter Account Number", DrawableRes.nperror)
                    findViewById<EditText>(IdRes.edt_npaccountno).requestFocus()
                    return@setOnClickListener
                }

                if (findViewById<EditText>(IdRes.edt_npifsc).text.toString() == "") {
                    showErrorDialog(this, "Please Enter IFSC Code", DrawableRes.nperror)
                    findViewById<EditText>(IdRes.edt_npifsc).requestFocus()
                    return@setOnClickListener
                }

                // BKID is sent as the text form of the selected long id, for example "12". If a
                // put fails, the exception is printed and the payload is sent without the
                // remaining fields.
                val cData = JSONObject()
                try {
                    cData.put("SSNID", AppState.sessionKey)
                    cData.put("ASKEY", AppState.accessKey)
                    cData.put("Method", method)
                    cData.put("BKID", selectedBankId)
                    cData.put(
                        "ACNO",
                        findViewById<EditText>(IdRes.edt_npaccountno).getText().toString()
                    )
                    cData.put(
                        "IFSC",
                        findViewById<EditText>(IdRes.edt_npifsc).getText().toString()
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The JSON text is encoded as UTF-8 and then Base64. The same string is sent as
                // the request body and, URL-encoded, as the CData query value.
                val xmlPayload = encodeBase64(cData.toString())
                // With method "7" the query becomes &Method=7&CData= followed by the escaped
                // Base64 text.
                submitBankAccount("&Method=$method&CData=${URLEncoder.encode(xmlPayload, "UTF-8")}", xmlPayload)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
