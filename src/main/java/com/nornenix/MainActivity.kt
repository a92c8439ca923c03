/*
 * A base activity that other screens extend, holding shared session fields, a blocking progress
 * dialog, error alerts and a SOAP call helper. callSoapService wraps a request with
 * buildSoapEnvelope, which stamps in the session, access key and location from AppState, and posts
 * it with AndroidNetworking. The reply's "WARESP" JSON either finishes the screen with a result or
 * goes to the caller's ResponseHandler. The progress dialog is shared state: showProgressDialog
 * replaces it and dismissProgressDialog closes whichever one is current. saveImage decodes a
 * Base64 image and writes it under a folder named after AppState.appName.
 */
package com.nornenix

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.AppState
import com.nornenix.BeansLib.TitledCountBean
import com.nornenix.interface_.ResponseHandler
import java.io.File
import java.io.FileOutputStream
import java.net.URLEncoder
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONObject

open class MainActivity : AppCompatActivity() {

    /**
     * Built only for "NPWA_UBBillVerify" calls and kept afterwards, so it holds the last
     * bill-verify client; other calls leave it untouched.
     */
    private var httpClient: OkHttpClient? = null
    /**
     * Reassigned on every showProgressDialog call, so only the most recent dialog can be dismissed
     * through this field.
     */
    lateinit var progressDialog: ProgressDialog

    /**
     * Mutable fields for subclasses to fill; callSoapService itself writes only message, when the
     * server returns status code 2.
     */
    var message = ""; lateinit var beansHelper: TitledCountBean; var billerCode = ""
    var soapAction = ""; var mobileNumber = ""; var accountNumber = ""; var customerName = ""
    var tokenValue = ""; var imageBase64 = ""; var serviceName = ""; var sessionId = ""
    var reference = ""; var transactionId = ""; var pin = ""; var amountValue = ""; var logoPath = ""
    var provider = ""; var billRef = ""; var productCode = ""; var ticket = ""; var deviceId = ""
    var reportDate = ""; var language = ""

    fun resetResult(string: String) {}

    /**
     * Gives true only for the exact MEDIA_MOUNTED state, so read-only media counts as not mounted.
     */
    open fun isExternalStorageMounted(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * The isInitialized check lets this run before any dialog was ever shown without throwing.
     */
    open fun dismissProgressDialog() { if (this::progressDialog.isInitialized && progressDialog.isShowing) progressDialog.dismiss() }

    /**
     * Flag 0 is Base64.DEFAULT; malformed Base64 input makes Base64.decode throw
     * IllegalArgumentException.
     */
    open fun decodeBase64Image(str: String): Bitmap { val d = Base64.decode(str, 0); return BitmapFactory.decodeByteArray(d, 0, d.size) }

    /**
     * The custom layout is set after show(), and cancel by back press or outside touch is
     * disabled, so only dismissProgressDialog closes the dialog.
     */
    open fun showProgressDialog(context: Context) {
        try { progressDialog = ProgressDialog(context); progressDialog.show(); progressDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog.setContentView(R.layout.npprogress_dialog); progressDialog.isIndeterminate = true; progressDialog.setCancelable(false); progressDialog.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) { e.printStackTrace(); showErrorDialog(context, context.resources.getString(R.string.nperror_occured), R.drawable.nperror) }
    }

    /**
     * str is the operation element name, used for both the opening and closing tag; the header
     * values are read from AppState at call time, and "" is returned if encoding throws.
     */
    fun buildSoapEnvelope(input: String, str: String): String {
        // URL-encoding turns the request's markup into percent escapes, e.g. "<WAREQ>" becomes
        // "%3CWAREQ%3E", so it sits as text inside sRequest instead of nesting as XML.
        try { val encode = URLEncoder.encode(input, "utf-8")
            return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Header><NTAWLASoapHeader xmlns=\"http://tempuri.org/\"><SessionID>" +
                    AppState.sessionKey + "</SessionID><AccessKey>" +
                    AppState.accessKey + "</AccessKey><Latitude>" +
                    AppState.latitude + "</Latitude><Longitude>" +
                    AppState.longitude + "</Longitude></NTAWLASoapHeader></soap:Header><soap:Body><" + str + " xmlns=\"http://tempuri.org/\"><sRequest>" + encode + "</sRequest></" + str + "></soap:Body></soap:Envelope>"
        } catch (e: Exception) { e.printStackTrace(); return "" }
    }

    private fun onDialogOk(dialog: DialogInterface, which: Int) { dialog.dismiss() }

    /**
     * Shows a non-cancellable alert titled AppState.appName whose only button dismisses it.
     * NullPointerException and IllegalStateException are rethrown as new exceptions without the
     * original message; other exceptions are only printed.
     */
    open fun showErrorDialog(context: Context, message: String, icon: Int) {
        try { val builder = AlertDialog.Builder(context)
            builder.setMessage(message).setTitle(AppState.appName).setIcon(icon).setCancelable(false).setPositiveButton("Ok") { dialog, which -> onDialogOk(dialog, which) }
            builder.create(); builder.setCancelable(false); builder.show()
        } catch (e: NullPointerException) { e.printStackTrace(); throw NullPointerException()
        } catch (e: IllegalStateException) { e.printStackTrace(); throw IllegalStateException()
        } catch (e: Exception) { e.printStackTrace() }
    }

    /**
     * The format is matched by suffix, ignoring case: "a.JPG" picks JPEG and "a.png" picks PNG.
     * Any other suffix still creates the file but compresses nothing into it. Android ignores the
     * quality value of 90 for PNG.
     */
    @Throws(Exception::class)
    open fun saveImage(str: String, strivsName: String, format: String): File {
        val decodeBase64Image = decodeBase64Image(str)
        // The Pictures directory is used when external storage is mounted, otherwise the app's
        // internal files directory, always under a folder named AppState.appName.
        val externalStoragePublicDirectory = if (isExternalStorageMounted()) Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) else filesDir
        val file = File(externalStoragePublicDirectory.absoluteFile.toString() + "/" + AppState.appName)
        if (!file.exists() && !file.mkdirs()) file.mkdirs()
        val f = File(externalStoragePublicDirectory.absoluteFile.toString() + "/" + AppState.appName + "/" + strivsName)
        // An existing file of the same name is deleted first, so the new image replaces it.
        if (f.exists()) f.delete()
        val fileOutputStream = FileOutputStream(file.absolutePath + "/" + strivsName)
        when {
            format.endsWith(".jpeg", true) || format.endsWith(".jpg", true) -> decodeBase64Image.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)
            format.endsWith(".png", true) -> decodeBase64Image.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)
        }
        // The returned File names the same path the stream wrote to.
        fileOutputStream.flush(); fileOutputStream.close(); return f
    }

    override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState) }

    /**
     * The request is wrapped in WAREQ and enveloped under the action name. It is posted to
     * AppState.url + path with the action as the tag, and the reply is handed to response unless
     * its status code is 2.
     */
    fun callSoapService(request: String, action: String, path: String, context: Context, response: ResponseHandler) {
        try {
            // No progress dialog is shown for the logo request, which is why the dismissals below
            // repeat this check; a failed logo reply shows no error either.
            if (action != "NPWA_GetServiceLogo") showProgressDialog(context)
            val envelope = buildSoapEnvelope("<WAREQ>$request</WAREQ>", action)
            // Bill verification gets its own client with 120 second timeouts
            if (action == "NPWA_UBBillVerify") { val okHttp = OkHttpClient().newBuilder(); okHttp.connectTimeout(120, TimeUnit.SECONDS); okHttp.readTimeout(120, TimeUnit.SECONDS); okHttp.writeTimeout(120, TimeUnit.SECONDS); httpClient = okHttp.build() }
            // The tag equals the action name, so requests of one action can be cancelled together
            // through AndroidNetworking's tag-based cancel.
            val request1 = AndroidNetworking.post((AppState.url + path)); request1.setContentType("application/soap+xml")
            request1.addByteBody(envelope.toByteArray(Charsets.UTF_8)); request1.setTag(action); request1.setPriority(Priority.HIGH)
            // Every other action goes out on AndroidNetworking's default client.
            if (action == "NPWA_UBBillVerify") { request1.setOkHttpClient(httpClient) }
            request1.build().getAsString(object : StringRequestListener {
                override fun onResponse(response2: String) {
                    // An empty body skips the handler and shows an error.
                    if (response2.length != 0) { dismissProgressDialog()
                        // The JSON is cut from the first "{" to the last "}" so text around it is
                        // dropped. A body with no "{" makes substring throw, and the catch
                        // dismisses the dialog and shows an error.
                        try { val jSONObject = JSONObject(response2.substring(response2.indexOf("{"), response2.lastIndexOf("}") + 1)).getJSONObject("WARESP")
                            if (action != "NPWA_GetServiceLogo") dismissProgressDialog()
                            // Status code 2 closes the screen and hands the server message back to the caller
                            if (jSONObject.getInt("STCODE") == 2) { message = jSONObject.getString("STMSG"); val intent = Intent(); intent.putExtra("msg", message); setResult(Activity.RESULT_OK, intent); finish()
                            } else { response.handle(jSONObject) }
                        } catch (e: Exception) { e.printStackTrace(); if (action != "NPWA_GetServiceLogo") { dismissProgressDialog()
                            showErrorDialog(context, context.resources.getString(R.string.nperror_occured), R.drawable.nperror) } }
                    } else if (action != "NPWA_GetServiceLogo") { dismissProgressDialog(); showErrorDialog(context, context.resources.getString(R.string.nperror_occured), R.drawable.nperror) }
                }
                // Unlike the reply path, a network error shows a dialog even for the logo request;
                // the detail gets a trailing space appended.
                override fun onError(anError: ANError) { if (action != "NPWA_GetServiceLogo") dismissProgressDialog()
                    showErrorDialog(context, anError.errorDetail + " ", R.drawable.nperror)
                }
            })
        } catch (e: Exception) { e.printStackTrace() }
    }

    init { LinkedHashMap<Any, Any>() }
}
