/*
 * Lets a member enter identity-card numbers, attach photos and send them all in one SOAP request.
 * Tapping one of six previews stores a card key in pendingCardType and offers Camera or Image.
 * onOptionSelected, or onPermissionsGranted after a camera permission request, then opens an
 * ImagePicker whose callback scales the picture, shows it and stores its encoded text and
 * extension in that card's fields. The submit button validates the inputs and calls submitKyc,
 * which builds the body from those fields and clears them on a zero STCODE. pendingCardType must
 * hold the right key before an option is chosen, because every picker switch reads it.
 */
package com.zallarex;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.ImagePickerNew.ImagePicker;
import com.norvalia.InterfaceLib.OnOptionSelectedListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * The activity is its own listener for two kinds of callback. onOptionSelected receives the index
 * chosen in the Camera/Image dialog. onPermissionsGranted and onPermissionsDenied receive the
 * outcome of the camera request that requestPermissions2 registers with
 * setPermissionResultCallback(KYCUpload.this). The picker callbacks write to the fields below long
 * after the method that built the picker has returned. So a pick reaches submitKyc through those
 * fields, not through local variables.
 */
public class KYCUpload extends BaseActivity implements PermissionListener, OnOptionSelectedListener {
    /**
     * Number inputs for the five cards; aadhaar has one number field although it has two images.
     * Each is read as typed only when submit is pressed, without trimming, and all five are
     * emptied after a reply with STCODE 0.
     */
    private EditText panNumberInput;
    private EditText aadhaarNumberInput;
    private EditText drivingNumberInput;
    private EditText electionNumberInput;
    private EditText gstNumberInput;

    /**
     * Previews for the six card images. Each one is also the tap target that starts a pick for its
     * card. An accepted pick replaces the preview with the scaled bitmap, and a submit answered
     * with STCODE 0 puts the system gallery icon back in all six.
     */
    private ImageView panImageView;
    private ImageView aadhaarImageView;
    private ImageView aadhaarBackImageView;
    private ImageView drivingImageView;
    private ImageView electionImageView;
    private ImageView gstImageView;

    /**
     * Encoded text of the latest accepted pick for each card; an empty string means nothing has
     * been picked yet. Submit insists only on panImage, and the other five may stay empty, in
     * which case they go into the request as empty elements. A later pick for the same card, from
     * the camera or the gallery, overwrites the earlier value.
     */
    private String panImage = "";
    private String aadhaarImage = "";
    private String drivingImage = "";
    private String electionImage = "";
    private String gstImage = "";
    private String aadhaarBackImage = "";

    /**
     * Extension sent alongside each image: "png" when the picked URI text contains ".png", and
     * "jpg" for every other pick that passed the filter, including .jpeg files. Each is assigned
     * in the same branch as its image and emptied together with it after a successful submit.
     */
    private String panExtension = "";
    private String aadhaarExtension = "";
    private String drivingExtension = "";
    private String electionExtension = "";
    private String gstExtension = "";
    private String aadhaarBackExtension = "";

    /**
     * Member code taken from Session once in onCreate and placed in the MCODE element of each
     * submit. A session change while this screen stays open is not picked up.
     */
    private String memberCode = "";
    /**
     * Static, so every instance shares one value and it survives this activity being recreated in
     * the same process. The three picker switches read it; any value outside the six keys,
     * including the initial empty string, matches no case and opens no picker.
     */
    private static String pendingCardType = ""; // card whose image the user tapped last
    /**
     * Null until the Camera option is first chosen. From then on it holds just the CAMERA
     * permission, which gives the length of 1 that onPermissionsGranted compares against.
     */
    String[] permissions3;
    /**
     * Built by requestPermissions2 for each request that has to ask the user, and kept so that
     * onRequestPermissionsResult can pass the system result back into it.
     */
    PermissionHelper permissionHelper;


    /**
     * Back always leads to HomePage, not to whichever screen opened this one.
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing HomePage in the task forward and removes the
     * activities above it. finish() then ends this screen, so any unsent numbers and picked images
     * are discarded. The left/right animation pair replaces the default transition.
     */
    @Override
    public void onBackPressed() {
        Intent loginIntent = new Intent(KYCUpload.this, HomePage.class);
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Binds the views, reads the member code and registers seven click listeners: one for submit
     * and one per image preview. Nothing is sent or picked here; all later work starts from those
     * listeners and the callbacks they lead to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_kycupload);

        // The theme must provide an action bar. getSupportActionBar() returns null when there is
        // none, and the next call would then throw.
        ActionBar action = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.statusBarColor));
        action.setBackgroundDrawable(colorDrawable);
        // The title is wrapped in a white font tag and parsed by Html.fromHtml, which turns the
        // tag into a colour span, so the text shows white on the status bar colour.
        action.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.kyc_upload) + "</font>"));

        // Each cast assumes the id refers to a view of that type; a mismatch throws
        // ClassCastException here. A missing id leaves the field null, which throws as soon as a
        // listener is set on it or its text is read.
        panNumberInput = (EditText) findViewById(R.id.proof_pancard_no);
        aadhaarNumberInput = (EditText) findViewById(R.id.proof_aadhaarcard_no);
        drivingNumberInput = (EditText) findViewById(R.id.proof_driving_no);
        electionNumberInput = (EditText) findViewById(R.id.proof_election_no);
        gstNumberInput = (EditText) findViewById(R.id.proof_gst_no);

        aadhaarBackImageView = (ImageView) findViewById(R.id.proof_aadhaarcardback_image);
        panImageView = (ImageView) findViewById(R.id.proof_pancard_image);
        aadhaarImageView = (ImageView) findViewById(R.id.proof_aadhaarcard_image);
        drivingImageView = (ImageView) findViewById(R.id.proof_driving_image);
        electionImageView = (ImageView) findViewById(R.id.proof_election_image);
        gstImageView = (ImageView) findViewById(R.id.proof_gst_image);

        Button submitBtn = (Button) findViewById(R.id.submitBtn);

        memberCode = Session.getMemberCode();
        // Validation runs in a fixed order and stops at the first failure, showing one alert and
        // moving focus. The order is: the PAN number, then at least one of the other four numbers,
        // then the PAN image. submitKyc is called only when all three checks pass. Any exception
        // raised while reading the fields or starting the request is printed and otherwise
        // ignored, so the user sees nothing for it.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    String panNo = panNumberInput.getText().toString();
                    String aadhaarNo = aadhaarNumberInput.getText().toString();
                    String electionNo = electionNumberInput.getText().toString();
                    String gstNo = gstNumberInput.getText().toString();
                    String drivingNo = drivingNumberInput.getText().toString();

                    // length() is never negative, so this is an emptiness test, and whitespace
                    // counts as entered. Example: PAN " " with aadhaar 1234 and a picked PAN image
                    // goes on to submitKyc with a single-space PAN.
                    if(panNo.length() <= 0){
                        BasePage.showAlertDialog(KYCUpload.this, "Enter Pan Number", R.drawable.error);
                        panNumberInput.requestFocus();
                    }else if(aadhaarNo.length() <= 0 && electionNo.length() <= 0 && gstNo.length() <= 0 && drivingNo.length() <= 0){
                        BasePage.showAlertDialog(KYCUpload.this, "Please Enter Details Of Aadhaar Card OR Driving License OR Election Card OR GST No.", R.drawable.error);
                        aadhaarNumberInput.requestFocus();
                    }else if(panImage.equals("")){
                        BasePage.showAlertDialog(KYCUpload.this, "Please Select Pan Card Image", R.drawable.error);
                        panImageView.requestFocus();
                    }else{
                        // The numbers are passed untrimmed. The images and extensions are not
                        // passed in; submitKyc reads them from the fields.
                        submitKyc(panNo, aadhaarNo, electionNo, gstNo, drivingNo);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Each of the six image listeners opens the same chooser and then stores its card key. The
        // keys are pancard, aadhar, aadharback, driving, election and gst. They must match the
        // case labels of all three picker switches exactly, because a key with no matching case
        // opens no picker.
        panImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera sits at index 0 and Image at 1, which is the order onOptionSelected
                // depends on when it treats 0 as the camera.
                CharSequence items[] = new CharSequence[]{"Camera", "Image"};
                BasePage.showSingleChoiceDialog(KYCUpload.this, items);
                // The key is written after showSingleChoiceDialog returns. It is read only later,
                // when onOptionSelected or onPermissionsGranted runs.
                pendingCardType = "pancard";
            }
        });
        // The front and back of the aadhaar card use separate keys, aadhar and aadharback. Each
        // fills its own image and extension pair, while both share the one aadhaar number field.
        aadhaarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence items[] = new CharSequence[]{"Camera", "Image"};
                BasePage.showSingleChoiceDialog(KYCUpload.this, items);
                pendingCardType = "aadhar";
            }
        });
        aadhaarBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence items[] = new CharSequence[]{"Camera", "Image"};
                BasePage.showSingleChoiceDialog(KYCUpload.this, items);
                pendingCardType = "aadharback";
            }
        });
        // Driving, election and GST images are optional for submit. Their listeners only decide
        // which field pair a later pick fills.
        drivingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence items[] = new CharSequence[]{"Camera", "Image"};
                BasePage.showSingleChoiceDialog(KYCUpload.this, items);
                pendingCardType = "driving";
            }
        });
        electionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence items[] = new CharSequence[]{"Camera", "Image"};
                BasePage.showSingleChoiceDialog(KYCUpload.this, items);
                pendingCardType = "election";
            }
        });
        // Adding a card takes all of the following: a new key here, a case in each of the three
        // switches, new image and extension fields, and new elements in the body that submitKyc
        // builds.
        gstImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence items[] = new CharSequence[]{"Camera", "Image"};
                BasePage.showSingleChoiceDialog(KYCUpload.this, items);
                pendingCardType = "gst";
            }
        });
    }


    /**
     * Sends every number and picked image in one request. Returns early with an alert when
     * offline. Otherwise it shows the progress dialog, which the error path and every response
     * path dismiss.
     */
    private void submitKyc(String panNo, String aadhaarNo, String electionNo, String gstNo, String drivingNo){
        try {
            // The connectivity check comes before the progress dialog, so the early return leaves
            // nothing to dismiss.
            if (!BasePage.isNetworkConnected(KYCUpload.this)) {
                BasePage.showAlertDialog(KYCUpload.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            BasePage.showProgressDialog(KYCUpload.this);

            // Only the five typed numbers pass through TextUtils.htmlEncode, which replaces
            // characters such as < and & with entities so a typed value can't close an element
            // early. The session mobile number and password are trimmed. They, the member code,
            // the images and the extensions are inserted as they are. A card with nothing picked
            // yields an empty element; for example, no election image gives an empty ECI.
            String body = "<MRREQ><REQTYPE>MKU</REQTYPE><MOBILENO>"+Session.getMobileNo().trim()+"</MOBILENO><SMSPWD>"+Session.getSmsPassword().trim()+"</SMSPWD><MCODE>"+memberCode+"</MCODE>" +
                    "<PAN>"+TextUtils.htmlEncode(panNo)+"</PAN><PANI>"+panImage+"</PANI><PANE>"+panExtension+"</PANE><ACN>"+TextUtils.htmlEncode(aadhaarNo)+"</ACN><ACI>"+aadhaarImage+"</ACI><ACE>"+aadhaarExtension+"</ACE><ACBI>"+aadhaarBackImage+"</ACBI>" +
                    "<ACBE>"+aadhaarBackExtension+"</ACBE><DLN>"+TextUtils.htmlEncode(drivingNo)+"</DLN><DLI>"+drivingImage+"</DLI><DLE>"+drivingExtension+"</DLE><ECN>"+TextUtils.htmlEncode(electionNo)+"</ECN><ECI>"+electionImage+"</ECI>" +
                    "<ECE>"+electionExtension+"</ECE><GST>"+TextUtils.htmlEncode(gstNo)+"</GST><GSTI>"+gstImage+"</GSTI><GSTE>"+gstExtension+"</GSTE><MREGNO>"+gstExtension+"</MREGNO></MRREQ>";
            // buildSoapEnvelope is given the body and the action name MemberKYCUpload. The same
            // name is reused as the request tag below.
            String envelope = BasePage.buildSoapEnvelope(body, "MemberKYCUpload");

            // The envelope is posted as raw bytes with the application/soap+xml content type that
            // SOAP 1.2 uses. getBytes() uses the platform default charset, which is UTF-8 on
            // Android.
            ANRequest.PostRequestBuilder request = AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx");
            request.setContentType("application/soap+xml");
            request.addByteBody(envelope.getBytes());
            // The tag lets AndroidNetworking cancel this call by name. HIGH priority places it
            // ahead of lower-priority queued requests.
            request.setTag("MemberKYCUpload");
            request.setPriority(Priority.HIGH);
            // The reply is read as plain text because the JSON is embedded in the SOAP envelope
            // and has to be cut out by hand.
            request.build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    // An empty body only closes the dialog and shows the error_occured alert.
                    if (!response.isEmpty()) {
                        BasePage.dismissProgressDialog();
                        // The JSON is taken from the first { to the last }, inclusive. Example:
                        // for abc{"MRRESP":{"STCODE":0}}xyz, indexOf gives 3 and lastIndexOf plus
                        // one gives the position after the final brace, leaving only the object.
                        // With no brace in the reply, indexOf returns -1, substring throws, and
                        // the catch below shows error_occured.
                        try{
                            // the JSON payload sits inside the SOAP response
                            String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                            // new JSONObject throws JSONException when the sliced text is not one
                            // valid object, for example when the first and last braces belong to
                            // separate fragments.
                            JSONObject kycUpload = new JSONObject(jsonString);

                            Log.d("DevLog", kycUpload+"");

                            // A missing MRRESP object, STCODE key or STMSG key throws
                            // JSONException. That also lands in the catch, which shows the generic
                            // error text instead of a server message.
                            JSONObject mainRequest = kycUpload.getJSONObject("MRRESP");

                            // Zero is the only success code. Any other value shows the server's
                            // STMSG with the error icon and leaves every number, image and preview
                            // as it was. The user can then correct and resubmit without picking
                            // the images again.
                            if(mainRequest.getInt("STCODE") == 0){
                                // The success alert opens first; the previews, fields and numbers
                                // are reset beneath it.
                                BasePage.showAlertDialog(KYCUpload.this, mainRequest.getString("STMSG"), R.drawable.success);

                                // The getDrawable overload that takes a theme exists from API 21
                                // (LOLLIPOP), so older devices use the one-argument form. Both
                                // branches set the same system gallery icon on all six previews.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    panImageView.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                    aadhaarImageView.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                    aadhaarBackImageView.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                    drivingImageView.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                    electionImageView.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                    gstImageView.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                } else {
                                    panImageView.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                    aadhaarImageView.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                    aadhaarBackImageView.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                    drivingImageView.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                    electionImageView.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                    gstImageView.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                }
                                // On success, the previews go back to the gallery icon and the
                                // five number fields and the held images are emptied.
                                panImage = aadhaarImage = aadhaarBackImage = drivingImage = electionImage = gstImage = "";
                                panExtension = aadhaarExtension = aadhaarBackExtension = drivingExtension = electionExtension = gstExtension = "";
                                // Because the PAN field is emptied, an immediate second tap on
                                // submit stops at the PAN check instead of sending the same data
                                // again.
                                panNumberInput.setText("");
                                aadhaarNumberInput.setText("");
                                drivingNumberInput.setText("");
                                electionNumberInput.setText("");
                                gstNumberInput.setText("");
                                BasePage.dismissProgressDialog();

                            } else {
                                // The service's own STMSG text is what the user reads on a
                                // rejection.
                                BasePage.showAlertDialog(KYCUpload.this, mainRequest.getString("STMSG"), R.drawable.error);
                            }
                            BasePage.dismissProgressDialog();
                        }catch (Exception e){
                            e.printStackTrace();
                            // Any failure while slicing, parsing or reading the keys ends here
                            // with the generic error_occured alert rather than the server's text.
                            BasePage.showAlertDialog(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            BasePage.dismissProgressDialog();
                        }
                    } else {
                        BasePage.dismissProgressDialog();
                        BasePage.showAlertDialog(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }

                @Override
                public void onError(ANError anError) {
                    // The dialog is closed before the alert, so the two don't overlap. The message
                    // comes from BaseActivity.getErrorMessage, given this activity, the label
                    // KYCUpload and the ANError.
                    BasePage.dismissProgressDialog();
                    String errorMessage = BaseActivity.getErrorMessage(KYCUpload.this, "KYCUpload", anError);
                    BasePage.showAlertDialog(KYCUpload.this, errorMessage, R.drawable.error);
                }
            });
        }catch (Exception e){
            try{
                // Exceptions thrown while building or queueing the request are printed, and
                // nothing is shown to the user.
                e.printStackTrace();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }


    /**
     * Receives the index chosen in the Camera/Image dialog and compares it only with 0. Camera
     * needs the CAMERA permission before its picker opens, while the gallery branch opens its
     * picker at once. In both cases the card's fields change only later, inside the onImagePicked
     * callback of the picker built for pendingCardType.
     */
    @Override
    public void onOptionSelected(int permissionGivenCode) {
        try {
            // option 0 is "Camera", any other option picks from the gallery
            if (permissionGivenCode == 0) {
                // permissions3 is assigned only here. onPermissionsGranted reads its length, so this line
                // must have run before onPermissionsGranted does.
                permissions3 = new String[]{Manifest.permission.CAMERA};
                // If the permission is already granted, the picker opens at once. Otherwise the
                // permission is requested, and the picker is opened from onPermissionsGranted once the
                // acceptance comes back.
                if (BasePage.hasPermissions(KYCUpload.this, permissions3)) {
                    // The cases differ only in the ImageView, the image and extension pair they
                    // write, and the name given to setImageName. The same six cases appear again
                    // in the gallery branch and in onPermissionsGranted, so a change to one card has to be
                    // made in all three places.
                    switch (pendingCardType) {
                        case "pancard":
                            try {
                                // The camera branch builds the picker with 1 and the gallery
                                // branch with 0; the rest of the setup is the same.
                                ImagePicker image1 = new ImagePicker(KYCUpload.this, 1);
                                image1
                                        .setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                            @Override
                                            public void onImagePicked(Uri uri) {
                                                // The filter checks substrings of the whole URI
                                                // text, not its ending. Example: .../IMG_7.jpeg
                                                // fails ".jpg" but passes ".jpeg", lacks ".png", and
                                                // is stored as jpg. A URI containing none of the
                                                // three strings, such as one ending in a numeric id,
                                                // gets the format alert and changes nothing.
                                                if(uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")){
                                                    try {
                                                        // The bitmap scaled with 400 is both shown and
                                                        // encoded, so the preview is the same picture that
                                                        // will be sent.
                                                        Bitmap bmp = decodePicked(uri);
                                                        bmp = BasePage.scaleBitmap(bmp, 400);
                                                        panImageView.setImageBitmap(bmp);
                                                        // A URI mentioning .png keeps PNG compression. Every
                                                        // other accepted pick is re-encoded as JPEG,
                                                        // whatever format the original file held. Both calls
                                                        // pass 40.
                                                        if (uri.toString().contains(".png")) {
                                                            panExtension = "png";
                                                            panImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.PNG, 40);
                                                        } else {
                                                            panExtension = "jpg";
                                                            panImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.JPEG, 40);
                                                        }
                                                    } catch (FileNotFoundException e) {
                                                        // A missing or undecodable file ends here. When it
                                                        // fires, the preview, image and extension for this
                                                        // card keep whatever an earlier pick left in them,
                                                        // because the assignments above never run.
                                                        e.printStackTrace();
                                                    }
                                                }else{
                                                    // A rejected pick leaves this card's earlier image,
                                                    // extension and preview untouched.
                                                    BasePage.showAlertDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                                }
                                            }

                                        });
                                // The name, the folder (the app_name string) and the colour are
                                // all set on the picker before show().
                                image1.setImageName("PancardCard");
                                image1.setFolderName(getResources().getString(R.string.app_name));
                                image1.setColor(Color.CYAN);
                                // The cancel listener is empty. Backing out of the picker keeps
                                // the card's previous fields and preview, and pendingCardType
                                // keeps its value.
                                image1
                                        .setOnCancelListener(new ImagePicker.OnCancelListener() {
                                            @Override
                                            public void onCancel() {

                                            }
                                        });

                                // show() runs last, after both listeners and all settings are in
                                // place.
                                image1.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Only the pancard cases alert with e.getMessage(); the other
                                // cases use the error_occured string. getMessage() can be null for
                                // an exception created without a message.
                                BasePage.showAlertDialog(KYCUpload.this, e.getMessage(), R.drawable.error);
                            }
                            break;
                        case "aadhar":
                            try {
                                ImagePicker image1 = new ImagePicker(KYCUpload.this, 1);
                                image1
                                        .setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                            @Override
                                            public void onImagePicked(Uri uri) {
                                                if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {

                                                    try {
                                                        Bitmap bmp = decodePicked(uri);
                                                        bmp = BasePage.scaleBitmap(bmp, 400);
                                                        // Aadhaar images are never required by submit, even
                                                        // when an aadhaar number is typed. A front image
                                                        // picked here is simply sent along with the rest.
                                                        aadhaarImageView.setImageBitmap(bmp);
                                                        if (uri.toString().contains(".png")) {
                                                            aadhaarExtension = "png";
                                                            aadhaarImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.PNG, 40);
                                                        } else {
                                                            aadhaarExtension = "jpg";
                                                            aadhaarImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.JPEG, 40);
                                                        }
                                                    } catch (FileNotFoundException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    BasePage.showAlertDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                                }
                                            }

                                        });
                                image1.setImageName("AadharCard");
                                image1.setFolderName(getResources().getString(R.string.app_name));
                                image1.setColor(Color.CYAN);
                                image1
                                        .setOnCancelListener(new ImagePicker.OnCancelListener() {
                                            @Override
                                            public void onCancel() {

                                            }
                                        });

                                image1.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlertDialog(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                        case "aadharback":
                            try {
                                ImagePicker image1 = new ImagePicker(KYCUpload.this, 1);
                                image1
                                        .setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                            @Override
                                            public void onImagePicked(Uri uri) {
                                                if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                                                    try {
                                                        Bitmap bmp = decodePicked(uri);
                                                        bmp = BasePage.scaleBitmap(bmp, 400);
                                                        // The back image has its own field pair, so picking
                                                        // it never touches aadhaarImage. The front and back
                                                        // can also come from different sources.
                                                        aadhaarBackImageView.setImageBitmap(bmp);
                                                        if (uri.toString().contains(".png")) {
                                                            aadhaarBackExtension = "png";
                                                            aadhaarBackImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.PNG, 40);
                                                        } else {
                                                            aadhaarBackExtension = "jpg";
                                                            aadhaarBackImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.JPEG, 40);
                                                        }
                                                    } catch (FileNotFoundException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    BasePage.showAlertDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                                }
                                            }

                                        });
                                image1.setImageName("AadharBackCard");
                                image1.setFolderName(getResources().getString(R.string.app_name));
                                image1.setColor(Color.CYAN);
                                image1
                                        .setOnCancelListener(new ImagePicker.OnCancelListener() {
                                            @Override
                                            public void onCancel() {

                                            }
                                        });

                                image1.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlertDialog(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                        case "driving":
                            try {
                                ImagePicker image1 = new ImagePicker(KYCUpload.this, 1);
                                image1
                                        .setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                            @Override
                                            public void onImagePicked(Uri uri) {
                                                if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                                                    try {
                                                        Bitmap bmp = decodePicked(uri);
                                                        bmp = BasePage.scaleBitmap(bmp, 400);
                                                        // A driving pick fills drivingImage and
                                                        // drivingExtension. Submit sends them even when no
                                                        // driving number is typed, because the number check
                                                        // only needs one of the four numbers.
                                                        drivingImageView.setImageBitmap(bmp);
                                                        if (uri.toString().contains(".png")) {
                                                            drivingExtension = "png";
                                                            drivingImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.PNG, 40);
                                                        } else {
                                                            drivingExtension = "jpg";
                                                            drivingImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.JPEG, 40);
                                                        }
                                                    } catch (FileNotFoundException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    BasePage.showAlertDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                                }
                                            }

                                        });
                                image1.setImageName("DrivingkCard");
                                image1.setFolderName(getResources().getString(R.string.app_name));
                                image1.setColor(Color.CYAN);
                                image1
                                        .setOnCancelListener(new ImagePicker.OnCancelListener() {
                                            @Override
                                            public void onCancel() {

                                            }
                                        });

                                image1.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlertDialog(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                        case "election":
                            try {
                                ImagePicker image1 = new ImagePicker(KYCUpload.this, 1);
                                image1
                                        .setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                            @Override
                                            public void onImagePicked(Uri uri) {
                                                if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                                                    try {
                                                        Bitmap bmp = decodePicked(uri);
                                                        bmp = BasePage.scaleBitmap(bmp, 400);
                                                        // The election fields stay filled until another pick
                                                        // for this card replaces them or a submit answered
                                                        // with STCODE 0 clears them. A failed submit keeps
                                                        // them.
                                                        electionImageView.setImageBitmap(bmp);
                                                        if (uri.toString().contains(".png")) {
                                                            electionExtension = "png";
                                                            electionImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.PNG, 40);
                                                        } else {
                                                            electionExtension = "jpg";
                                                            electionImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.JPEG, 40);
                                                        }
                                                    } catch (FileNotFoundException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    BasePage.showAlertDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                                }
                                            }

                                        });
                                image1.setImageName("ElectionCard");
                                image1.setFolderName(getResources().getString(R.string.app_name));
                                image1.setColor(Color.CYAN);
                                image1
                                        .setOnCancelListener(new ImagePicker.OnCancelListener() {
                                            @Override
                                            public void onCancel() {

                                            }
                                        });

                                image1.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlertDialog(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                        case "gst":
                            try {
                                ImagePicker image1 = new ImagePicker(KYCUpload.this, 1);
                                image1
                                        .setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                            @Override
                                            public void onImagePicked(Uri uri) {
                                                if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                                                    try {
                                                        Bitmap bmp = decodePicked(uri);
                                                        bmp = BasePage.scaleBitmap(bmp, 400);
                                                        gstImageView.setImageBitmap(bmp);
                                                        if (uri.toString().contains(".png")) {
                                                            gstExtension = "png";
                                                            gstImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.PNG, 40);
                                                        } else {
                                                            gstExtension = "jpg";
                                                            gstImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.JPEG, 40);
                                                        }
                                                    } catch (FileNotFoundException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    BasePage.showAlertDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                                }
                                            }

                                        });
                                // After this last case the switch ends. A pendingCardType outside
                                // the six keys matches nothing here, and no picker opens.
                                image1.setImageName("GSTCard");
                                image1.setFolderName(getResources().getString(R.string.app_name));
                                image1.setColor(Color.CYAN);
                                image1
                                        .setOnCancelListener(new ImagePicker.OnCancelListener() {
                                            @Override
                                            public void onCancel() {

                                            }
                                        });

                                image1.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlertDialog(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                            break;
                    }
                } else {
                    // Reached on first use or after a denial. The picker then opens only from
                    // onPermissionsGranted. A denial goes to the empty onPermissionsDenied, so
                    // nothing opens, and choosing Camera again asks once more.
                    requestPermissions2(permissions3);
                }
            } else {
                // The gallery branch checks no permission. Its cases build the picker with this,
                // which is the same activity as KYCUpload.this, and with 0 as the mode.
                switch (pendingCardType) {
                    case "pancard":
                        try {
                            ImagePicker iepic = new ImagePicker(this, 0);
                            iepic.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                @Override
                                public void onImagePicked(Uri uri) {
                                    // A content URI whose text holds none of the three strings is
                                    // rejected here, even if it points to an image.
                                    if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {

                                        try {
                                            Bitmap img = decodePicked(uri);
                                            img = BasePage.scaleBitmap(img, 400);
                                            panImageView.setImageBitmap(img);
                                            if (uri.toString().contains(".png")) {
                                                panExtension = "png";
                                                // This assignment, or the JPEG one below it, is what
                                                // lets the third submit check pass.
                                                panImage = BasePage.encodeBitmapToBase64(img, Bitmap.CompressFormat.PNG, 40);
                                            } else {
                                                panExtension = "jpg";
                                                panImage = BasePage.encodeBitmapToBase64(img, Bitmap.CompressFormat.JPEG, 40);
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        BasePage.showAlertDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                    }
                                }
                            });

                            iepic.setImageName("PancardCard");
                            iepic.setFolderName(getResources().getString(R.string.app_name));
                            iepic.setColor(Color.CYAN);
                            iepic.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            });

                            iepic.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showAlertDialog(KYCUpload.this, e.getMessage(), R.drawable.error);
                        }
                        break;
                    case "aadhar":
                        try {
                            ImagePicker iepic = new ImagePicker(this, 0);
                            iepic.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                @Override
                                public void onImagePicked(Uri uri) {
                                    if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                                        try {
                                            Bitmap img = decodePicked(uri);
                                            img = BasePage.scaleBitmap(img, 400);
                                            // Camera and gallery picks for the same card overwrite
                                            // the same pair, so whichever came last is what submit
                                            // sends.
                                            aadhaarImageView.setImageBitmap(img);
                                            if (uri.toString().contains(".png")) {
                                                aadhaarExtension = "png";
                                                aadhaarImage = BasePage.encodeBitmapToBase64(img, Bitmap.CompressFormat.PNG, 40);
                                            } else {
                                                aadhaarExtension = "jpg";
                                                aadhaarImage = BasePage.encodeBitmapToBase64(img, Bitmap.CompressFormat.JPEG, 40);
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        BasePage.showAlertDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                    }
                                }
                            });

                            iepic.setImageName("AadharCard");
                            iepic.setFolderName(getResources().getString(R.string.app_name));
                            iepic.setColor(Color.CYAN);
                            iepic.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            });

                            iepic.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showAlertDialog(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                        break;
                    case "aadharback":
                        try {
                            // The back image picked from the gallery fills aadhaarBackImage, which
                            // submitKyc sends in ACBI with aadhaarBackExtension in ACBE.
                            ImagePicker iepic = new ImagePicker(this, 0);
                            iepic.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                @Override
                                public void onImagePicked(Uri uri) {
                                    if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                                        try {
                                            Bitmap img = decodePicked(uri);
                                            img = BasePage.scaleBitmap(img, 400);
                                            aadhaarBackImageView.setImageBitmap(img);
                                            if (uri.toString().contains(".png")) {
                                                aadhaarBackExtension = "png";
                                                aadhaarBackImage = BasePage.encodeBitmapToBase64(img, Bitmap.CompressFormat.PNG, 40);
                                            } else {
                                                aadhaarBackExtension = "jpg";
                                                aadhaarBackImage = BasePage.encodeBitmapToBase64(img, Bitmap.CompressFormat.JPEG, 40);
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        BasePage.showAlertDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                    }
                                }
                            });

                            iepic.setImageName("AadharBackCard");
                            iepic.setFolderName(getResources().getString(R.string.app_name));
                            iepic.setColor(Color.CYAN);
                            iepic.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            });
                            iepic.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showAlertDialog(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                        break;
                    case "driving":
                        try {
                            ImagePicker iepic = new ImagePicker(this, 0);
                            iepic.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                @Override
                                public void onImagePicked(Uri uri) {
                                    if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                                        try {
                                            Bitmap img = decodePicked(uri);
                                            img = BasePage.scaleBitmap(img, 400);
                                            drivingImageView.setImageBitmap(img);
                                            if (uri.toString().contains(".png")) {
                                                drivingExtension = "png";
                                                drivingImage = BasePage.encodeBitmapToBase64(img, Bitmap.CompressFormat.PNG, 40);
                                            } else {
                                                drivingExtension = "jpg";
                                                drivingImage = BasePage.encodeBitmapToBase64(img, Bitmap.CompressFormat.JPEG, 40);
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        BasePage.showAlertDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                    }
                                }
                            });

                            iepic.setImageName("DrivingkCard");
                            iepic.setFolderName(getResources().getString(R.string.app_name));
                            iepic.setColor(Color.CYAN);
                            iepic.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            });
                            iepic.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showAlertDialog(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                        break;
                    case "election":
                        try {
                            ImagePicker iepic = new ImagePicker(this, 0);
                            iepic.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                @Override
                                public void onImagePicked(Uri uri) {
                                    if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                                        try {
                                            Bitmap img = decodePicked(uri);
                                            img = BasePage.scaleBitmap(img, 400);
                                            electionImageView.setImageBitmap(img);
                                            if (uri.toString().contains(".png")) {
                                                electionExtension = "png";
                                                electionImage = BasePage.encodeBitmapToBase64(img, Bitmap.CompressFormat.PNG, 40);
                                            } else {
                                                electionExtension = "jpg";
                                                electionImage = BasePage.encodeBitmapToBase64(img, Bitmap.CompressFormat.JPEG, 40);
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        BasePage.showAlertDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                    }
                                }
                            });

                            iepic.setImageName("ElectionCard");
                            iepic.setFolderName(getResources().getString(R.string.app_name));
                            iepic.setColor(Color.CYAN);
                            iepic.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            });
                            iepic.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showAlertDialog(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                        break;
                    case "gst":
                        try {
                            // A GST image from the gallery fills gstImage, which goes into GSTI.
                            // gstExtension is read by submitKyc when the body is built.
                            ImagePicker iepic = new ImagePicker(this, 0);
                            iepic.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                @Override
                                public void onImagePicked(Uri uri) {
                                    if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                                        try {
                                            Bitmap img = decodePicked(uri);
                                            img = BasePage.scaleBitmap(img, 400);
                                            gstImageView.setImageBitmap(img);
                                            if (uri.toString().contains(".png")) {
                                                gstExtension = "png";
                                                gstImage = BasePage.encodeBitmapToBase64(img, Bitmap.CompressFormat.PNG, 40);
                                            } else {
                                                gstExtension = "jpg";
                                                gstImage = BasePage.encodeBitmapToBase64(img, Bitmap.CompressFormat.JPEG, 40);
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        BasePage.showAlertDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                    }
                                }
                            });

                            iepic.setImageName("GSTCard");
                            iepic.setFolderName(getResources().getString(R.string.app_name));
                            iepic.setColor(Color.CYAN);
                            iepic.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            });
                            iepic.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.showAlertDialog(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                        break;
                }
            }
        }catch (Exception e){
            // Exceptions that escape the per-case handlers are printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * Forwards the system result to permissionHelper. Only requestPermissions2 creates it, so a
     * result reaching an instance recreated since that call is dropped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (permissionHelper != null) permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Called by the permission helper with the list of accepted permissions. It opens the camera
     * picker for the card that pendingCardType names at that moment, using the same cases as the
     * camera branch of onOptionSelected. The request code is not examined, so any grant whose
     * count matches is treated as the camera request.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermission) {
        // permissions3 holds one entry, so the picker opens only when exactly one permission is
        // reported accepted. A list of size 1 passes; a list of size 0 or 2 does nothing.
        if (permissions3.length == acceptedPermission.size()) {
            switch (pendingCardType) {
                case "pancard":
                    try {
                        // The picker is built only after the grant, so on this path the camera
                        // never opens while the permission is still undecided.
                        ImagePicker image1 = new ImagePicker(KYCUpload.this, 1);
                        image1
                                .setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri uri) {
                                        if(uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")){
                                            try {
                                                Bitmap bmp = decodePicked(uri);
                                                bmp = BasePage.scaleBitmap(bmp, 400);
                                                panImageView.setImageBitmap(bmp);
                                                if (uri.toString().contains(".png")) {
                                                    panExtension = "png";
                                                    panImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    panExtension = "jpg";
                                                    panImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }else{
                                            BasePage.showAlertDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        }
                                    }

                                });
                        image1.setImageName("PancardCard");
                        image1.setFolderName(getResources().getString(R.string.app_name));
                        image1.setColor(Color.CYAN);
                        image1
                                .setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                });

                        image1.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        BasePage.showAlertDialog(KYCUpload.this, e.getMessage(), R.drawable.error);
                    }
                    break;
                case "aadhar":
                    try {
                        ImagePicker image1 = new ImagePicker(KYCUpload.this, 1);
                        image1
                                .setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri uri) {
                                        if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {

                                            try {
                                                Bitmap bmp = decodePicked(uri);
                                                bmp = BasePage.scaleBitmap(bmp, 400);
                                                // Fills the aadhaar front pair exactly as the camera
                                                // branch of onOptionSelected does. A grant followed
                                                // by a pick therefore leaves the same state as a
                                                // pick made with the permission already held.
                                                aadhaarImageView.setImageBitmap(bmp);
                                                if (uri.toString().contains(".png")) {
                                                    aadhaarExtension = "png";
                                                    aadhaarImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    aadhaarExtension = "jpg";
                                                    aadhaarImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            BasePage.showAlertDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        }
                                    }

                                });
                        image1.setImageName("AadharCard");
                        image1.setFolderName(getResources().getString(R.string.app_name));
                        image1.setColor(Color.CYAN);
                        image1
                                .setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                });

                        image1.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        BasePage.showAlertDialog(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                    break;
                case "aadharback":
                    try {
                        ImagePicker image1 = new ImagePicker(KYCUpload.this, 1);
                        image1
                                .setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri uri) {
                                        if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                                            try {
                                                Bitmap bmp = decodePicked(uri);
                                                bmp = BasePage.scaleBitmap(bmp, 400);
                                                aadhaarBackImageView.setImageBitmap(bmp);
                                                if (uri.toString().contains(".png")) {
                                                    aadhaarBackExtension = "png";
                                                    aadhaarBackImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    aadhaarBackExtension = "jpg";
                                                    aadhaarBackImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            BasePage.showAlertDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        }
                                    }

                                });
                        image1.setImageName("AadharBackCard");
                        image1.setFolderName(getResources().getString(R.string.app_name));
                        image1.setColor(Color.CYAN);
                        image1
                                .setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                });

                        image1.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        BasePage.showAlertDialog(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                    break;
                case "driving":
                    try {
                        ImagePicker image1 = new ImagePicker(KYCUpload.this, 1);
                        image1
                                .setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri uri) {
                                        if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                                            try {
                                                Bitmap bmp = decodePicked(uri);
                                                bmp = BasePage.scaleBitmap(bmp, 400);
                                                drivingImageView.setImageBitmap(bmp);
                                                if (uri.toString().contains(".png")) {
                                                    drivingExtension = "png";
                                                    drivingImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    drivingExtension = "jpg";
                                                    drivingImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            BasePage.showAlertDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        }
                                    }

                                });
                        image1.setImageName("DrivingkCard");
                        image1.setFolderName(getResources().getString(R.string.app_name));
                        image1.setColor(Color.CYAN);
                        image1
                                .setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                });

                        image1.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        BasePage.showAlertDialog(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                    break;
                case "election":
                    try {
                        // An election photo taken after the grant; any later pick for this card
                        // overwrites the same pair.
                        ImagePicker image1 = new ImagePicker(KYCUpload.this, 1);
                        image1
                                .setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri uri) {
                                        if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                                            try {
                                                Bitmap bmp = decodePicked(uri);
                                                bmp = BasePage.scaleBitmap(bmp, 400);
                                                electionImageView.setImageBitmap(bmp);
                                                if (uri.toString().contains(".png")) {
                                                    electionExtension = "png";
                                                    electionImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    electionExtension = "jpg";
                                                    electionImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            BasePage.showAlertDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        }
                                    }

                                });
                        image1.setImageName("ElectionCard");
                        image1.setFolderName(getResources().getString(R.string.app_name));
                        image1.setColor(Color.CYAN);
                        image1
                                .setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                });

                        image1.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        BasePage.showAlertDialog(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                    break;
                case "gst":
                    try {
                        // Once the grant is held, later Camera choices skip this method and open
                        // the picker straight from onOptionSelected.
                        ImagePicker image1 = new ImagePicker(KYCUpload.this, 1);
                        image1
                                .setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri uri) {
                                        if (uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {
                                            try {
                                                Bitmap bmp = decodePicked(uri);
                                                bmp = BasePage.scaleBitmap(bmp, 400);
                                                gstImageView.setImageBitmap(bmp);
                                                if (uri.toString().contains(".png")) {
                                                    gstExtension = "png";
                                                    gstImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.PNG, 40);
                                                } else {
                                                    gstExtension = "jpg";
                                                    gstImage = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            BasePage.showAlertDialog(KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        }
                                    }

                                });
                        image1.setImageName("GSTCard");
                        image1.setFolderName(getResources().getString(R.string.app_name));
                        image1.setColor(Color.CYAN);
                        image1
                                .setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                });

                        image1.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        BasePage.showAlertDialog(KYCUpload.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                    break;
            }
        }
    }

    /**
     * A denial does nothing: there is no alert and no picker. pendingCardType keeps the tapped
     * card until another tap replaces it.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> rejectedPermission) {

    }

    /**
     * Builds a new PermissionHelper for each request, with code 5000, this activity as the result
     * callback and the library's CAMERA enum as the permission asked for. The helper is stored in
     * permissionHelper before requestPermissions() runs, so onRequestPermissionsResult can forward
     * the system answer to it.
     */
    private void requestPermissions2(String[] permission) {
        PermissionHelper.Builder permissionBuilder = PermissionHelper.builder().with(KYCUpload.this).requestCode(5000)
                .setPermissionResultCallback(KYCUpload.this)
                .askFor(com.somesh.permissionmadeeasy.enums.PermissionEnum.CAMERA);
        permissionBuilder.rationalMessage("Permissions are required for app to work properly");
        permissionHelper = permissionBuilder.build();
        permissionHelper.requestPermissions();
    }
}
