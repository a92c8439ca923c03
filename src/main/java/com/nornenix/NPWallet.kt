/*
 * Runs a two-step wallet transfer: the entered mobile number and amount are sent to request an
 * OTP, then the OTP and the returned reference are sent to move the money. On Pay,
 * validateAndSendOtp checks the fields and calls sendOtp. sendOtp stores the mobile number and
 * amount in walletMobile and walletAmount. handleOtpResponse opens the OTP dialog, and its Submit
 * goes to showConfirmDialog. The confirmation's Yes runs dispatchSendMoney, then sendMoneyRequest,
 * then handleSendMoneyResponse. Both requests use the values stored by sendOtp, not the current
 * field text.
 */
package com.nornenix

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure
import com.nornenix.BeansLib.AppState
import com.nornenix.interface_.ResponseHandler
import org.json.JSONObject

class NPWallet : MainActivity() {

    /**
     * Lookups that found a view are kept by id; a lookup that found nothing is not stored, so the
     * next call searches again.
     */
    val viewCache: MutableMap<Int?, View> = LinkedHashMap()
    /**
     * Assigned only by showOtpDialog. dismissOtpDialog and a successful send-money response both
     * dismiss it, so they need the OTP dialog to have been shown first, or Kotlin throws on the
     * uninitialised property.
     */
    lateinit var dialog: Dialog
    /**
     * Taken from the fields when the OTP is requested. Later edits to the fields do not reach the
     * confirmation text or the send-money request.
     */
    private var walletMobile: String = ""
    private var walletAmount: String = ""

    /**
     * Final step. Sends the OTP the user typed together with the reference number from the OTP
     * response, so the server can match this request to that OTP.
     */
    private fun sendMoneyRequest(
        enteramt: String,
        mobileno: String,
        enterotp: String,
        stRefNo: String
    ) {
        try {
            val param =
                "<REQTYPE>NPWAEPPWSM</REQTYPE><CMOBNO>$mobileno</CMOBNO><AMT>$enteramt</AMT><OTP>$enterotp</OTP><REFNO>$stRefNo</REFNO>"
            callSoapService(param, "NPWA_EPPWSendMoney", "AppService.asmx", this, object : ResponseHandler {
                override fun handle(response: JSONObject?) {
                    ResponseHandler.ResponseHandlerHelper.handle(this, response)
                    // Throws if the response is null. Any non-zero STCODE is shown as an error,
                    // and the OTP dialog stays open for another attempt.
                    handleSendMoneyResponse(response!!);
                }

            })
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    /**
     * Re-reads both fields each time, so a second Pay press replaces the stored values before the
     * new OTP request.
     */
    private fun sendOtp() {
        walletMobile = (findViewCached(R.id.npet_walletmobile) as EditText).text.toString()
        walletAmount = (findViewCached(R.id.npet_walletamount) as EditText).text.toString()
        try {
            val param =
                "<REQTYPE>NPWAEPPWSO</REQTYPE><CMOBNO>$walletMobile</CMOBNO><AMT>$walletAmount</AMT>"
            callSoapService(param, "NPWA_EPPWSendOTP", "AppService.asmx", this, object : ResponseHandler {
                override fun handle(response: JSONObject?) {
                    ResponseHandler.ResponseHandlerHelper.handle(this, response)
                    handleOtpResponse(response!!);
                }
            })
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    /**
     * Builds a fresh dialog on each call and overwrites the dialog field. Submit carries stRefNo
     * forward to the confirmation step.
     */
    private fun showOtpDialog( stRefNo: String) {
        dialog = Dialog(this, R.style.NPDialogAnimation)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.np_otpwallet)
        dialog.setCancelable(true)
        val btcancel = dialog.findViewById<Button>(R.id.npbtn_cancel)
        val btsubmit= dialog.findViewById<Button>(R.id.npbtn_submit)
        val etotp =dialog.findViewById<EditText>(R.id.npet_wallotp)
        btcancel.setOnClickListener { v -> dismissOtpDialog(this, v) }
        btsubmit.setOnClickListener { v -> showConfirmDialog( etotp, this, stRefNo,v) }
        dialog.show()
    }

    private fun handleOtpResponse(response: JSONObject) {
        // A STCODE of 0 means the OTP was sent. A missing STCODE, STMSG or REFNO key makes
        // org.json throw JSONException.
        if (response.getInt("STCODE") == 0) {
            Toast.makeText(this, response.getString("STMSG"), Toast.LENGTH_LONG).show()
            showOtpDialog(response.getString("REFNO"))
        } else {
            showErrorDialog(this, response.getString("STMSG"), R.drawable.nperror)
        }
    }

    /**
     * On success, shows STMSG with the success icon, clears both inputs and closes the OTP dialog.
     */
    private fun handleSendMoneyResponse(response: JSONObject) {
        if (response.getInt("STCODE") == 0) {
            showErrorDialog(this, response.getString("STMSG"), R.drawable.npsuccess)
            (findViewCached(R.id.npet_walletmobile) as EditText).setText("")
            (findViewCached(R.id.npet_walletamount) as EditText).setText("")
            dialog.dismiss()
        } else {
            showErrorDialog(this, response.getString("STMSG"), R.drawable.nperror)
        }
    }

    fun getWalletAmount(): String {
        return walletAmount
    }
    fun getWalletMobile(): String {
        return walletMobile
    }

    /**
     * After the superclass's back handling, opens the home page with a slide-from-left transition.
     */
    public override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, NPHomePage::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_wallet)
        // Color.parseColor throws IllegalArgumentException if the stored colour string is not in a
        // form it accepts.
        val colorcode = Color.parseColor(AppState.getColour())
        val colorDrawable = ColorDrawable(colorcode)
        val actionBar = supportActionBar
        actionBar!!.setBackgroundDrawable(colorDrawable)
        val etmobileNo = findViewById<EditText>(R.id.npet_walletmobile)
        val etamount = findViewById<EditText>(R.id.npet_walletamount)
        val paybtn = findViewCached(R.id.npaddmoney_btn) as Button
        // The two fields are passed in here, so validation reads their live text while sendOtp
        // reads them again by id.
        paybtn.setOnClickListener { view ->
            validateAndSendOtp(etmobileNo, this, etamount, view)
        }
    }

    fun findViewCached(id: Int): View? {
        val key: Int = id
        var cached = viewCache[key]
        if (cached == null) {
            cached = findViewById(id)
            if (cached != null) {
                viewCache[key] = cached
            }
        }
        return cached
    }



    companion object {

        /**
         * These static wrappers let code outside the class call the private request and response
         * handlers for a given activity.
         */
        @JvmStatic
        fun dispatchSendMoney(
            activity: NPWallet,
            enteramt: String,
            mobileno: String,
            enterotp: String,
            stRefNo: String
        ) {
            activity.sendMoneyRequest(enteramt, mobileno, enterotp, stRefNo)
        }

        @JvmStatic
        fun dispatchOtpResponse(activity: NPWallet, response: JSONObject) {
            activity.handleOtpResponse(response)
        }

        @JvmStatic
        fun dispatchSendMoneyResponse(activity: NPWallet, response: JSONObject) {
            activity.handleSendMoneyResponse(response)
        }

        /**
         * Checks run in this order: mobile empty, amount exactly "0", mobile not 10 characters,
         * amount empty. The first failure sets an error on that field, focuses it and stops, so
         * only one error shows at a time.
         */
        private fun validateAndSendOtp( mobileNo: EditText, activity: NPWallet, etamount: EditText, v: View) {
            try {
                val pin = mobileNo.text
                val length = pin.length
                if (length == 0) {
                    mobileNo.error = activity.resources.getString(R.string.nppls_mobileno)
                    mobileNo.requestFocus(0)
                    return
                }
                // Only the literal text "0" is rejected here. For example, "00" gets past this
                // check and goes on to the later checks.
                if (etamount.text.toString() == "0") {
                    etamount.error = activity.resources.getString(R.string.nppls_validamt)
                    etamount.requestFocus(0)
                    return
                }
                if (mobileNo.text.length != 10) {
                    mobileNo.error = activity.resources.getString(R.string.nppls_validmobileno)
                    mobileNo.requestFocus(0)
                    return
                }
                if (etamount.text.length == 0) {
                    etamount.error = activity.resources.getString(R.string.nppls_amt)
                    etamount.requestFocus(0)
                    return
                }
                activity.sendOtp()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }

        private fun dismissOtpDialog( activity: NPWallet, v: View) {
            activity.dialog.dismiss()
        }

        /**
         * An empty OTP stops here with a field error. Otherwise the user must confirm the stored
         * mobile number and amount before any money request is sent.
         */
        private fun showConfirmDialog( etotp: EditText, activity: NPWallet, stRefNo: String, v: View) {
            val enterotp =etotp.text.toString()
            if (enterotp == "") {
                etotp.error = activity.resources.getString(R.string.nppls_otp)
                etotp.requestFocus(0)
                return
            }
            val message = "Transaction Confirmation\n"+"Mobile No. : "+activity.getWalletMobile()+"\n"+"Amount : "+activity.getWalletAmount()
            val awesomeDialog =
                AwesomeInfoDialog(activity)
            awesomeDialog.setTitle(R.string.app_name)
            awesomeDialog.setMessage(message)
            awesomeDialog.setColoredCircle(R.color.dialogInfoBackgroundColor)
            awesomeDialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
            awesomeDialog.setCancelable(true)
            awesomeDialog.setPositiveButtonText(activity.getString(R.string.dialog_yes_button))
            awesomeDialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
            awesomeDialog.setPositiveButtonTextColor(R.color.white)
            awesomeDialog.setNegativeButtonText(activity.getString(R.string.dialog_no_button))
            awesomeDialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
            awesomeDialog.setNegativeButtonTextColor(R.color.white)
            awesomeDialog.setPositiveButtonClick(object : Closure {
                override fun exec() {
                    // The wallet values are read when Yes is pressed, which still gives the ones
                    // stored by the last sendOtp call.
                    dispatchSendMoney(activity, activity.getWalletAmount(), activity.getWalletMobile(), enterotp, stRefNo)
                }
            })
            awesomeDialog.setNegativeButtonClick(object : Closure {
                // No does nothing, so no request is sent and the OTP dialog stays open.
                override fun exec() {
                }
            })
            awesomeDialog.show()
        }
    }
}
