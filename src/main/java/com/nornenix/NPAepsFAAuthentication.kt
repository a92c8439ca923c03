/*
 * Runs a fingerprint authentication screen: it shows the Aadhaar and mobile numbers passed in the
 * launching intent and lets the user pick a capture device from a spinner, remembering the chosen
 * package in the activity's preferences. Confirm validates the inputs and launches an RD service
 * INFO intent. onActivityResult sends that result to handleRdServiceInfo, which launches a CAPTURE
 * intent, and sends the capture result to handlePidData. After the user confirms, sendAuthWithPid
 * builds a JSON request, Base64-encodes it and posts it through postAuthRequest. rdServicePackage,
 * pidData, method, aadhaarNo and mobileNo carry state between these steps, so a device must be
 * selected before the two intents can reach the right package.
 */
package com.nornenix

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.androidnetworking.common.Priority
import com.androidnetworking.interfaces.StringRequestListener
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.nornenix.BeansLib.AppState
import com.nornenix.R.anim
import com.nornenix.R.array
import com.nornenix.R.color
import com.nornenix.R.drawable
import com.nornenix.R.id
import com.nornenix.R.layout
import com.nornenix.R.string
import com.nornenix.adpter.SuggestionAdapter
import com.nornenix.interface_.ResponseHandler

class NPAepsFAAuthentication : MainActivity() {

    /**
     * Holds findViewById results by view id. Kotlin's getOrPut treats a stored null as absent, so
     * an id whose lookup failed is looked up again on the next call.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * T is erased, so the cast only checks for View. Asking for the wrong subtype fails with
     * ClassCastException where the caller uses the result, not here as a null.
     */
    fun <T : View> findViewCached(id: Int): T? {
        return viewCache.getOrPut(id) { findViewById(id) } as? T
    }

    var serviceSpinner: Spinner? = null
        private set
    /**
     * Assigned only by the spinner listener when a row above 0 is picked. It is used as the target
     * package for both the INFO intent and the CAPTURE intent.
     */
    var rdServicePackage: String? = ""
    /**
     * The two request codes are how onActivityResult tells the device-info result apart from the
     * fingerprint-capture result.
     */
    private val rdServiceRequestCode = 7006
    private val captureRequestCode = 7000

    /**
     * Assigned only in showProgressDialog, so calling dismissProgressDialog before any show throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressDialog4: ProgressDialog

    /**
     * Holds the raw PID block from the capture app until handlePidData HTML-encodes it. The
     * encoded value is what goes out as RDCI, including in the follow-up request that
     * postAuthRequest sends.
     */
    var pidData: String? = ""
        private set

    var aadhaarNo: String? = ""
        private set

    var mobileNo: String? = ""
        private set

    /**
     * Comes from the "Method" extra. postAuthRequest checks it for "11" to decide between opening
     * the next page and re-sending with method "11".
     */
    var method: String? = ""

    /**
     * Display names for the spinner, in the same order as the package array, so a spinner position
     * indexes both arrays.
     */
    private var serviceTypes: ArrayList<String> = ArrayList()

    /**
     * With a transaction enabled and a non-empty npsType, the activity first closes the session
     * through the SOAP call. It returns a result and finishes only after the response arrives, so
     * back does nothing visible until then.
     */
    override fun onBackPressed() {
        if (AppState.txnEnabled && AppState.npsType != "") {
            val stringBuilder = StringBuilder()
            stringBuilder.append("<REQTYPE>NPWASC</REQTYPE>")
            callSoapService(
                stringBuilder.toString(),
                "NPWA_SessionClose",
                "AppService.asmx",
                this@NPAepsFAAuthentication,
                object : ResponseHandler {
                    override fun handle(jsonObject: org.json.JSONObject) {
                        // The shared helper handles the response first, then returnResult passes
                        // message and npsType back to the caller.
                        ResponseHandler.ResponseHandlerHelper.handle(this, jsonObject)
                        returnResult()
                    }
                })
        } else {
            super.onBackPressed()
            // super.onBackPressed finishes this screen, and the home page is then started with a
            // slide-left animation.
            startActivity(Intent(this@NPAepsFAAuthentication, NPHomePage::class.java))
            overridePendingTransition(anim.pull_in_left, anim.push_out_right)
        }
    }

    /**
     * Hands the inherited message and AppState.npsType to the caller's onActivityResult with
     * RESULT_OK, then closes this screen.
     */
    private fun returnResult() {
        val resultIntent = Intent()
        resultIntent.putExtra("msg", message)
        resultIntent.putExtra("Sertype", AppState.npsType)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout.np_aepsfaauthentication)

        // Color.parseColor throws IllegalArgumentException if AppState.colour is not a colour
        // string it can parse.
        val mc= Color.parseColor(AppState.colour)
        val colorDrawable = ColorDrawable(mc)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)


        val etMobile = findViewById<TextView>(id.npet_mobile)
        val etConfirmAadhaar = findViewById<TextView>(id.npet_uid)
        val buttonConfirm = findViewById<Button>(id.buttonConfirm)
        serviceSpinner = findViewById<Spinner>(id.npserviceOption)
        val intent = this.intent
        // getStringExtra(...).toString() turns a missing extra into the four-letter text "null".
        // For example, a missing "AANO" passes the empty check in onConfirmClick, and a missing
        // "Mob" fails only the length-10 check.
        aadhaarNo = intent.getStringExtra("AANO").toString()
        mobileNo = intent.getStringExtra("Mob").toString()
        method = intent.getStringExtra("Method").toString()
        // Methods "10" and "11" each show an info dialog on entry, but the screen stays usable
        // either way.
        if (method == "10") {
            showErrorDialog(this@NPAepsFAAuthentication,"Agent 2FA Registration is pending",drawable.ic_dialog_info)
        }
        if(method == "11") {
            showErrorDialog(this@NPAepsFAAuthentication,"Agent 2FA Authentication is pending",drawable.ic_dialog_info)
        }
        // These views only display the values. Validation and the request read the aadhaarNo and
        // mobileNo fields, not the view text.
        etConfirmAadhaar.text = aadhaarNo
        etMobile.text = mobileNo


        // Maps each display name to the package at the same index. A duplicate name keeps the
        // later package, and a package array shorter than the name array throws
        // ArrayIndexOutOfBoundsException.
        val map = HashMap<String, String>()
        val servicenames = this.resources.getStringArray(array.NPRDserviceType)
        val servicepackages = this.resources.getStringArray(array.NPRDservicePackage)
        serviceTypes = ArrayList(servicenames.asList())
        for (p in servicenames.indices) {
            map[servicenames[p]] = servicepackages[p]
        }
        val adapter = SuggestionAdapter(this, R.layout.np_listview_raw, id.desc, serviceTypes)
        serviceSpinner!!.adapter = adapter
        // Reselects the row whose package matches the saved preference; if several match, the last
        // one wins. For example, a saved value equal to servicepackages[2] gives setSelection(2).
        // This loop does not assign rdServicePackage itself.
        for (p in servicepackages.indices) {
            val previous = this.getPreferences(Context.MODE_PRIVATE).getString(getString(string.np_selectedservies), "")
            if (previous.equals(servicepackages[p].toString())) {
                serviceSpinner!!.setSelection(p)
            }
        }
        serviceSpinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Row 0 is skipped, so choosing it keeps the previous rdServicePackage and
                // preference. onConfirmClick also rejects position 0.
                if (position > 0) {
                    val servicetype = serviceSpinner!!.selectedItem.toString()
                    rdServicePackage = map[servicetype]
                    val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return
                    with(sharedPref.edit()) {
                        // apply() writes the preference in the background. The next onCreate reads
                        // this key to restore the selection.
                        putString(getString(string.np_selectedservies), rdServicePackage)
                        apply()
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        buttonConfirm.setOnClickListener { view -> onConfirmClick(this, view) }
    }

    /**
     * Checks run in a fixed order: empty Aadhaar, device row 0, empty mobile, mobile length not
     * 10. The first failure shows a dialog and focuses its view. Only when all pass does it start
     * service discovery, whose result returns under rdServiceRequestCode.
     */
    private fun onConfirmClick(context: NPAepsFAAuthentication, view: View) {
        if (context.aadhaarNo?.length == 0) {
            context.showErrorDialog(
                context,
                context.resources.getString(string.plsenteraaharno),
                drawable.nperror
            )
            context.findViewCached<EditText>(id.npet_uid)?.requestFocus()
        } else if ((context.findViewCached<Spinner>(id.npserviceOption)?.selectedItemPosition ?: 0) == 0) {
            context.showErrorDialog(context, "Please Select Device Type", drawable.nperror)
            context.findViewCached<Spinner>(id.npserviceOption)?.requestFocus()
        } else if (context.mobileNo?.length == 0) {
            context.showErrorDialog(
                context, context.resources.getString(string.plsentermobileno), drawable.nperror
            )
            context.findViewCached<EditText>(id.npet_mobile)?.requestFocus()
        } else if (context.mobileNo?.length != 10) {
            context.showErrorDialog(
                context, context.resources.getString(string.plsentermobileno), drawable.nperror
            )
            context.findViewCached<EditText>(id.npet_mobile)?.requestFocus()
        } else {
            try {
                // The INFO intent is limited to the selected package and wrapped in a chooser. Any
                // exception from the launch, such as no matching activity, is only printed.
                val intentServiceDiscovery = Intent("in.gov.uidai.rdservice.fp.INFO")
                intentServiceDiscovery.setPackage(context.rdServicePackage)
                context.startActivityForResult(
                    Intent.createChooser(
                        intentServiceDiscovery, "Select app for fingerprint capture"
                    ), context.rdServiceRequestCode
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Each call builds a new dialog and replaces progressDialog4, so dismissProgressDialog can
     * only reach the most recent one.
     */
    override fun showProgressDialog(mContext: Context) {
        try {
            progressDialog4 = ProgressDialog(mContext)
            progressDialog4.show()
            // The window background is transparent, so only the npprogress_dialog layout is
            // visible.
            progressDialog4.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            progressDialog4.setContentView(layout.npprogress_dialog)
            progressDialog4.isIndeterminate = true
            progressDialog4.setCancelable(false)
            progressDialog4.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            showErrorDialog(
                mContext, mContext.resources.getString(string.nperror_occured), drawable.nperror
            )
        }

    }

    override fun dismissProgressDialog() {
        if (progressDialog4.isShowing) {
            progressDialog4.dismiss()
        }
    }

    /**
     * Shows the progress dialog, posts the Base64 payload as the CData body parameter, and routes
     * the reply. JSON with a Success that is not "null" gets a success dialog, JSON with a usable
     * Error gets an error dialog, other JSON gets its text with the braces removed, and non-JSON
     * text is shown as it is.
     */
    private fun postAuthRequest(file1: String, psback: String) {
        this@NPAepsFAAuthentication.showProgressDialog(this@NPAepsFAAuthentication)
        // file1 is appended right after the "?". sendAuthWithPid passes "&Method=10", for example,
        // which gives a query of "?&Method=10".
        val apiUrl = "https://api.paygateway.example/NPWAPIWH/AEPS1Service.ashx?$file1"
        val androidNetworkingRequest = com.androidnetworking.AndroidNetworking.post(apiUrl)
        androidNetworkingRequest.setPriority(Priority.MEDIUM)
        androidNetworkingRequest.addBodyParameter("CData", psback)
        androidNetworkingRequest.setContentType("application/text")
        androidNetworkingRequest.build().getAsString(object : StringRequestListener {
            override fun onResponse(resto: String) {
                // Only a body starting with "{" is parsed. If such a body is not valid JSON, the
                // JSONObject constructor throws inside this callback.
                if (resto.startsWith("{")) {
                    this@NPAepsFAAuthentication.dismissProgressDialog()
                    val obj = org.json.JSONObject(resto)
                    if (obj.has("Success")) {
                        // org.json returns the text "null" for a JSON null. If Success is "null"
                        // and Error is missing or also "null", no dialog is shown, though the
                        // progress dialog is already dismissed.
                        if (obj.getString("Success") != "null") {
                            val dialog = AwesomeInfoDialog(this@NPAepsFAAuthentication)
                            dialog.setTitle(AppState.appName)
                            dialog.setMessage(obj.getString("Success"))
                            dialog.setColoredCircle(color.dialogSuccessBackgroundColor)
                            dialog.setDialogIconAndColor(drawable.ic_success, color.white)
                            dialog.setCancelable(true)
                            dialog.setPositiveButtonText(getString(string.dialog_ok_button))
                            dialog.setPositiveButtonbackgroundColor(color.dialogInfoBackgroundColor)
                            dialog.setPositiveButtonTextColor(color.white)
                            dialog.setPositiveButtonClick {
                                // With method "11", OK opens the page named by the "nextpagenm"
                                // extra. A missing extra or a name matching neither string leaves
                                // the screen as it is.
                                if (method.equals("11")) {
                                    if (getIntent().getStringExtra("nextpagenm")
                                            .equals(resources.getString(string.aeps))
                                    ) {
                                        val i = Intent(
                                            this@NPAepsFAAuthentication, NPAeps::class.java
                                        )
                                        i.putExtra("pagenm", "Home")
                                        this@NPAepsFAAuthentication.startActivity(i)
                                        overridePendingTransition(R.anim.pull_in_right, anim.push_out_left)
                                        this@NPAepsFAAuthentication.finish()
                                        onDialogDismiss(true)
                                    } else if (getIntent().getStringExtra("nextpagenm").equals(
                                            resources.getString(
                                                string.aadharpay
                                            )
                                        )
                                    ) {
                                        val i = Intent(
                                            this@NPAepsFAAuthentication,
                                            NPAdharpay::class.java
                                        )
                                        i.putExtra("pagenm", "Home")
                                        this@NPAepsFAAuthentication.startActivity(i)
                                        overridePendingTransition(anim.pull_in_right, anim.push_out_left)
                                        this@NPAepsFAAuthentication.finish()
                                        onDialogDismiss(true)
                                    }

                                } else {
                                    // Any other method is switched to "11" and posted again with
                                    // the same encoded pidData and no new capture. A success for
                                    // method "10" therefore chains straight into a method "11"
                                    // request.
                                    method = "11"
                                    val requestJsonObject = org.json.JSONObject()
                                    try {
                                        requestJsonObject.put("SSNID", AppState.sessionKey)
                                        requestJsonObject.put("ASKEY", AppState.accessKey)
                                        requestJsonObject.put("Method", method)
                                        requestJsonObject.put("UID", aadhaarNo)
                                        requestJsonObject.put("CNO", mobileNo)
                                        requestJsonObject.put("BIN", 0)
                                        requestJsonObject.put("BNM", "")
                                        requestJsonObject.put("AMT", 0)
                                        requestJsonObject.put("TMD", "31")
                                        requestJsonObject.put("LAT", AppState.latitude)
                                        requestJsonObject.put("LNG", AppState.longitude)
                                        // The !! throws if pidData is null. The catch only prints
                                        // and the partial JSON is still sent.
                                        requestJsonObject.put("RDCI", pidData!!.trim())
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                    val base64 = encodeBase64(requestJsonObject.toString())
                                    postAuthRequest("&Method=$method", base64)
                                }
                            }
                            dialog.show()
                        } else if (obj.has("Error")) {
                            if (obj.getString("Error") != "null") {
                                val dialog = AwesomeInfoDialog(this@NPAepsFAAuthentication)
                                dialog.setTitle(AppState.appName)
                                dialog.setMessage(obj.getString("Error"))
                                dialog.setColoredCircle(color.dialogErrorBackgroundColor)
                                dialog.setDialogIconAndColor(drawable.ic_dialog_error, color.white)
                                dialog.setCancelable(true)
                                dialog.setPositiveButtonText(getString(string.dialog_ok_button))
                                dialog.setPositiveButtonbackgroundColor(color.dialogErrorBackgroundColor)
                                dialog.setPositiveButtonTextColor(color.white)
                                dialog.setPositiveButtonClick { onDialogDismiss(true) }
                                dialog.show()
                            }
                        }

                    } else if (obj.has("Error")) {
                        if (obj.getString("Error") != "null") {
                            val dialog = AwesomeInfoDialog(this@NPAepsFAAuthentication)
                            dialog.setTitle(AppState.appName)
                            dialog.setMessage(obj.getString("Error"))
                            dialog.setColoredCircle(color.dialogErrorBackgroundColor)
                            dialog.setDialogIconAndColor(drawable.ic_dialog_error, color.white)
                            dialog.setCancelable(true)
                            dialog.setPositiveButtonText(getString(string.dialog_ok_button))
                            dialog.setPositiveButtonbackgroundColor(color.dialogErrorBackgroundColor)
                            dialog.setPositiveButtonTextColor(color.white)
                            dialog.setPositiveButtonClick { onDialogDismiss(true) }
                            dialog.show()
                        }

                    } else {
                        // Removes every brace, not just the outer pair, so "{a{b}}" is shown as
                        // "ab".
                        val resp = resto.replace("{", "").replace("}", "")
                        val dialog = AwesomeInfoDialog(this@NPAepsFAAuthentication)
                        dialog.setTitle(AppState.appName)
                        dialog.setMessage(resp)
                        dialog.setColoredCircle(color.dialogInfoBackgroundColor)
                        dialog.setDialogIconAndColor(drawable.ic_dialog_info, color.white)
                        dialog.setCancelable(true)
                        dialog.setPositiveButtonText(getString(string.dialog_ok_button))
                        dialog.setPositiveButtonbackgroundColor(color.dialogInfoBackgroundColor)
                        dialog.setPositiveButtonTextColor(color.white)
                        dialog.setPositiveButtonClick { onDialogDismiss(true) }
                        dialog.show()
                    }
                } else {
                    this@NPAepsFAAuthentication.dismissProgressDialog()
                    val dialog = AwesomeInfoDialog(this@NPAepsFAAuthentication)
                    dialog.setTitle(AppState.appName)
                    dialog.setMessage(resto)
                    dialog.setColoredCircle(color.dialogInfoBackgroundColor)
                    dialog.setDialogIconAndColor(drawable.ic_dialog_info, color.white)
                    dialog.setCancelable(true)
                    dialog.setPositiveButtonText(getString(string.dialog_ok_button))
                    dialog.setPositiveButtonbackgroundColor(color.dialogInfoBackgroundColor)
                    dialog.setPositiveButtonTextColor(color.white)
                    dialog.setPositiveButtonClick { onDialogDismiss(true) }
                    dialog.show()
                }
            }

            override fun onError(anError: com.androidnetworking.error.ANError) {
                this@NPAepsFAAuthentication.dismissProgressDialog()
                // The dialog text is the library's errorDetail prefixed with "Anerror".
                showErrorDialog(
                    this@NPAepsFAAuthentication,
                    "Anerror" + anError.errorDetail,
                    drawable.nperror
                )

            }
        })
    }

    /**
     * With RESULT_OK, capture results go to handlePidData and info results go to
     * handleRdServiceInfo. A null intent, or an unknown request code, is ignored silently. Without
     * RESULT_OK, each of the two codes gets its own retry message and any other code gets a
     * generic one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == RESULT_OK) {
            if (requestCode == captureRequestCode) {
                if (intent != null) {
                    handlePidData(intent)
                }
            } else {
                if (requestCode == rdServiceRequestCode) {
                    if (intent != null) {
                        handleRdServiceInfo(intent)
                    }
                }
            }
        } else if (requestCode == captureRequestCode) {
            showErrorDialog(
                this@NPAepsFAAuthentication,
                "Fingerprint capture failed! , please try again",
                drawable.nperror
            )
        } else {
            if (requestCode == rdServiceRequestCode) {
                showErrorDialog(
                    this@NPAepsFAAuthentication,
                    "Service Discovery Failed! , please try again",
                    drawable.nperror
                )
            } else {
                showErrorDialog(
                    this@NPAepsFAAuthentication,
                    "Something went wrong! , please try again",
                    drawable.nperror
                )
            }
        }
    }

    /**
     * Does nothing if the result carries no extras. Each capture overwrites pidData from the
     * extras before it is encoded, so repeated captures are never encoded twice.
     */
    private fun handlePidData(intent: Intent) {
        val extras = intent.extras
        if (extras != null) {
            pidData = extras.getString("PID_DATA", "")
            // getString with a "" default also returns "" when PID_DATA is missing, so a missing
            // key and empty data show the same error.
            if (pidData == "" || pidData?.length == 0) {
                showErrorDialog(
                    this@NPAepsFAAuthentication,
                    "Empty data capture , please try again",
                    drawable.nperror
                )
            } else {
                // The confirmation text embeds both numbers; the leading spaces on each line are
                // part of the message.
                val msg = try {
                    "Please Confirm Authentication \n" +
                            "                AadhaarNo : $aadhaarNo\n" +
                            "                MobileNo : $mobileNo\n                 "
                } catch (ex: NullPointerException) {
                    ex.printStackTrace()
                    showErrorDialog(
                        this@NPAepsFAAuthentication,
                        resources.getString(string.nperror_occured),
                        drawable.nperror
                    )
                    ""
                }
                // htmlEncode escapes characters such as <, > and & in the PID block, so the value
                // placed in RDCI carries escaped markup.
                pidData = TextUtils.htmlEncode(pidData)
                val activity = this@NPAepsFAAuthentication
                val dialog = AwesomeInfoDialog(activity)
                dialog.setTitle(AppState.appName)
                dialog.setMessage(msg)
                dialog.setColoredCircle(color.dialogInfoBackgroundColor)
                dialog.setDialogIconAndColor(drawable.ic_dialog_info, color.white)
                dialog.setCancelable(true)
                dialog.setPositiveButtonText(getString(string.dialog_ok_button))
                dialog.setPositiveButtonbackgroundColor(color.dialogInfoBackgroundColor)
                dialog.setPositiveButtonTextColor(color.white)
                // The request is built and sent only when the user taps OK. Cancelling the dialog
                // drops this capture.
                dialog.setPositiveButtonClick { sendAuthWithPid(activity) }
                dialog.show()
            }
        }
    }

    /**
     * Reads RD_SERVICE_INFO. "NOTREADY" anywhere in it, or an empty value, stops with an error.
     * Otherwise it launches a capture in the same package, passing PidOptions that include any
     * additional_info from DEVICE_INFO.
     */
    private fun handleRdServiceInfo(intent: Intent) {
        val info = intent.extras
        if (info != null) {
            var pidOptions = ""
            var rdService = info.getString("RD_SERVICE_INFO", "")
            if (rdService != null) {
                if (rdService.contains("NOTREADY")) {
                    showErrorDialog(
                        this@NPAepsFAAuthentication,
                        getString(string.nprdservicestatus),
                        drawable.nperror
                    )
                } else {
                    // Re-reads the same key, which gives the same value as the first read.
                    rdService = info.getString("RD_SERVICE_INFO", "")
                    if (rdService == null || (rdService == "") || rdService.length == 0) {
                        showErrorDialog(
                            this@NPAepsFAAuthentication,
                            getString(string.nprdservicestatusother),
                            drawable.nperror
                        )
                    } else {
                        try {
                            val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                            intent.setPackage(rdServicePackage)
                            // Only the <additional_info> block of DEVICE_INFO goes into the custom options
                            try {
                                val deviceInfo = info.getString("DEVICE_INFO", "")
                                try {
                                    if (deviceInfo.contains("<additional_info>")) {
                                        // 17 is the length of "<additional_info>", so the
                                        // substring starts just after the opening tag. For
                                        // example, "<a><additional_info><P/></additional_info>"
                                        // ends up as "<P/>".
                                        pidOptions = deviceInfo.substring(
                                            deviceInfo.indexOf("<additional_info>") + 17
                                        )
                                        try {
                                            // If the closing tag is missing, indexOf returns -1
                                            // and substring throws. The catch then leaves
                                            // pidOptions as everything after the opening tag.
                                            pidOptions = pidOptions.substring(
                                                0, pidOptions.indexOf("</additional_info>")
                                            )
                                        } catch (ex: Exception) {
                                            ex.printStackTrace()
                                        }

                                    }
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }

                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }

                            // Every option is fixed except CustOpts, which is empty when
                            // DEVICE_INFO has no additional_info block.
                            intent.putExtra(
                                "PID_OPTIONS",
                                "<PidOptions ver=\"1.0\">" + "<Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\"/>" + "<CustOpts>" + pidOptions + "</CustOpts>" + "</PidOptions>"
                            )
                            // The capture result comes back under captureRequestCode, where it is
                            // routed to handlePidData.
                            startActivityForResult(
                                Intent.createChooser(
                                    intent, "Select app for fingerprint capture"
                                ), captureRequestCode
                            )
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }

                    }
                }
            }
        } else {
            // This only runs when the device-info result had no extras.
            Toast.makeText(this@NPAepsFAAuthentication, "b null ", Toast.LENGTH_LONG).show()
        }
    }

    fun onDialogDismiss(isok: Boolean) {

    }

    /**
     * Kotlin's toByteArray uses UTF-8. Base64.DEFAULT inserts line breaks in long output and ends
     * with a newline, so the posted CData contains newlines.
     */
    fun encodeBase64(dataToEncode: String): String {
        return Base64.encodeToString(dataToEncode.toByteArray(), Base64.DEFAULT)
    }

    /**
     * Builds the request from the activity's current session, location and input fields, with
     * fixed BIN, BNM, AMT and TMD values. Any exception from put is only printed, and whatever was
     * filled in is still sent.
     */
    private fun sendAuthWithPid(activity: NPAepsFAAuthentication) {
        val requestJson = org.json.JSONObject()
        try {
            requestJson.put("SSNID", AppState.sessionKey)
            requestJson.put("ASKEY", AppState.accessKey)
            requestJson.put("Method", activity.method)
            requestJson.put("UID", activity.aadhaarNo)
            requestJson.put("CNO", activity.mobileNo)
            requestJson.put("BIN", 0)
            requestJson.put("BNM", "")
            requestJson.put("AMT", 0)
            requestJson.put("TMD", "31")
            requestJson.put("LAT", AppState.latitude)
            requestJson.put("LNG", AppState.longitude)
            requestJson.put("RDCI", activity.pidData!!.trim())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val stringTobase64 = encodeBase64(requestJson.toString())
        // The method goes both in the encoded JSON and in the query string, and both read the same
        // field at this moment.
        activity.postAuthRequest("&Method=${activity.method}", stringTobase64)
    }
}
