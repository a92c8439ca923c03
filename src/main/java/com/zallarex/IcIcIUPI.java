/*
 * Shows a UPI add-money screen: on creation it fetches a QR code and a payment link from a SOAP
 * service, then lets the user pay through an installed app, save the QR image or share it.
 * loadQrCode fills the shared fields upiLink, qrBase64, minAmount and maxAmount from the reply,
 * and the button handlers read them, so until that reply succeeds the link is empty and no amount
 * passes the range check. Save and share both go through saveBase64Image, which writes the decoded
 * QR under a fixed file name, and share then exposes that file through a FileProvider.
 */
package com.zallarex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.zallarex.CrashingReport.CrashHandler;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

public class IcIcIUPI extends BaseActivity {

    /**
     * Created with new only so that saveBase64Image can call isExternalStorageAvailable.
     */
    BaseActivity baseHelper = new BaseActivity();
    EditText amountEdit;

    ImageView qrImageView;

    File qrFile;

    /**
     * Empty until a successful GetQRCode reply; the pay and download handlers do nothing while it
     * is empty.
     */
    String upiLink = "";
    String qrBase64 = "";
    /**
     * Exclusive bounds for the amount the pay button accepts; both stay 0 until loaded, so the
     * test x > 0 && x < 0 rejects every amount before then.
     */
    int minAmount = 0;
    int maxAmount = 0;

    private void loadQrCode() {

        try {
            // With no connection only an alert is shown and no progress dialog is opened, so there
            // is nothing to dismiss.
            if (!BasePage.isNetworkConnected(this)) {
                BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            BasePage.showProgressDialog(IcIcIUPI.this);

            // The request is a small XML packet holding a request type plus the trimmed mobile
            // number and SMS password from Session, which BasePage wraps in a SOAP envelope for
            // the GetQRCode operation.
            String strPackage = "<MRREQ><REQTYPE>GQC</REQTYPE><MOBILENO>" + Session.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Session.getSmsPwd().trim() + "</SMSPWD></MRREQ>";

            String soapRequest = BasePage.buildSoapEnvelope(strPackage, "GetQRCode");

            ANRequest.PostRequestBuilder jsonObjReq = AndroidNetworking.post("https://www.rechargeservice.example/mRechargeWSA/OtherService.asmx");

            // The envelope is sent as raw bytes with the SOAP 1.2 content type rather than as form
            // fields.
            jsonObjReq.setContentType("application/soap+xml");
            jsonObjReq.addByteBody(soapRequest.getBytes());

            jsonObjReq.setTag("GetQRCode");
            jsonObjReq.setPriority(Priority.HIGH);
            jsonObjReq.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError te) {
                    BasePage.dismissProgressDialog();
                    BasePage.showAlertDialog(IcIcIUPI.this, "GetQRCode" + IcIcIUPI.this.getResources().getString(R.string.error_occured), R.drawable.error);
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            // The JSON is cut out of the SOAP reply from the first { to the last
                            // }; a reply without braces throws here and lands in the catch below.
                            String tmpResp = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                            JSONObject json = null;

                            json = new JSONObject(tmpResp);

                            JSONObject objResponse = json.getJSONObject("MRRESP");

                            // STCODE is read as an int here; on success STMSG is a nested object,
                            // and on failure it is a plain message string shown in the alert.
                            int stCode = objResponse.getInt("STCODE");

                            BasePage.dismissProgressDialog();

                            if (stCode == 0) {
                                JSONObject jsubobj = objResponse.getJSONObject("STMSG");
                                upiLink = jsubobj.getString("UPI");
                                minAmount = jsubobj.getInt("MINAMT");
                                maxAmount = jsubobj.getInt("MAXAMT");
                                if (!upiLink.equals("")) {
                                    // The link arrives with $$ where & belongs; replacing them
                                    // restores the query separators, so pa=x$$am=$$cu=INR becomes
                                    // pa=x&am=&cu=INR, which the pay handler needs when it looks
                                    // for &am=.
                                    upiLink = upiLink.replace("$$", "&");
                                }
                                qrBase64 = jsubobj.getString("QRC");

                                if (!qrBase64.equals("")) {
                                    // A string that is not valid Base64 throws and is caught
                                    // below; valid Base64 that is not an image gives a null bitmap
                                    // and the placeholder drawable.
                                    Bitmap qrBitmap = decodeQrBitmap(qrBase64);
                                    if (qrBitmap != null) {
                                        qrImageView.setImageBitmap(qrBitmap);
                                    } else {
                                        qrImageView.setImageResource(R.drawable.imagenotavailable);
                                    }
                                }
                            } else {
                                BasePage.showAlertDialog(IcIcIUPI.this, objResponse.getString("STMSG"), R.drawable.error);
                            }
                            BasePage.dismissProgressDialog();

                        } catch (Exception e) {
                            e.printStackTrace();

                            BasePage.showAlertDialog(IcIcIUPI.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            BasePage.dismissProgressDialog();
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(IcIcIUPI.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.dismissProgressDialog();
            BasePage.showAlertDialog(IcIcIUPI.this, getResources().getString(R.string.error_occured), R.drawable.error);
        }
    }

    private Bitmap decodeQrBitmap(String baseString) {
        // Base64.DEFAULT accepts line breaks in the input, and BitmapFactory returns null when the
        // bytes are not a supported image.
        byte[] bytResp = Base64.decode(baseString.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytResp, 0, bytResp.length);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 123 is the payment chooser; the amount field is cleared whatever the result
        // code, so each payment starts from an empty amount.
        if (requestCode == 123) {
            amountEdit.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        // Back always leads to HomePage with CLEAR_TOP, which removes activities above an existing
        // HomePage instance, and passes the extra backpage=home.
        finish();

        Intent addMnyIntent = new Intent(this, HomePage.class);
        addMnyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        addMnyIntent.putExtra("backpage", "home");
        startActivity(addMnyIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_iciciupi);
        // A CrashHandler that is already installed is kept, so recreating the screen does not
        // replace it.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
        ActionBar actionBarAlt = getSupportActionBar();
        actionBarAlt.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        actionBarAlt.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.lbl_addmoney) + "</font>"));

        amountEdit = (EditText) findViewById(R.id.et_amount);
        final Button downloadBtn = (Button) findViewById(R.id.btndownload);
        final Button shareBtn = (Button) findViewById(R.id.btnshare);

        Button upipayment = (Button) findViewById(R.id.btnupipayment);
        qrImageView = (ImageView) findViewById(R.id.iv_qrcode);

        // The fetch starts once the views are found; its callback writes to qrImageView, so that
        // view must be looked up before this call.
        loadQrCode();

        upipayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent upipayment = new Intent();

                String astrAmount = amountEdit.getText().toString();

                boolean validAmount;
                try {
                    // Both bounds are exclusive: with MINAMT 10 and MAXAMT 5000, 10 and 5000 are
                    // rejected while 11 and 4999 pass; empty or non-numeric input, or a number too
                    // large for int, raises NumberFormatException and counts as invalid.
                    validAmount = Integer.parseInt(astrAmount) > minAmount && Integer.parseInt(astrAmount) < maxAmount;
                } catch (NumberFormatException e) {
                    validAmount = false;
                }
                if (validAmount) {
                    if (!upiLink.equals("")) {
                        // String.replace puts the amount after every &am=, so ...&am=&cu=INR with
                        // 250 becomes ...&am=250&cu=INR; a link without &am= is opened unchanged.
                        String linkUPI = upiLink.replace("&am=", "&am=" + astrAmount);
                        upipayment.setAction(Intent.ACTION_VIEW);
                        upipayment.setData(Uri.parse(linkUPI));
                        // The chooser lets the user pick any installed app that handles the link,
                        // and its result returns to onActivityResult with code 123.
                        Intent chooser = Intent.createChooser(upipayment, "Pay with...");
                        startActivityForResult(chooser, 123);
                    }
                } else {
                    // The alert ends with the exclusive bounds, for example "... 10 and 5000".
                    BasePage.showAlertDialog(IcIcIUPI.this, getResources().getString(R.string.plsentervalidamnt) + String.valueOf(minAmount) + " and " + String.valueOf(maxAmount), R.drawable.error);
                    return;
                }
            }
        });
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!upiLink.equals("")) {
                        try {

                            Bitmap qrBitmap = decodeQrBitmap(qrBase64);
                            // Writes the QR as JPEG to the fixed name QRCode.jpeg, replacing any
                            // earlier copy; exceptions from decoding or writing are shown to the
                            // user as their message.
                            qrFile = saveBase64Image(IcIcIUPI.this, qrBase64, "QRCode.jpeg", ".jpeg");

                            if (qrFile.exists() || qrFile != null) {
                                BasePage.showAlertDialog(IcIcIUPI.this, "Download Completed Please Check IN Filemeanger", R.drawable.success);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showAlertDialog(IcIcIUPI.this, e.getMessage().toString(), R.drawable.error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BasePage.showAlertDialog(IcIcIUPI.this, e.getMessage().toString(), R.drawable.error);
                }
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    if (qrBase64 != null) {
                        Bitmap imagarrMap = decodeQrBitmap(qrBase64);
                        // Sharing saves the image again first, so each share sends a file freshly
                        // written from the current qrBase64.
                        qrFile = saveBase64Image(IcIcIUPI.this, qrBase64, "QRCode.jpeg", ".jpeg");
                        if (qrFile != null && qrFile.exists()) {

                            // FileProvider maps the file to a content URI under this authority;
                            // the authority must match the app's declared provider and the file
                            // must lie in one of its configured paths, otherwise getUriForFile
                            // throws and the catch shows the message.
                            Uri imageUri = FileProvider.getUriForFile(IcIcIUPI.this,
                                    "com.zallarex.provider", qrFile);
                            if (imageUri != null) {

                                BasePage.showAlertDialog(IcIcIUPI.this, imageUri.toString() + " QR image is created", R.drawable.success);

                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/*");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                // The read-permission flag lets the receiving app open the content
                                // URI without holding storage permission itself.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Intent Createintent = Intent.createChooser(shareIntent, "Share With...");
                                startActivity(Createintent);
                            } else {
                                BasePage.showAlertDialog(IcIcIUPI.this, "QR image is created", R.drawable.error);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BasePage.showAlertDialog(IcIcIUPI.this, e.getMessage().toString(), R.drawable.error);
                }
            }
        });
    }

    @Override
    public File saveBase64Image(Context con, String base64Img, String imageName, String mimeType) throws Exception {
        Bitmap bmp = BasePage.decodeBase64Bitmap(base64Img);
        File rootFile = null;

        // The QR is saved in public DCIM/<app name>QRCODE when external storage is available,
        // otherwise under the app's files directory.
        if (baseHelper.isExternalStorageAvailable()) {
            rootFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
            rootFile = con.getFilesDir();
        }

        File folder = new File(rootFile.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "QRCODE");
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                folder.mkdirs();
            }
        }

        File qrFile = new File(rootFile.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "QRCODE" + "/" + imageName);
        // Deleting first means each save replaces the previous image of the same name.
        if (qrFile.exists()) {
            qrFile.delete();
        }

        String realPath = folder.getAbsolutePath() + "/" + imageName;

        // mimeType is compared case-insensitively with file extensions: .jpeg or .jpg give JPEG at
        // quality 90, .png gives PNG, which ignores the quality value, and any other value leaves
        // an empty file; try-with-resources closes the stream even if compress or flush throws.
        try (FileOutputStream fos = new FileOutputStream(realPath)) {
            if(mimeType.equalsIgnoreCase(".jpeg") || mimeType.equalsIgnoreCase(".jpg")){
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }

            else if(mimeType.equalsIgnoreCase(".png")){
                bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            }
            fos.flush();
        }
        return qrFile;
    }
}
