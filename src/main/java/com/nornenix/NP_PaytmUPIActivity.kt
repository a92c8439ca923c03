/*
 * Creates a UPI payment request for a customer and offers the returned link for sharing. onCreate
 * binds the name, mobile and email fields and the pay button. The button leads to onPayClicked,
 * which checks the name and mobile before calling createUpiRequest. On a zero STCODE, the response
 * handler shows STMSG with the link, offers Ok or Share, and clears all three inputs; any other
 * code shows STMSG as an error. The input fields are nullable and read with !!, so every path
 * needs onCreate to have run first.
 */
package com.nornenix

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.nornenix.BeansLib.AppState
import com.nornenix.interface_.ResponseHandler
import org.json.JSONObject

open class NP_PaytmUPIActivity : MainActivity() {
    /**
     * Bound in onCreate to the layout's views and exposed through the getters below.
     */
    private var custName: EditText? =null
    private var  custMobile: EditText? =null
    private var  custEmail: EditText? = null
    private var payButton: Button? = null
    /**
     * Does not call the superclass. Instead it opens the home page with a "backpage" extra of
     * "home", finishes this screen and plays the slide-back transition.
     */
    public override fun onBackPressed() {
        val activity = Intent(this, NPHomePage::class.java)
        activity.putExtra("backpage", "home")
        startActivity(activity)
        finish()
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
    private fun createUpiRequest() {
        // CSEM is always sent empty. The name and mobile go in with markup characters escaped.
        callSoapService("<WAREQ><REQTYPE>NPWAPTUA</REQTYPE><CSNM>${TextUtils.htmlEncode(custName!!.text.toString())}</CSNM><CSMN>${TextUtils.htmlEncode(custMobile!!.text.toString())}</CSMN><CSEM></CSEM></WAREQ>",
            "NPWA_PayTMUPIACT",
            "AppService.asmx",
            this,
            object : ResponseHandler {
                // Throws if the response is null. The progress dialog is dismissed in both
                // branches before any dialog is shown.
                override fun handle(response: JSONObject?) {
                    ResponseHandler.ResponseHandlerHelper.handle(this, response)
                    if (response!!.getInt("STCODE") == 0) {
                        dismissProgressDialog()
                        val showmessage = response.getString("STMSG")
                        // LNK is read only on success, and a missing key makes org.json throw
                        // JSONException before any dialog appears.
                        val lnk = response.getString("LNK")
                        val builder = AlertDialog.Builder(this@NP_PaytmUPIActivity)
                        val message = "$showmessage\n$lnk"
                        builder
                            .setMessage(message)
                            .setTitle(AppState.getAppName())
                            .setIcon(R.drawable.npsuccess)
                            .setCancelable(false)
                            .setPositiveButton("Ok") { dialog, which -> dialog.dismiss() }
                            .setNegativeButton("Share") { dialog, which ->
                                dialog.dismiss()
                                // Shares the link as plain text through a system chooser with no
                                // title.
                                val sharingIntent = Intent()
                                sharingIntent.action = Intent.ACTION_SEND
                                sharingIntent.putExtra(
                                    Intent.EXTRA_TEXT,
                                    "UPI request created successfully \n$lnk"
                                )
                                sharingIntent.type = "text/plain"
                                startActivity(
                                    Intent.createChooser(
                                        sharingIntent,
                                        null
                                    )
                                )
                            }
                        builder.create()
                        builder.setCancelable(false)
                        // The dialog cannot be cancelled, so it closes only through Ok or Share.
                        builder.show()
                        // The inputs are cleared right after the dialog is shown. The link stays
                        // available through the dialog message and the share text.
                        custName!!.setText("")
                        custMobile!!.setText("")
                        custEmail!!.setText("")
                    } else {
                        dismissProgressDialog()
                        showErrorDialog(this@NP_PaytmUPIActivity, response.getString("STMSG"), R.drawable.nperror)
                    }
                }
            })
    }

    fun getCustEmail(): EditText? {
        return custEmail
    }

    fun getCustMobile(): EditText? {
        return custMobile
    }

    fun getCustName(): EditText? {
        return custName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npupipaytm_layout)
        val colorcode = AppState.getColour()
        // Color.parseColor throws IllegalArgumentException if the stored colour string is not in a
        // form it accepts.
        val colorDrawable = ColorDrawable(Color.parseColor(colorcode))
        val actionBar = supportActionBar
        actionBar!!.setBackgroundDrawable(colorDrawable)
        custName = findViewById(R.id.np_etcustname)
        custMobile = findViewById(R.id.np_etcustmobno)
        custEmail = findViewById(R.id.np_etcustemail)
        payButton = findViewById(R.id.nppaytmupi_btn)
        val deeplinkImage = findViewById<ImageView>(R.id.img)
        var uri:Uri =Uri.parse("")
        payButton!!.setOnClickListener { view: View? -> onPayClicked(this@NP_PaytmUPIActivity, view) }
    }

    companion object {
        /**
         * Only the name and mobile are checked; the email field is never read. An empty name fails
         * first, so a bad mobile number is reported only once a name is present.
         */
        private fun onPayClicked(activity: NP_PaytmUPIActivity, v: View?) {
            val custName1 = activity.custName!!.text.toString()
            val len = custName1.length
            if (len == 0) {
                activity.showErrorDialog(activity, activity.resources.getString(R.string.np_plsentercustname), R.drawable.nperror)
                return
            }
            val custMobile1 = activity.custMobile!!.text.toString()
            // The length must be exactly 10 characters. For example, a 9-character entry or an
            // 11-character entry with a space both show the mobile error.
            if (custMobile1.length == 10) {
                activity.createUpiRequest()
            } else {
                activity.showErrorDialog(activity, activity.resources.getString(R.string.np_plsentercustmob), R.drawable.nperror)
            }
        }
    }
}
