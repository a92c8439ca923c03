/*
 * Collects KYC details and document images on one screen and uploads them in a single request. The
 * Aadhaar check takes two server calls: requestAadharOtp stores requestId, and verifyAadharOtp
 * later sends it back with the OTP, so the calls must run in that order. verifyPanCard stores the
 * verified PAN number, holder name and category for the final upload. Each image tap sets the
 * static imageType before calling openImageSource, whose picker callback scales the image,
 * Base64-encodes it and stores it in the matching data and format fields. Every call posts an XML
 * body wrapped by BasePage.buildSoapEnvelope and treats MRRESP.STCODE 0 in the reply's JSON as
 * success.
 */
package com.zallarex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.ImagePickerNew.ImagePicker;

import org.json.JSONObject;

import java.io.FileNotFoundException;

/**
 * Keeps the whole form state in plain instance fields: the picked images, the typed numbers and
 * the values the server verified. submitKyc reads all of them at send time.
 */
public class E_KYCActivity extends BaseActivity {
    /**
     * Key naming the document that the next picked image belongs to. Every image-view tap writes
     * it just before openImageSource reads it to choose a switch case, and it is also appended to
     * the picker's file name. Because it is static, all instances of this activity share one
     * value. While it is still empty, no case matches, so nothing opens once the camera permission
     * is granted.
     */
    private static String imageType = "";
    /**
     * View references filled by findViewById in onCreate. Every listener and network callback uses
     * them, so they are null until onCreate has run.
     */
    EditText aadharNoInput;
    EditText aadharOtpInput;
    EditText panNoInput;
    EditText gstNoInput;
    EditText electionNoInput;
    EditText drivingNoInput;
    ImageView panImageView;
    ImageView aadharFrontImageView;
    ImageView aadharBackImageView;
    ImageView gstImageView;
    ImageView drivingImageView;
    ImageView electionImageView;
    ImageView shopImageView;
    ImageView memberImageView;
    Button aadharVerifyButton;
    Button aadharSubmitButton;
    Button panVerifyButton;
    LinearLayout submitLayout;
    LinearLayout aadharOtpLayout;

    /**
     * Base64 text of each picked image, produced by BasePage.encodeBitmapToBase64 in the picker
     * callbacks. An empty string means no image was picked. submitKyc sends empty values as they
     * are, and only the two aadhar fields are checked before submitting.
     */
    private String memberImageData = "";
    private String shopImageData = "";
    private String panImageData = "";
    private String aadharFrontImageData = "";
    private String aadharBackImageData = "";
    private String gstImageData = "";
    private String drivingImageData = "";
    private String electionImageData = "";

    /**
     * Format tag sent beside each image: "png" when the picked URI contains ".png", otherwise
     * "jpg". Every callback writes a format field together with its data field, so a pair always
     * comes from the same pick.
     */
    private String panImageFormat = "";
    private String aadharFrontImageFormat = "";
    private String aadharBackImageFormat = "";
    private String drivingImageFormat = "";
    private String electionImageFormat = "";
    private String gstImageFormat = "";
    private String shopImageFormat = "";
    private String memberImageFormat = "";

    /**
     * Request code whose result is read as two grants, camera at index 0 and storage at index 1.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 100;
    /**
     * Request code that openImageSource uses when it asks for the camera permission alone, so its
     * result is read from index 0 only.
     */
    private static final int NEW_PERMISSION_REQUEST_CODE = 200;
    /**
     * Index of "Camera" in the two-item source dialog. openImageSource compares the chosen index
     * with it, and any other index (here only 1, "Image") takes the gallery branch.
     */
    private static final int CAMERA_INTENT = 0;
    /**
     * Request id from a successful requestAadharOtp (STMSG.REQID), which verifyAadharOtp sends
     * back. It stays empty until an OTP request succeeds, and each later successful request
     * overwrites it.
     */
    String requestId = "";
    /**
     * Details from a successful PAN verification (PANO, FNAME, CATEGORY), which submitKyc sends.
     * They stay empty when the PAN was never verified, and the submit button does not require
     * them.
     */
    String panNo = "";
    String panHolderName = "";
    String panCategory = "";

    /**
     * Escapes text for the XML body with HTML entities, so "A&B<1" becomes "A&amp;B&lt;1" and
     * input cannot open or close tags. String.valueOf turns a null argument into the text "null"
     * instead of throwing.
     */
    private static String xmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Second Aadhaar step: sends the requestId from requestAadharOtp together with the number and
     * the typed OTP. On success it hides the OTP row and the verify button, clears the OTP box and
     * shows the server's MSG text. On failure it shows the server's STMSG text.
     */
    private void verifyAadharOtp(final String requestId, final String aadhaarNo, final String otp) {
        try {
            // This check runs before the progress dialog opens, so an offline return leaves
            // nothing to dismiss.
            if (!BasePage.isNetworkConnected(this)) {
                BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            // Closed again in onError and on every path of onResponse.
            BasePage.showProgressDialog(this);
            // Only the three arguments pass through xmlText; the session mobile number and
            // password are placed as they are. buildSoapEnvelope receives the MRREQ body and, as
            // its second argument, the method name.
            String str = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>MAFV</REQTYPE><MOBILENO>" + Session.getMobileNo() + "</MOBILENO><SMSPWD>" + Session.getSmsPassword() + "</SMSPWD><REQ>" + xmlText(requestId)
                    + "</REQ><UID>" + xmlText(aadhaarNo) + "</UID><OTP>" + xmlText(otp) + "</OTP></MRREQ>", "Mrobotics_FinalAadharVerify");
            // Every call in this activity posts to the same service URL with the SOAP 1.2 content
            // type. getBytes uses the platform default charset, which is UTF-8 on Android.
            ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.service.example/mRechargeWSA/Service.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(str.getBytes());
            // The tag repeats the method name given to buildSoapEnvelope, so AndroidNetworking can
            // cancel this request by that tag.
            request.setTag("Mrobotics_FinalAadharVerify");
            request.setPriority(Priority.HIGH);
            // getAsString hands the whole response body to onResponse as one string; a network or
            // HTTP failure goes to onError instead.
            request.build().getAsString(new StringRequestListener() {
                // Failures land here and show the literal text "error" rather than a localized
                // string.
                @Override
                public void onError(ANError aNError) {
                    BasePage.dismissProgressDialog();
                    BasePage.showAlertDialog(E_KYCActivity.this, "error", R.drawable.error);
                }

                @Override
                public void onResponse(String str) {
                    // An empty body shows the generic error and no field changes.
                    if (!str.isEmpty()) {
                        try {
                            // The reply carries JSON inside SOAP markup, so the text from the
                            // first "{" through the last "}" is cut out. For
                            // <r>{"MRRESP":{"STCODE":0}}</r> that is exactly the outer object.
                            // With no "{" the start index is -1, substring throws, and the catch
                            // below reports the error.
                            String substring = str.substring(str.indexOf("{"), str.lastIndexOf("}") + 1);
                            JSONObject optJSONObject = new JSONObject(substring).getJSONObject("MRRESP");
                            // getInt throws when STCODE is missing or not numeric, which also ends
                            // in the catch. Any value other than 0 counts as failure.
                            int statusCode = optJSONObject.getInt("STCODE");
                            // The spinner closes before any result dialog so it does not sit over
                            // it. The call after the if/else closes it again for both branches.
                            BasePage.dismissProgressDialog();
                            if (statusCode == 0) {
                                optJSONObject.getString("STMSG");
                                // On success STMSG is an object holding MSG and STATUS. The
                                // failure branch reads the same key as plain text, so the shape of
                                // STMSG depends on STCODE.
                                JSONObject optJSONObject2 = optJSONObject.getJSONObject("STMSG");
                                String message = optJSONObject2.getString("MSG");
                                optJSONObject2.getString("STATUS");
                                // Hiding the OTP row and the verify button ends the Aadhaar flow
                                // on this screen. The number field stays disabled from the OTP
                                // request step.
                                aadharOtpLayout.setVisibility(View.GONE);
                                aadharVerifyButton.setVisibility(View.GONE);
                                // The OTP box is cleared so the used code does not remain in the
                                // hidden row.
                                aadharOtpInput.setText("");
                                BasePage.showAlertDialog(E_KYCActivity.this, message, R.drawable.success);
                            }else {
                                // The failure text comes straight from the server's STMSG, and the
                                // OTP row stays open so the user can enter a new code.
                                BasePage.showAlertDialog(E_KYCActivity.this, optJSONObject.getString("STMSG"), R.drawable.error);

                            }
                            BasePage.dismissProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showAlertDialog(E_KYCActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            BasePage.dismissProgressDialog();
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(E_KYCActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            });
        } catch (Exception e) {
            BasePage.dismissProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * First Aadhaar step: asks the server to send an OTP for the given number. On success it
     * stores REQID in requestId, shows the OTP row and locks the number field, so the number later
     * sent with the OTP is the one the OTP was issued for.
     */
    private void requestAadharOtp(final String number) {
        try {
            if (!BasePage.isNetworkConnected(this)) {
                BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            BasePage.showProgressDialog(this);
            // ACKEY is sent as an empty element; only the number passes through xmlText.
            String str = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>MAVOTP</REQTYPE><MOBILENO>" + Session.getMobileNo() + "</MOBILENO><SMSPWD>" + Session.getSmsPassword() + "</SMSPWD><UID>" + xmlText(number)
                    + "</UID><ACKEY></ACKEY></MRREQ>", "Mrobotics_AadharVerifyOTP");
            ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.service.example/mRechargeWSA/Service.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(str.getBytes());
            request.setTag("Mrobotics_AadharVerifyOTP");
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError aNError) {
                    BasePage.dismissProgressDialog();
                    BasePage.showAlertDialog(E_KYCActivity.this, "error", R.drawable.error);
                }

                // Same reply handling as verifyAadharOtp: an empty body shows error_occured, and
                // otherwise the JSON is cut out between the outer braces.
                @Override
                public void onResponse(String str) {
                    if (!str.isEmpty()) {
                        try {
                            String substring = str.substring(str.indexOf("{"), str.lastIndexOf("}") + 1);
                            JSONObject optJSONObject = new JSONObject(substring).getJSONObject("MRRESP");
                            // STCODE decides the branch. Any value other than 0 leaves requestId
                            // and the views unchanged.
                            int statusCode = optJSONObject.getInt("STCODE");
                            BasePage.dismissProgressDialog();
                            if (statusCode == 0) {
                                JSONObject optJSONObject2 = optJSONObject.getJSONObject("STMSG");
                                // The OTP submit button sends this field, so it is stored before
                                // the OTP row becomes visible and usable.
                                requestId = optJSONObject2.getString("REQID");
                                String message = optJSONObject2.getString("MSG");

                                aadharOtpLayout.setVisibility(View.VISIBLE);
                                // Locking the number keeps it equal to the one the OTP was issued
                                // for. Nothing in this class enables the field again.
                                aadharNoInput.setEnabled(false);
                                BasePage.showAlertDialog(E_KYCActivity.this, message, R.drawable.success);
                            } else {
                                // On failure the number field stays editable, so the user can
                                // correct it and ask again.
                                BasePage.showAlertDialog(E_KYCActivity.this, optJSONObject.getString("STMSG"), R.drawable.error);
                            }
                            BasePage.dismissProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showAlertDialog(E_KYCActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            BasePage.dismissProgressDialog();
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(E_KYCActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            });
        } catch (Exception e) {
            BasePage.dismissProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * One-step PAN check: sends the typed number and, on success, stores the returned PAN number,
     * holder name and category in the fields that submitKyc forwards. It then hides the verify
     * button and locks the input.
     */
    private void verifyPanCard(final String number) {
        try {
            if (!BasePage.isNetworkConnected(E_KYCActivity.this)) {
                BasePage.showAlertDialog(E_KYCActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            BasePage.showProgressDialog(E_KYCActivity.this);
            // Only the PCNO value is escaped; the session values go in as they are.
            String str = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>MROPV</REQTYPE><MOBILENO>" + Session.getMobileNo() + "</MOBILENO><SMSPWD>" + Session.getSmsPassword() + "</SMSPWD><PCNO>" + xmlText(number)
                    + "</PCNO></MRREQ>", "Mrobotics_PanCardVerify");
            ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.service.example/mRechargeWSA/Service.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(str.getBytes());
            request.setTag("Mrobotics_PanCardVerify");
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError aNError) {
                    BasePage.dismissProgressDialog();
                    BasePage.showAlertDialog(E_KYCActivity.this, "error", R.drawable.error);
                }

                @Override
                public void onResponse(String str) {
                    if (!str.isEmpty()) {
                        try {
                            // Same brace cut as the other calls: the JSON between the first "{"
                            // and the last "}" is parsed, and MRRESP is read from it.
                            String substring = str.substring(str.indexOf("{"), str.lastIndexOf("}") + 1);
                            JSONObject optJSONObject = new JSONObject(substring).getJSONObject("MRRESP");
                            int statusCode = optJSONObject.getInt("STCODE");
                            BasePage.dismissProgressDialog();
                            if (statusCode == 0) {
                                optJSONObject.getString("STMSG");
                                JSONObject optJSONObject2 = optJSONObject.getJSONObject("STMSG");
                                // These three values come from the server, not from the input box.
                                // submitKyc sends them in PANO, FNAME and CTEGORY, while the typed
                                // number goes in PAN.
                                panNo = optJSONObject2.getString("PANO");
                                panHolderName = optJSONObject2.getString("FNAME");
                                panCategory = optJSONObject2.getString("CATEGORY");
                                String message = optJSONObject2.getString("MSG");
                                // Hiding the button and locking the input leave no path to
                                // verifyPanCard, so the stored values cannot be replaced by those
                                // of a different number.
                                panVerifyButton.setVisibility(View.GONE);
                                panNoInput.setEnabled(false);
                                BasePage.showAlertDialog(E_KYCActivity.this, message, R.drawable.success);
                            } else {
                                // A failed check leaves panNo, panHolderName and panCategory
                                // unchanged, which means empty on a first attempt.
                                BasePage.showAlertDialog(E_KYCActivity.this, optJSONObject.getString("STMSG"), R.drawable.error);
                            }
                            BasePage.dismissProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showAlertDialog(E_KYCActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            BasePage.dismissProgressDialog();
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(E_KYCActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the final KYC upload. adharNo and panNo are the trimmed inputs; panPanNo, panPanName
     * and panCategory are the values saved by verifyPanCard. The GST, driving and election numbers
     * are read again from their inputs here, untrimmed. Every image field is sent, filled or
     * empty.
     */
    private void submitKyc(final String adharNo, final String panNo, final String panPanNo, final String panPanName, final String panCategory) {
        try {
            if (!BasePage.isNetworkConnected(this)) {
                BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            BasePage.showProgressDialog(this);
            // Image data and format values go in without xmlText: Base64 text and the fixed
            // "png"/"jpg" tags contain no XML special characters, while all typed or server-given
            // text is escaped. An image that was never picked produces an empty element such as
            // <GSI></GSI>.
            String str = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>MKYC</REQTYPE><MOBILENO>" + Session.getMobileNo() + "</MOBILENO><SMSPWD>" + Session.getSmsPassword()
                    + "</SMSPWD><MCODE></MCODE>" +
                    "<SHE>" + shopImageFormat + "</SHE><SHI>" + shopImageData + "</SHI>" +    //SHOP Image Info
                    "<ME>" + memberImageFormat + "</ME><MI>" + memberImageData + "</MI>" +   //Member Image Info
                    "<PAN>" + xmlText(panNo) + "</PAN><PANI>" + panImageData + "</PANI>" +
                    "<PANE>" + panImageFormat + "</PANE>" +
                    "<ACN>" + xmlText(adharNo) + "</ACN><ACI>" + aadharFrontImageData + "</ACI>" +  //Aadhar Image Info
                    "<ACE>" + aadharFrontImageFormat + "</ACE>" +
                    "<ACBI>" + aadharBackImageData + "</ACBI><ACBE>" + aadharBackImageFormat + "</ACBE>" +
                    "<GSI>" + gstImageData + "</GSI><GSE>" + gstImageFormat + "</GSE>" +  //Optional Info
                    "<ELI>" + electionImageData + "</ELI><ELE>" + electionImageFormat + "</ELE>" +
                    "<DVI>" + drivingImageData + "</DVI><DVE>" + drivingImageFormat + "</DVE>" +
                    "<PANO>" + xmlText(panPanNo) + "</PANO><FNAME>" + xmlText(panPanName) + "</FNAME><CTEGORY>" + xmlText(panCategory) +
                    "</CTEGORY><GSTNO>" + xmlText(gstNoInput.getText().toString()) + "</GSTNO>" +  //GST
                    "<DNO>" + xmlText(drivingNoInput.getText().toString()) + "</DNO><ENO>" + xmlText(electionNoInput.getText().toString()) + "</ENO>" +
                    "</MRREQ>", "MRobotics_KYCUpload");
            // Same endpoint, content type and priority as the verification calls, but this body
            // carries every Base64 image, so it is the largest request on the screen.
            ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://api.service.example/mRechargeWSA/Service.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(str.getBytes());
            request.setTag("MRobotics_KYCUpload");
            request.setPriority(Priority.HIGH);
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError aNError) {
                    BasePage.dismissProgressDialog();
                    BasePage.showAlertDialog(E_KYCActivity.this, "error", R.drawable.error);
                }

                // Reply parsing matches the other calls, except that STMSG is read as plain text
                // on success too.
                @Override
                public void onResponse(String str) {
                    if (!str.isEmpty()) {
                        try {
                            String substring = str.substring(str.indexOf("{"), str.lastIndexOf("}") + 1);
                            JSONObject optJSONObject = new JSONObject(substring).getJSONObject("MRRESP");
                            int statusCode = optJSONObject.getInt("STCODE");
                            BasePage.dismissProgressDialog();
                            if (statusCode == 0) {
                                String message = optJSONObject.getString("STMSG");
                                // The KYC status "1" and the completion message are written to
                                // Session before the dialog appears. Other screens therefore see
                                // KYC as done even if the user never taps Ok.
                                Session.setKycStatus("1");
                                Session.setKycMessage("KYC is Completed");

                                // The dialog cannot be cancelled; its Ok button opens HomePage
                                // with FLAG_ACTIVITY_CLEAR_TOP.
                                E_KYCActivity.showMessageAndGoHome(E_KYCActivity.this, message, R.drawable.success);
                            } else {
                                BasePage.showAlertDialog(E_KYCActivity.this, optJSONObject.getString("STMSG"), R.drawable.error);

                            }
                            // Closes the spinner for both branches. showMessageAndGoHome also
                            // closes it before building its own dialog.
                            BasePage.dismissProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A malformed reply after a sent upload shows error_occured and leaves
                            // the Session KYC values untouched.
                            BasePage.showAlertDialog(E_KYCActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            BasePage.dismissProgressDialog();
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(E_KYCActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the bitmap so its longer side becomes wantedWidth while the aspect ratio is kept. For
     * 1600x1200 the factor is 1.333, so the height is 400/1.333, truncated to 300, and the width
     * is 400. For 1200x1600 the factor is 0.75, giving 400 high and 300 wide.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth) {
        float factor = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        int newWidth;
        int newHeight;
        // A factor above 1 means landscape. A square (factor exactly 1) takes the else branch and
        // becomes wantedWidth on both sides.
        if (factor > 1) {//Width Higher than height
            newHeight = (int) (wantedWidth / factor);
            newWidth = wantedWidth;
        } else {
            newHeight = wantedWidth;
            newWidth = (int) (wantedWidth * factor);
        }
        // The true flag turns on bilinear filtering, which gives smoother results when the image
        // is shrunk.
        Bitmap mutableBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        return mutableBitmap;
    }

    /**
     * Back returns to HomePage, clearing the activities above it if it is already in the task.
     * finish then removes this screen, so any unsent form data in the instance fields is dropped.
     */
    @Override
    public void onBackPressed() {
        Intent j = new Intent(this, HomePage.class);
        j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(j);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e_kyc_layout);
        // Installs CrashHandler as the default handler only when the current one is not already a
        // CrashHandler, so recreating this activity does not replace an existing handler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        // The action bar background uses statusBarColor, and the title is drawn white through an
        // HTML font tag.
        ColorDrawable statusColor = new ColorDrawable(getResources().getColor(R.color.statusBarColor));
        actionBar.setBackgroundDrawable(statusColor);
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.ekyc) + "</font>"));

        String[] PERMISSIONS;
        // On Android 13 (TIRAMISU) and later, image access uses READ_MEDIA_IMAGES; older versions
        // ask for the external storage pair instead. Both sets include CAMERA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS = new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.CAMERA};
        } else {
            PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA};
        }
        // Asked once on open with request code 1. onRequestPermissionsResult has no case for 1, so
        // the answer itself triggers nothing, and openImageSource checks the camera permission
        // again before each pick.
        if (!BasePage.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
        // All views are bound before any listener is set, because every listener below refers to
        // them.
        aadharOtpLayout = (LinearLayout) findViewById(R.id.layout_adharotp);
        aadharNoInput = (EditText) findViewById(R.id.et_adharcard_no);
        aadharOtpInput = (EditText) findViewById(R.id.et_aadhar_otp);
        panNoInput = (EditText) findViewById(R.id.et_pancard_no);
        panImageView = (ImageView) findViewById(R.id.image_pancard);
        aadharFrontImageView = (ImageView) findViewById(R.id.image_adharcard);
        gstImageView = (ImageView) findViewById(R.id.proof_gst_image);
        drivingImageView = (ImageView) findViewById(R.id.proof_driving_image);
        electionImageView = (ImageView) findViewById(R.id.proof_election_image);
        aadharBackImageView = (ImageView) findViewById(R.id.image_aadhar_Back);
        shopImageView = (ImageView) findViewById(R.id.image_shop);
        memberImageView = (ImageView) findViewById(R.id.imge_user);
        aadharVerifyButton = (Button) findViewById(R.id.btn_aadharverify);
        aadharSubmitButton = (Button) findViewById(R.id.btn_aadharsubmit);
        panVerifyButton = (Button) findViewById(R.id.btn_panverify);
        submitLayout = (LinearLayout) findViewById(R.id.btn_submit);
        drivingNoInput = (EditText) findViewById(R.id.proof_driving_no);
        gstNoInput = (EditText) findViewById(R.id.proof_gst_no);
        electionNoInput = (EditText) findViewById(R.id.proof_election_no);
        // Each image view opens a two-item chooser whose index (0 for Camera, 1 for Image) goes to
        // openImageSource. imageType must be written before that call, because openImageSource
        // reads it to choose which fields receive the picture. The -1 leaves no item preselected,
        // and choosing an item dismisses the dialog at once.
        panImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] items = new CharSequence[]{"Camera", "Image"};
                AlertDialog.Builder singleChoice = new AlertDialog.Builder(E_KYCActivity.this);

                singleChoice.setSingleChoiceItems(items, -1, (dialog, which) -> {
                            dialog.dismiss();
                            imageType = "pancard";
                            openImageSource(which);
                        }
                );
                AlertDialog dialog = singleChoice.create();
                dialog.show();
            }
        });
        // Key "aadhar" sends the pick to aadharFrontImageData and aadharFrontImageFormat, which
        // the submit button requires.
        aadharFrontImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] items = new CharSequence[]{"Camera", "Image"};
                AlertDialog.Builder singleChoice = new AlertDialog.Builder(E_KYCActivity.this);

                singleChoice.setSingleChoiceItems(items, -1, (dialog, which) -> {
                            dialog.dismiss();
                            imageType = "aadhar";
                            openImageSource(which);
                        }
                );
                AlertDialog dialog = singleChoice.create();
                dialog.show();
            }
        });
        // Key "backaadhar" fills the aadhar back pair, which the submit button also requires.
        aadharBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] items = new CharSequence[]{"Camera", "Image"};
                AlertDialog.Builder singleChoice = new AlertDialog.Builder(E_KYCActivity.this);

                singleChoice.setSingleChoiceItems(items, -1, (dialog, which) -> {
                            dialog.dismiss();
                            imageType = "backaadhar";
                            openImageSource(which);
                        }
                );
                AlertDialog dialog = singleChoice.create();
                dialog.show();
            }
        });

        // Key "gst" fills the GST image pair. The GST number box is read separately by submitKyc.
        gstImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] items = new CharSequence[]{"Camera", "Image"};
                AlertDialog.Builder singleChoice = new AlertDialog.Builder(E_KYCActivity.this);

                singleChoice.setSingleChoiceItems(items, -1, (dialog, which) -> {
                            dialog.dismiss();
                            imageType = "gst";
                            openImageSource(which);
                        }
                );
                AlertDialog dialog = singleChoice.create();
                dialog.show();
            }
        });

        // Key "driving" fills the driving image pair, sent as DVI and DVE.
        drivingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] items = new CharSequence[]{"Camera", "Image"};
                AlertDialog.Builder singleChoice = new AlertDialog.Builder(E_KYCActivity.this);

                singleChoice.setSingleChoiceItems(items, -1, (dialog, which) -> {
                            dialog.dismiss();
                            imageType = "driving";
                            openImageSource(which);
                        }
                );
                AlertDialog dialog = singleChoice.create();
                dialog.show();
            }
        });

        // Key "election" fills the election image pair, sent as ELI and ELE.
        electionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] items = new CharSequence[]{"Camera", "Image"};
                AlertDialog.Builder singleChoice = new AlertDialog.Builder(E_KYCActivity.this);

                singleChoice.setSingleChoiceItems(items, -1, (dialog, which) -> {
                            dialog.dismiss();
                            imageType = "election";
                            openImageSource(which);
                        }
                );
                AlertDialog dialog = singleChoice.create();
                dialog.show();
            }
        });

        // Key "shop" fills the shop image pair, sent as SHI and SHE. The submit button does not
        // check that it is set.
        shopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] items = new CharSequence[]{"Camera", "Image"};
                AlertDialog.Builder singleChoice = new AlertDialog.Builder(E_KYCActivity.this);

                singleChoice.setSingleChoiceItems(items, -1, (dialog, which) -> {
                            dialog.dismiss();
                            imageType = "shop";
                            openImageSource(which);
                        }
                );
                AlertDialog dialog = singleChoice.create();
                dialog.show();
            }
        });

        // Key "member" fills the member image pair, sent as MI and ME. Like the shop image, it is
        // optional at submit time.
        memberImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence[] items = new CharSequence[]{"Camera", "Image"};
                AlertDialog.Builder singleChoice = new AlertDialog.Builder(E_KYCActivity.this);

                singleChoice.setSingleChoiceItems(items, -1, (dialog, which) -> {
                            dialog.dismiss();
                            imageType = "member";
                            openImageSource(which);
                        }
                );
                AlertDialog dialog = singleChoice.create();
                dialog.show();
            }
        });
        // Only an empty check is made here, so a string of spaces passes and the untrimmed text
        // goes to requestAadharOtp.
        aadharVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aadharNoInput.getText().toString().isEmpty()) {
                    BasePage.showAlertDialog(E_KYCActivity.this, "Enter AAdharcard Number", R.drawable.error);
                    aadharNoInput.requestFocus();
                    return;
                }
                String s = aadharNoInput.getText().toString();
                requestAadharOtp(s);
            }
        });
        // Sends the stored requestId with the current number. The number box is disabled after a
        // successful OTP request, so it still holds the number the OTP was sent to.
        aadharSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (aadharOtpInput.getText().toString().isEmpty()) {
                    BasePage.showAlertDialog(E_KYCActivity.this, "Please Enter OTP", R.drawable.error);
                    aadharOtpInput.requestFocus();
                    return;
                }
                String OTP = aadharOtpInput.getText().toString();
                String s = aadharNoInput.getText().toString();
                verifyAadharOtp(requestId, s, OTP);
            }
        });
        // Only an empty check is made; the untrimmed number goes to verifyPanCard.
        panVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (panNoInput.getText().toString().isEmpty()) {
                    BasePage.showAlertDialog(E_KYCActivity.this, "Enter PancardNo Number", R.drawable.error);
                    panNoInput.requestFocus();
                    return;
                }
                String s = panNoInput.getText().toString();
                verifyPanCard(s);
            }
        });
        // The local panNo shadows the field of the same name, so the verified value is read
        // through E_KYCActivity.this.panNo below. At least one of the Aadhaar, election, GST or
        // driving numbers must be filled, and both Aadhaar images are needed in every case.
        submitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String panNo = panNoInput.getText().toString().trim();
                    String adharNo = aadharNoInput.getText().toString().trim();
                    String electionNo = electionNoInput.getText().toString().trim();
                    String gstNo = gstNoInput.getText().toString().trim();
                    String drivingNo = drivingNoInput.getText().toString().trim();


                    // The trimmed values make a field of spaces count as empty. For example, a
                    // form with only a GST number passes this check, but submit still stops until
                    // both Aadhaar images are picked.
                    if (adharNo.isEmpty() && electionNo.isEmpty() && gstNo.isEmpty() && drivingNo.isEmpty()) {
                        BasePage.showAlertDialog(E_KYCActivity.this, "Please Enter Details Of Aadhaar Card OR Driving License OR Election Card OR GST No.", R.drawable.error);
                        aadharNoInput.requestFocus();
                        return;
                    }
                    // The front image is checked before the back, so with neither picked only the
                    // front message shows.
                    if (aadharFrontImageData.isEmpty()) {
                        BasePage.showAlertDialog(E_KYCActivity.this, "Please Select Aadhar Front Image", R.drawable.error);
                        aadharFrontImageView.requestFocus();
                        return;
                    }
                    if (aadharBackImageData.isEmpty()) {
                        BasePage.showAlertDialog(E_KYCActivity.this, "Please Select Aadhar Back Image", R.drawable.error);
                        aadharBackImageView.requestFocus();
                        return;
                    }
                    // the verified PAN details come from the PAN verification response
                    submitKyc(adharNo, panNo, E_KYCActivity.this.panNo, panHolderName, panCategory);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Users at or above retailerLevel get menu_rt; all others get menu_signout. Returning true
        // shows the menu.
        if (AppConstants.userLevel >= AppConstants.retailerLevel) {
            menuInflater.inflate(R.menu.menu_rt, menu);
        } else {
            menuInflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the recharge-status and sign-out items act. Every selection, handled or not,
        // returns true, so no other handler processes it.
        switch (menuItem.getItemId()) {
            case R.id.action_recharge_status:
                fetchLastRecharge(this);
                break;
            case R.id.action_signout:
                logout(this);
                break;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean camera;
        boolean storage;
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0) {
                    camera = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    storage = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
                    if (camera && storage) {
                        onStoragePermissionGranted();
                    } else {
                        Toast.makeText(this, "Please Enable Camera and Storage Permissions", Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
            case NEW_PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0) {
                    boolean camera1 = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    if (camera1) {
                        onStoragePermissionGranted();
                    } else {
                        Toast.makeText(E_KYCActivity.this, "Please Enable Storage Permissions", Toast.LENGTH_LONG).show();
                    }
                }
            }
            break;
        }
    }

    /**
     * Checks the camera permission, then opens ImagePicker in camera mode (1) or gallery mode (0)
     * for the document named by imageType. Each case's callback rejects URIs without .jpg, .jpeg
     * or .png, decodes the image, scales it to 400 on its longer side, Base64-encodes it at
     * quality 40 and shows the scaled bitmap in the matching view. NewApi is suppressed because
     * Activity.checkSelfPermission and requestPermissions exist only from API 23.
     */
    @SuppressLint({"NewApi"})
    public void openImageSource(final int sourceType) {
        // The camera permission is required for both the Camera and the Image choice.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            // When a rationale applies, the permission is requested again with
            // NEW_PERMISSION_REQUEST_CODE. Otherwise a dialog offers the app's settings page; the
            // platform also reports "no rationale" before the first request and after a permanent
            // denial.
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, NEW_PERMISSION_REQUEST_CODE);
            } else {
                AlertDialog.Builder alertPermissions = new AlertDialog.Builder(this);
                alertPermissions.setTitle("Permissions Required!");
                alertPermissions.setMessage("Please allow camera permission to process further.\n\n Permissions > Camera");
                alertPermissions.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens this app's details screen in system settings through a package
                        // URI. The pick is not retried when the user comes back, so the image view
                        // must be tapped again.
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        i.setData(uri);
                        startActivity(i);
                    }
                });
                alertPermissions.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Deny only shows a toast; imageType keeps its value until the next tap.
                        Toast.makeText(E_KYCActivity.this, "Camera Permission Required To Process Further", Toast.LENGTH_SHORT).show();

                    }
                });
                AlertDialog prompt = alertPermissions.create();
                prompt.show();
            }
        } else {
            try {
                // "Camera" choice opens the picker in mode 1, "Image" in mode 0
                if (sourceType == CAMERA_INTENT) {
                    // A key outside the eight cases, including the empty initial value, matches
                    // nothing, and no picker opens.
                    switch (imageType) {
                        case "pancard":
                            try {
                                // Mode 1 is used for the Camera choice; the else branch uses mode
                                // 0 for Image.
                                ImagePicker piu = new ImagePicker(this, 1);
                                piu.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri imageUri) {
                                        // The format is judged by a case-sensitive substring
                                        // search over the whole URI text. A ".JPG" name, or a
                                        // content URI without an extension, shows the format error
                                        // and stores nothing.
                                        if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {
                                            BasePage.showAlertDialog(E_KYCActivity.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        } else {
                                            try {
                                                // decodePicked can throw FileNotFoundException, and
                                                // the catch below then leaves the previous image and
                                                // fields in place.
                                                Bitmap bitmap = decodePicked(imageUri);
                                                // Limits the longer side to 400 pixels before
                                                // encoding; for example, 4000x3000 becomes 400x300.
                                                Bitmap resized = scaleBitmap(bitmap, 400);
                                                // ".png" anywhere in the URI selects PNG, which is
                                                // lossless and ignores the quality value 40.
                                                // Everything else, including .jpeg, is re-encoded as
                                                // JPEG at quality 40 and tagged "jpg".
                                                if (imageUri.toString().contains(".png")) {
                                                    panImageFormat = "png";
                                                    panImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    panImageFormat = "jpg";
                                                    panImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                                // The preview shows the scaled bitmap, the same
                                                // pixels that were encoded.
                                                panImageView.setImageBitmap(resized);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                // The file name joins the member id and the key; for example, id
                                // 57 with "pancard" gives "57pancard", so each document type gets
                                // its own name per member.
                                piu.setFileName(Session.getMemberId() + imageType);
                                piu.setDirectoryName(getString(R.string.app_name));
                                piu.setColor(Color.CYAN);
                                // Cancelling does nothing, which keeps any earlier pick and its
                                // fields.
                                piu.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                piu.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showAlertDialog(E_KYCActivity.this, getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                        // Camera pick for the Aadhaar front, filling the pair that the submit
                        // check requires.
                        case "aadhar":
                            try {
                                ImagePicker piu = new ImagePicker(this, 1);
                                piu.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri imageUri) {
                                        if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {
                                            BasePage.showAlertDialog(E_KYCActivity.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        } else {
                                            try {
                                                // Same decode, scale and encode flow as the pancard
                                                // case, writing aadharFrontImageData and
                                                // aadharFrontImageFormat.
                                                Bitmap bitmap = decodePicked(imageUri);
                                                Bitmap resized = scaleBitmap(bitmap, 400);
                                                if (imageUri.toString().contains(".png")) {
                                                    aadharFrontImageFormat = "png";
                                                    aadharFrontImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    aadharFrontImageFormat = "jpg";
                                                    aadharFrontImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                                aadharFrontImageView.setImageBitmap(resized);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                piu.setFileName(Session.getMemberId() + imageType);
                                piu.setDirectoryName(getString(R.string.app_name));
                                piu.setColor(Color.CYAN);
                                piu.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                piu.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showAlertDialog(E_KYCActivity.this, getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                        // Camera pick for the Aadhaar back, filling aadharBackImageData and
                        // aadharBackImageFormat, which submit also requires.
                        case "backaadhar":
                            try {
                                ImagePicker piu = new ImagePicker(this, 1);
                                piu.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri imageUri) {
                                        if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {
                                            BasePage.showAlertDialog(E_KYCActivity.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        } else {
                                            try {
                                                Bitmap bitmap = decodePicked(imageUri);
                                                Bitmap resized = scaleBitmap(bitmap, 400);
                                                if (imageUri.toString().contains(".png")) {
                                                    aadharBackImageFormat = "png";
                                                    aadharBackImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    aadharBackImageFormat = "jpg";
                                                    aadharBackImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                                aadharBackImageView.setImageBitmap(resized);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                piu.setFileName(Session.getMemberId() + imageType);
                                piu.setDirectoryName(getString(R.string.app_name));
                                piu.setColor(Color.CYAN);
                                piu.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                piu.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showAlertDialog(E_KYCActivity.this, getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                        // Camera pick for the driving document image; its number box is read
                        // separately in submitKyc.
                        case "driving":
                            try {
                                ImagePicker piu = new ImagePicker(this, 1);
                                piu.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri imageUri) {
                                        if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {
                                            BasePage.showAlertDialog(E_KYCActivity.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        } else {
                                            try {
                                                Bitmap bitmap = decodePicked(imageUri);
                                                Bitmap resized = scaleBitmap(bitmap, 400);
                                                if (imageUri.toString().contains(".png")) {
                                                    drivingImageFormat = "png";
                                                    drivingImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    drivingImageFormat = "jpg";
                                                    drivingImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                                drivingImageView.setImageBitmap(resized);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                piu.setFileName(Session.getMemberId() + imageType);
                                piu.setDirectoryName(getString(R.string.app_name));
                                piu.setColor(Color.CYAN);
                                piu.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                piu.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showAlertDialog(E_KYCActivity.this, getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                        // Camera pick for the election document image, stored in electionImageData
                        // and electionImageFormat.
                        case "election":
                            try {
                                ImagePicker piu = new ImagePicker(this, 1);
                                piu.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri imageUri) {
                                        if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {
                                            BasePage.showAlertDialog(E_KYCActivity.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        } else {
                                            try {
                                                Bitmap bitmap = decodePicked(imageUri);
                                                Bitmap resized = scaleBitmap(bitmap, 400);
                                                if (imageUri.toString().contains(".png")) {
                                                    electionImageFormat = "png";
                                                    electionImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    electionImageFormat = "jpg";
                                                    electionImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                                electionImageView.setImageBitmap(resized);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                piu.setFileName(Session.getMemberId() + imageType);
                                piu.setDirectoryName(getString(R.string.app_name));
                                piu.setColor(Color.CYAN);
                                piu.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                piu.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showAlertDialog(E_KYCActivity.this, getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                        // Camera pick for the GST document image, stored in gstImageData and
                        // gstImageFormat.
                        case "gst":
                            try {
                                ImagePicker piu = new ImagePicker(this, 1);
                                piu.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri imageUri) {
                                        if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {
                                            BasePage.showAlertDialog(E_KYCActivity.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        } else {
                                            try {
                                                Bitmap bitmap = decodePicked(imageUri);
                                                Bitmap resized = scaleBitmap(bitmap, 400);
                                                if (imageUri.toString().contains(".png")) {
                                                    gstImageFormat = "png";
                                                    gstImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    gstImageFormat = "jpg";
                                                    gstImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                                gstImageView.setImageBitmap(resized);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                piu.setFileName(Session.getMemberId() + imageType);
                                piu.setDirectoryName(getString(R.string.app_name));
                                piu.setColor(Color.CYAN);
                                piu.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                piu.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showAlertDialog(E_KYCActivity.this, getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                        // Camera pick for the shop photo, stored in shopImageData and
                        // shopImageFormat.
                        case "shop":
                            try {
                                ImagePicker piu = new ImagePicker(this, 1);
                                piu.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri imageUri) {
                                        if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {
                                            BasePage.showAlertDialog(E_KYCActivity.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        } else {
                                            try {
                                                Bitmap bitmap = decodePicked(imageUri);

                                                Bitmap resized = scaleBitmap(bitmap, 400);
                                                if (imageUri.toString().contains(".png")) {
                                                    shopImageFormat = "png";
                                                    shopImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    shopImageFormat = "jpg";
                                                    shopImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                                shopImageView.setImageBitmap(resized);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                piu.setFileName(Session.getMemberId() + imageType);
                                piu.setDirectoryName(getString(R.string.app_name));
                                piu.setColor(Color.CYAN);
                                piu.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                piu.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showAlertDialog(E_KYCActivity.this, getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                        // Camera pick for the member photo, sent as MI with its format in ME.
                        case "member":
                            try {
                                ImagePicker piu = new ImagePicker(this, 1);
                                piu.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri imageUri) {
                                        if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {
                                            BasePage.showAlertDialog(E_KYCActivity.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        } else {
                                            try {
                                                Bitmap bitmap = decodePicked(imageUri);

                                                Bitmap resized = scaleBitmap(bitmap, 400);
                                                if (imageUri.toString().contains(".png")) {
                                                    memberImageFormat = "png";
                                                    memberImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    memberImageFormat = "jpg";
                                                    memberImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                                memberImageView.setImageBitmap(resized);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                piu.setFileName(Session.getMemberId() + imageType);
                                piu.setDirectoryName(getString(R.string.app_name));
                                piu.setColor(Color.CYAN);
                                piu.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                piu.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showAlertDialog(E_KYCActivity.this, getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                    }
                } else {
                    // Gallery branch: the same eight keys, with the picker opened in mode 0. Its
                    // callbacks fill the same fields as the camera branch, so a later pick of
                    // either kind replaces an earlier one.
                    switch (imageType) {
                        case "pancard":
                            try {
                                ImagePicker piu = new ImagePicker(this, 0);
                                piu.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri imageUri) {
                                        // Gallery URIs are checked the same way, so a content URI
                                        // whose text lacks an image extension is rejected.
                                        if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {
                                            BasePage.showAlertDialog(E_KYCActivity.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        } else {
                                            try {
                                                Bitmap bitmap = decodePicked(imageUri);
                                                Bitmap resized = scaleBitmap(bitmap, 400);
                                                if (imageUri.toString().contains(".png")) {
                                                    panImageFormat = "png";
                                                    panImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    panImageFormat = "jpg";
                                                    panImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                                panImageView.setImageBitmap(resized);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                piu.setFileName(Session.getMemberId() + imageType);
                                piu.setDirectoryName(getString(R.string.app_name));
                                piu.setColor(Color.CYAN);
                                piu.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                piu.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showAlertDialog(E_KYCActivity.this, getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                        // Gallery pick for the Aadhaar front image.
                        case "aadhar":
                            try {
                                ImagePicker piu = new ImagePicker(this, 0);
                                piu.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri imageUri) {
                                        if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {
                                            BasePage.showAlertDialog(E_KYCActivity.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        } else {
                                            try {
                                                Bitmap bitmap = decodePicked(imageUri);

                                                Bitmap resized = scaleBitmap(bitmap, 400);
                                                if (imageUri.toString().contains(".png")) {
                                                    aadharFrontImageFormat = "png";
                                                    aadharFrontImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    aadharFrontImageFormat = "jpg";
                                                    aadharFrontImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                                aadharFrontImageView.setImageBitmap(resized);

                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                piu.setFileName(Session.getMemberId() + imageType);
                                piu.setDirectoryName(getString(R.string.app_name));
                                piu.setColor(Color.CYAN);
                                piu.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                piu.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showAlertDialog(E_KYCActivity.this, getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                        // Gallery pick for the Aadhaar back image.
                        case "backaadhar":
                            try {
                                ImagePicker piu = new ImagePicker(this, 0);
                                piu.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri imageUri) {
                                        if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {
                                            BasePage.showAlertDialog(E_KYCActivity.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        } else {
                                            try {
                                                Bitmap bitmap = decodePicked(imageUri);
                                                Bitmap resized = scaleBitmap(bitmap, 400);
                                                if (imageUri.toString().contains(".png")) {
                                                    aadharBackImageFormat = "png";
                                                    aadharBackImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    aadharBackImageFormat = "jpg";
                                                    aadharBackImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                                aadharBackImageView.setImageBitmap(resized);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                piu.setFileName(Session.getMemberId() + imageType);
                                piu.setDirectoryName(getString(R.string.app_name));
                                piu.setColor(Color.CYAN);
                                piu.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                piu.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showAlertDialog(E_KYCActivity.this, getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                        // Gallery pick for the driving document image.
                        case "driving":
                            try {
                                ImagePicker piu = new ImagePicker(this, 0);
                                piu.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri imageUri) {
                                        if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {
                                            BasePage.showAlertDialog(E_KYCActivity.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        } else {
                                            try {
                                                Bitmap bitmap = decodePicked(imageUri);
                                                Bitmap resized = scaleBitmap(bitmap, 400);
                                                if (imageUri.toString().contains(".png")) {
                                                    drivingImageFormat = "png";
                                                    drivingImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    drivingImageFormat = "jpg";
                                                    drivingImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                                drivingImageView.setImageBitmap(resized);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                piu.setFileName(Session.getMemberId() + imageType);
                                piu.setDirectoryName(getString(R.string.app_name));
                                piu.setColor(Color.CYAN);
                                piu.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                piu.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showAlertDialog(E_KYCActivity.this, getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                        // Gallery pick for the election document image.
                        case "election":
                            try {
                                ImagePicker piu = new ImagePicker(this, 0);
                                piu.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri imageUri) {
                                        if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {
                                            BasePage.showAlertDialog(E_KYCActivity.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        } else {
                                            try {
                                                Bitmap bitmap = decodePicked(imageUri);
                                                Bitmap resized = scaleBitmap(bitmap, 400);
                                                if (imageUri.toString().contains(".png")) {
                                                    electionImageFormat = "png";
                                                    electionImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    electionImageFormat = "jpg";
                                                    electionImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                                electionImageView.setImageBitmap(resized);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                piu.setFileName(Session.getMemberId() + imageType);
                                piu.setDirectoryName(getString(R.string.app_name));
                                piu.setColor(Color.CYAN);
                                piu.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                piu.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showAlertDialog(E_KYCActivity.this, getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                        // Gallery pick for the GST document image.
                        case "gst":
                            try {
                                ImagePicker piu = new ImagePicker(this, 0);
                                piu.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri imageUri) {
                                        if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {
                                            BasePage.showAlertDialog(E_KYCActivity.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        } else {
                                            try {
                                                Bitmap bitmap = decodePicked(imageUri);
                                                Bitmap resized = scaleBitmap(bitmap, 400);
                                                if (imageUri.toString().contains(".png")) {
                                                    gstImageFormat = "png";
                                                    gstImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    gstImageFormat = "jpg";
                                                    gstImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                                gstImageView.setImageBitmap(resized);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                piu.setFileName(Session.getMemberId() + imageType);
                                piu.setDirectoryName(getString(R.string.app_name));
                                piu.setColor(Color.CYAN);
                                piu.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                piu.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showAlertDialog(E_KYCActivity.this, getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                        // Gallery pick for the shop photo.
                        case "shop":
                            try {
                                ImagePicker piu = new ImagePicker(this, 0);
                                piu.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri imageUri) {
                                        if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {
                                            BasePage.showAlertDialog(E_KYCActivity.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        } else {
                                            try {
                                                Bitmap bitmap = decodePicked(imageUri);
                                                Bitmap resized = scaleBitmap(bitmap, 400);
                                                if (imageUri.toString().contains(".png")) {
                                                    shopImageFormat = "png";
                                                    shopImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    shopImageFormat = "jpg";
                                                    shopImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                                shopImageView.setImageBitmap(resized);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                piu.setFileName(Session.getMemberId() + imageType);
                                piu.setDirectoryName(getString(R.string.app_name));
                                piu.setColor(Color.CYAN);
                                piu.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                piu.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showAlertDialog(E_KYCActivity.this, getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                        // Gallery pick for the member photo.
                        case "member":
                            try {
                                ImagePicker piu = new ImagePicker(this, 0);
                                piu.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri imageUri) {
                                        if (!imageUri.toString().contains(".jpg") && !imageUri.toString().contains(".jpeg") && !imageUri.toString().contains(".png")) {
                                            BasePage.showAlertDialog(E_KYCActivity.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        } else {
                                            try {
                                                Bitmap bitmap = decodePicked(imageUri);
                                                Bitmap resized = scaleBitmap(bitmap, 400);
                                                if (imageUri.toString().contains(".png")) {
                                                    memberImageFormat = "png";
                                                    memberImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    memberImageFormat = "jpg";
                                                    memberImageData = BasePage.encodeBitmapToBase64(resized, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                                memberImageView.setImageBitmap(resized);
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                piu.setFileName(Session.getMemberId() + imageType);
                                piu.setDirectoryName(getString(R.string.app_name));
                                piu.setColor(Color.CYAN);
                                piu.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                piu.show();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BasePage.showAlertDialog(E_KYCActivity.this, getString(R.string.error_occured), R.drawable.error);
                            }
                            break;

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void onStoragePermissionGranted() {

    }

    /**
     * Shows a non-cancelable result dialog on the given context. Its Ok button starts HomePage
     * with FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an existing HomePage,
     * including the caller, from the task. It is static, so it needs only a Context.
     */
    public static void showMessageAndGoHome(Context context, String message, int iconId) {
        try {
            final Context mContext = context;
            // Closes any open progress dialog first so it cannot cover this dialog.
            BasePage.dismissProgressDialog();
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(context);
            localBuilder.setMessage(message)
                    .setTitle(AppConfig.getAppTitle())
                    .setIcon(iconId)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            Intent j = new Intent(mContext, HomePage.class);
                            j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Starts HomePage from the captured context; this method does not call
                            // finish itself.
                            mContext.startActivity(j);
                        }
                    });
            AlertDialog alertDialog = localBuilder.create();
            // Back presses and outside touches cannot close the dialog, so Ok is the only way out
            // of it.
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (NullPointerException localNullPointerException) {
            localNullPointerException.printStackTrace();
            throw null;
        } catch (IllegalStateException localIllegalStateException) {
            localIllegalStateException.printStackTrace();
            throw new IllegalStateException();
        } catch (Exception e) {
            // Other exceptions are only logged, and in that case the dialog does not appear.
            e.printStackTrace();
        }
    }

}
