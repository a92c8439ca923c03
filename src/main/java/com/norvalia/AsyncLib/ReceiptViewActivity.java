/*
 * Downloads a transaction receipt from the SOAP service and either shows it as an image or saves
 * it as a PDF, then reports the saved File to a FileCallback. start records the receipt type,
 * shows the progress dialog and calls requestReceipt, which picks the request code for that type,
 * wraps it in a SOAP envelope and queues a Volley POST tagged "TrnStatus_Req". On a status-0
 * reply, STMSG supplies the file name, type and Base64 content: image types open a dialog, and
 * PDFs are decoded and written under a folder in Pictures or the internal files directory, asking
 * for storage permission first when it is missing. onRequestPermissionsResult finishes the save
 * once permission is granted. Most string fields are static, so every instance shares them.
 */
package com.norvalia.AsyncLib;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AppUtils;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.FileCallback;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ReceiptViewActivity extends AppCompatActivity
{
    /**
     * Static, so a later receipt request overwrites the transaction id, receipt type and file name
     * of an earlier one; fileName is the name saveFileFromBase64 writes to.
     */
    public static String responseText = "", requestXml, requestBody,transactionId, receiptType, fileName, fileType;
    BasePage basePage;
    JSONObject responseRoot, responseJson;
    /**
     * Stays null unless a PDF is written, so the callback gets null for images, non-zero status
     * codes and pending permission requests; it is never reset, so a later call on the same
     * instance can see an earlier file.
     */
    File savedFile = null;

    FileCallback fileListener;
    /**
     * Holds the Base64 file content read from FI; both the image dialog and the PDF save decode
     * it.
     */
    private String fileId;

    private Context context;

    /**
     * The constructor's assignment to transactionId writes the static field, shared by all
     * instances.
     */
    public ReceiptViewActivity(Context context, FileCallback listener, String trnId) {
        this.context = context;
        this.fileListener = listener;
        this.transactionId = trnId;

    }

    /**
     * Decodes the Base64 text and writes the bytes to <directory>/<folder>/<fileName>, returning
     * that File. A null argument leaves decodedBytes null, so the write below then throws and the
     * caller's catch handles it.
     */
    private File saveFileFromBase64(String base64String) throws Exception {
        long currentTime = System.currentTimeMillis();

        byte[] decodedBytes = null;
        if (base64String != null) {
            decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
        }
        File directory;
        // Uses external Pictures when available, otherwise the app's internal files directory.
        if (basePage.isExternalStorageAvailable()) {
            // Use external storage for the file
            directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            // Use internal storage for the file
            directory = context.getFilesDir();
        }

        // The folder is created when missing, and mkdirs is tried a second time if the first call
        // fails; if both fail, opening the output stream throws.
        File customDirectory = new File(directory.getAbsoluteFile() + "/"+ AppConfig.getFolderName());
        if (!customDirectory.exists()) {
            boolean dirCreated = customDirectory.mkdirs();
            if (!dirCreated) {
                customDirectory.mkdirs();
            }
        }
        File file = new File(directory.getAbsoluteFile() + "/"+ AppConfig.getFolderName()+"/" + fileName);
        // The canonical-path check rejects names that resolve outside the folder; for example a
        // fileName of "../x.pdf" resolves to the parent directory, so an IOException is thrown
        // before anything is written.
        String basePath = customDirectory.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        // Any existing file with the same name is removed before the new content is written.
        if (file.exists()) {
            file.delete();
        }


        // Write the decoded bytes to the file path
        String saveFileNamePath = customDirectory.getAbsolutePath() + "/" + fileName;
        // The stream is closed in finally so it is released even when the write throws.
        FileOutputStream fos = new FileOutputStream(saveFileNamePath);
        try {
            fos.write(decodedBytes);
            fos.flush();
        } finally {
            fos.close();
        }

        // The returned File points to the same path that was just written, built from the same
        // directory, folder and fileName.
        return file;
    }


    /**
     * Only two receipt types map to request codes; any other value leaves requestXml as the
     * previous call left it, and receiptType becomes the SOAP operation name.
     */
    protected void requestReceipt() {
        switch (receiptType) {
            case "GetTopupRequestReceipt":
                requestXml = AppUtils.buildReceiptRequest("GTRR", transactionId);
                break;
            case "GetOfflineTransactionReceipt":
                requestXml = AppUtils.buildReceiptRequest("OFFTRNREC",transactionId);
                break;
        }
        // Generate Soap Request
        requestBody = BasePage.buildSoapEnvelope(requestXml,receiptType);
        // Copying the envelope into a final local means getBody sends this request's body even if
        // the static requestBody is replaced by another call before Volley sends it.
        final String body = requestBody;

        try {

            String URL = AppConfig.getBaseUrl() + "service.asmx";

            Request<String> strReq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("252", response);
                    // Cancels any other requests still pending under the same tag once a reply
                    // arrives.
                    AppController.getInstance().getRequestQueue().cancelAll("TrnStatus_Req");
                    responseText = response;
                    if (responseText != null && !responseText.isEmpty()) {
                        try {

                            // Parses only the text from the first '{' to the last '}' inclusive,
                            // so JSON wrapped in SOAP XML is extracted; a reply with no brace
                            // makes substring throw and shows the error alert.
                            responseJson = new JSONObject(
                                    responseText.substring(responseText
                                            .indexOf("{"), responseText
                                            .lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2",
                                    "" + responseJson);
                            responseRoot = responseJson.getJSONObject("MRRESP");
                            String stcode = responseRoot.getString("STCODE");
                            Session.setStatusCode(stcode);

                            if (stcode.equals("0")) {

                                // STMSG must be an object holding FN, FT and FI; a missing key
                                // throws and lands in the outer catch, skipping the callback.
                                JSONObject stmsg = responseRoot.getJSONObject("STMSG");
                                fileName = stmsg.getString("FN");
                                fileType = stmsg.getString("FT");
                                fileId = stmsg.getString("FI");

                                // The type is compared with its leading dot and ignoring case, so
                                // ".JPG" counts as an image; any other type is neither shown nor
                                // saved, and the callback below still runs.
                                if (fileType.equalsIgnoreCase(".jpeg") || fileType.equalsIgnoreCase(".jpg") || fileType.equalsIgnoreCase(".png"))
                                {
                                    showImageDialog(fileId);
                                } else if (fileType.equalsIgnoreCase(".pdf")) {
                                    // A failure here is reported, but the listener is still notified below
                                    try {
                                        // Both branches ask for the same permission with request
                                        // code 2, which onRequestPermissionsResult uses to finish
                                        // the PDF save later; the casts require context to be an
                                        // Activity.
                                        if (ContextCompat.checkSelfPermission(context,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                ActivityCompat.requestPermissions((Activity)context,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        2);
                                            } else {
                                                // No explanation needed, we can request the permission
                                                ActivityCompat.requestPermissions((Activity)context,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        2);
                                            }
                                        } else {
                                            // With permission already granted, the PDF is written
                                            // at once, and the callback below receives the file.
                                            savedFile = saveFileFromBase64(fileId);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Crashlytics.logException(e);
                                        BasePage.showAlertDialog(context, "252  " + context.getResources().getString(com.norvalia.StringIds.error_occured), com.norvalia.ResourceIds.error);
                                    }

                                }



                            } else {
                                Session.setStatusMessage(responseRoot.getString("STMSG"));
                            }
                            // The callback runs on every status-0 or non-zero reply that parses,
                            // including while a permission request is still pending, in which case
                            // it receives savedFile before the PDF exists.
                            BasePage.dismissProgressDialog();
                            fileListener.onFileResult(savedFile);


                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(context, "252  " + context.getResources().getString(com.norvalia.StringIds.error_occured), com.norvalia.ResourceIds.error);
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(context, "252  " + context.getResources().getString(com.norvalia.StringIds.error_occured), com.norvalia.ResourceIds.error);
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("252",
                            "Error: " + error.getMessage());
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    // basePage is created in start, so this handler relies on start having been
                    // used to send the request.
                    String msg = basePage.getErrorMessage(context, "252", error);
                    BasePage.showAlertDialog(context, msg, com.norvalia.ResourceIds.error);



                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return body.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // Set the retry policy, then add the request to the request queue
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    1,
                    1));

            // The retry policy set above uses the configured timeout, one retry and a backoff
            // multiplier of 1, doubling the timeout for the retry; the tag groups this request for
            // cancelling.
            AppController.getInstance().addToRequestQueue(strReq, "TrnStatus_Req");

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

    }

    /**
     * rcType selects the request code and the SOAP operation name, so it must be one of the two
     * types handled in requestReceipt.
     */
    public void start(String rcType) {

        receiptType = rcType;

        basePage = new BasePage();
        BasePage.showProgressDialog(context);

        requestReceipt();
    }


    /**
     * Completes a save once storage permission is granted: code 2 writes the PDF through
     * saveFileFromBase64, and code 1 saves through basePage.saveBase64Image using fileName and
     * fileType. A denial only shows an alert and never calls the listener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty result array, which the platform gives when the request is interrupted,
                // is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Save the image now that the permission is granted
                    try {
                        savedFile = basePage.saveBase64Image(context, fileId, fileName, fileType);
                        BasePage.dismissProgressDialog();
                        fileListener.onFileResult(savedFile);

                    } catch (Exception e) {
                        BasePage.showAlertDialog(context, "252  " + context.getResources().getString(com.norvalia.StringIds.error_occured), com.norvalia.ResourceIds.error);
                        e.printStackTrace();

                    }
                } else {
                    BasePage.showAlertDialog(context, "Permission Compulsary for Image Save", com.norvalia.ResourceIds.error);
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Save the PDF now that the permission is granted
                    try {
                        savedFile = saveFileFromBase64(fileId);
                        // The progress dialog is dismissed before the listener runs, matching the
                        // order used in onResponse.
                        BasePage.dismissProgressDialog();
                        fileListener.onFileResult(savedFile);

                    } catch (Exception e) {
                        BasePage.showAlertDialog(context, "252  " + context.getResources().getString(com.norvalia.StringIds.error_occured), com.norvalia.ResourceIds.error);
                        e.printStackTrace();

                    }
                } else {
                    BasePage.showAlertDialog(context, "Permission Compulsary for PDF Save", com.norvalia.ResourceIds.error);
                }
                break;
        }
    }

    /**
     * Decodes the Base64 image and shows it in an untitled dialog that the user can close with
     * back or an outside tap.
     */
    void showImageDialog(String base64) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.norvalia.LayoutRes.image_view_layout);
        dialog.setCancelable(true);

        // Find views by ID
        ImageView imgView = dialog.findViewById(com.norvalia.IdRes.imageview);

        Bitmap bitmap = BasePage.decodeBase64Bitmap(base64);
        imgView.setImageBitmap(bitmap);

        dialog.show();
    }
}
