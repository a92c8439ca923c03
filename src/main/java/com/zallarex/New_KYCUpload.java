/*
 * Collects KYC proof numbers and up to six document images, then uploads them together in one SOAP
 * request. onCreate binds the views and may let a top-level user choose another member as the
 * subject. It also wires each image view to a Camera/Image choice dialog and records the target
 * slot in the static proofType. onOptionSelected, or onPermissionsGranted after a camera
 * permission request, opens an ImagePicker whose callback decodes, resizes and Base64-encodes the
 * picked image into that slot's fields. The submit button validates the inputs and calls
 * submitKyc, which posts everything and, on status code zero, clears every field and preview.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.FirmBean;
import com.norvalia.BeansLib.Session;
import com.norvalia.ImagePickerNew.ImagePicker;
import com.norvalia.InterfaceLib.OnOptionSelectedListener;
import com.norvalia.RequestBuilder;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.adapter.AutoCompleteAdapter;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Gets permission results from the permission helper through PermissionListener, and gets the
 * Camera/Image choice through OnOptionSelectedListener. The selection index is read against the
 * two-entry array built in each image click handler.
 */
public class New_KYCUpload extends BaseActivity implements PermissionListener, OnOptionSelectedListener {

    /**
     * The number fields are read as raw text on submit with no trimming. A field holding only
     * spaces has length above zero and so counts as filled in the validation checks.
     */
    private EditText panCardNo;
    private EditText aadhaarNo;
    private EditText drivingNo;
    private EditText electionNo,gstNo;

    /**
     * Previews for the six proof slots. Tapping one opens the Camera/Image dialog for that slot,
     * and a picked image replaces the preview. After a successful upload, all six are reset to the
     * platform gallery icon.
     */
    private ImageView panCardImage;
    private ImageView aadhaarImage;
    private ImageView drivingImage;
    private ImageView electionImage;
    private ImageView aadhaarBackImage;
    private ImageView gstImage;

    /**
     * Names the slot that the next picked image belongs to: "pancard", "aadhar", "aadharback",
     * "driving", "election" or "gst". Every switch on it ignores any other value, including the
     * initial empty string, so no picker opens. Because it is static, the last tapped slot carries
     * over into later instances of this activity in the same process.
     */
    private static String proofType = "";

    /**
     * The member the upload is made for, sent as the request's user id. onCreate sets it to the
     * session member. The self radio and the member suggestions can then change it, and it can
     * become empty while the self radio is unchecked.
     */
    private String userId="";
    /**
     * Each Base64 field is empty until an image is picked for its slot, and it is cleared again
     * after a successful upload. Only panCardBase64 is checked before submitting. Empty strings
     * are sent for the other slots if nothing was picked.
     */
    private String panCardBase64 = "";
    private String aadhaarBase64 = "";
    private String drivingBase64 = "";
    private String electionBase64 = "";
    private String gstBase64 = "";
    private String aadhaarBackBase64 = "";

    /**
     * Each format is "png" or "jpg". It is written in the same step as its slot's Base64 string
     * and cleared together with it, so the two always describe the same image.
     */
    private String panCardFormat = "";
    private String aadhaarFormat = "";
    private String drivingFormat = "";
    private String electionFormat = "";
    private String gstFormat = "";
    private String aadhaarBackFormat = "";

    /**
     * Request code given to the permission helper when the CAMERA permission is requested.
     */
    private int PERMISSION_REQUEST_CODE = 5000;

    /**
     * Holds the permission list from the most recent camera option. onPermissionsGranted compares its
     * length with the granted names, so it must be non-null before onPermissionsGranted runs.
     */
    String[] permissions5;
    /**
     * Built only in requestPermissions2. It stays null until the camera option is chosen without
     * the permission already held.
     */
    com.somesh.permissionmadeeasy.helper.PermissionHelper permissionHelper;






    /**
     * Shown only when the member picker is enabled. It suggests members once three characters are
     * typed and sets userId when a suggestion is clicked.
     */
    private AutoCompleteTextView memberAutoComplete;
    /**
     * Checked means the upload is for the logged-in member. Unchecked shows the member suggestions
     * instead.
     */
    private RadioButton selfRadio;
    /**
     * Container for the self radio and the member field. It is visible only for the user level
     * tested in onCreate.
     */
    private LinearLayout memberLayout;

    /**
     * Created only when loadFirmList returns a list. The click listener reads the picked FirmBean
     * from it.
     */
    private AutoCompleteAdapter memberAdapter;
    /**
     * Stays null for other user levels, or when loading the list fails to return one.
     */
    private ArrayList<FirmBean> members = null;

    /**
     * Starts validation and, if every check passes, the upload.
     */
    private Button submitButton;



    /**
     * Instead of just closing, this opens HomePage with CLEAR_TOP, which reuses a HomePage already
     * in the task and removes the activities above it. The extra backpage=profile goes with it for
     * HomePage to read. finish then removes this screen, so it is not left on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, HomePage.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("backpage", "profile");
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.layout_new_kyc_upload);

        // Gives the action bar the status bar colour resource as its background.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title string is wrapped in a font tag, so Html.fromHtml renders it in white.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.kyc_upload) + "</font>"));

        // Binds the five number fields that the submit handler reads.
        panCardNo = (EditText) findViewById(R.id.proof_pancard_no);
        aadhaarNo = (EditText) findViewById(R.id.proof_aadhaarcard_no);
        drivingNo = (EditText) findViewById(R.id.proof_driving_no);
        electionNo = (EditText) findViewById(R.id.proof_election_no);
        gstNo = (EditText) findViewById(R.id.proof_gst_no);

        // Binds the six image previews, each of which gets its own click handler below.
        aadhaarBackImage = (ImageView) findViewById(R.id.proof_aadhaarcardback_image);
        panCardImage = (ImageView) findViewById(R.id.proof_pancard_image);
        aadhaarImage = (ImageView) findViewById(R.id.proof_aadhaarcard_image);
        drivingImage = (ImageView) findViewById(R.id.proof_driving_image);
        electionImage = (ImageView) findViewById(R.id.proof_election_image);
        gstImage = (ImageView) findViewById(R.id.proof_gst_image);

        // Binds the member-selection views, which are used only on the member-picker path.
        selfRadio=(RadioButton)findViewById(R.id.rdbSelf);
        memberAutoComplete=(AutoCompleteTextView)findViewById(R.id.autoCompleteMember);
        memberLayout=(LinearLayout)findViewById(R.id.memberLayou);

        submitButton=(Button)findViewById(R.id.submitBtn);

        // Defaults the subject to the logged-in member. Users who see no member picker always
        // submit for themselves.
        userId=Session.getMemberId();

        // The member picker appears only when userLevel equals levelCount minus one. For example,
        // with levelCount 5, only level 4 sees it, and every other level takes the else branch and
        // hides it.
        if(AppConstants.userLevel==AppConstants.levelCount-1)
        {
            memberLayout.setVisibility(View.VISIBLE);

            // Loads the member list with an empty filter. A null result leaves the layout visible
            // but attaches no adapter and no listeners. In that case toggling the radio does
            // nothing and userId stays the session member.
            members = loadFirmList(New_KYCUpload.this, "");
            if (members != null) {
                // The adapter keeps the loaded list and inflates each suggestion row from the
                // autocompletetextview_layout resource.
                memberAdapter = new AutoCompleteAdapter(this,
                        R.layout.autocompletetextview_layout, members);
                // Suggestions appear only after three characters are typed. For example, "ab"
                // shows nothing and "abc" starts filtering.
                memberAutoComplete.setThreshold(3);
                memberAutoComplete.setAdapter(memberAdapter);

                // Toggles between submitting for oneself and for a chosen member. It runs only on
                // a change, so the initial radio state does not trigger it.
                selfRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking self hides the member field and restores the session member as
                        // the subject, discarding any member picked earlier.
                        if (isChecked) {
                            memberAutoComplete.setVisibility(View.GONE);
                            userId=Session.getMemberId();
                        }
                        else{
                            // Unchecking shows the member field and clears userId. Until a
                            // suggestion is clicked, a submit sends an empty user id, because no
                            // check in the submit handler covers userId.
                            memberAutoComplete.setVisibility(View.VISIBLE);
                            userId="";
                        }
                    }
                });


                // Each click on a suggestion replaces userId with the id of the picked member.
                memberAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View arg1, int position,long arg3) {
                        // Reads the adapter only when it has items, so getItem is not called on an
                        // empty filtered list.
                        if (memberAdapter.getCount() > 0) {
                            try {
                                // Hides the soft keyboard before reading the selection.
                                hideKeyboard(New_KYCUpload.this);
                                // position indexes the adapter's current filtered items. The
                                // FirmBean found there supplies the id that becomes the upload's
                                // subject.
                                FirmBean State = memberAdapter.getItem(position);
                                userId = State.getId();

                            } catch (Exception ex) {
                                // If reading the selection throws, CrashHandler is installed as
                                // the default uncaught exception handler. userId keeps whatever
                                // value it had before the click.
                                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(New_KYCUpload.this));
                            }
                        }
                    }
                });
            }
        }
        else
        {
            memberLayout.setVisibility(View.GONE);
        }

        // All validation happens here before submitKyc. The image and format fields are not passed
        // in; submitKyc reads them directly.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Reads all five numbers up front, so the checks and the request use the same
                    // snapshot of the fields.
                    String panCardNo1=panCardNo.getText().toString();
                    String aadhaarNo1=aadhaarNo.getText().toString();
                    String electionNo1=electionNo.getText().toString();
                    String gstNo1=gstNo.getText().toString();
                    String drivingNo1=drivingNo.getText().toString();

                    // The checks run in order, and the first failure shows one alert, moves focus
                    // and returns. For example, an empty PAN number stops here even if every other
                    // field is filled.
                    if (panCardNo1.length() <= 0) {
                        BasePage.showAlertDialog(New_KYCUpload.this, "Enter Pan Number", R.drawable.error);
                        panCardNo.requestFocus();
                        return;
                    }
                    else if (aadhaarNo1.length() <= 0 && electionNo1.length() <= 0 && gstNo1.length() <= 0 && drivingNo1.length() <= 0) {
                        BasePage.showAlertDialog(New_KYCUpload.this,"Please Enter Details Of Aadhaar Card OR Driving License OR Election Card OR GST No.", R.drawable.error);
                        aadhaarNo.requestFocus();
                        return;
                    }

                    else if (panCardBase64.equals("")) {
                        BasePage.showAlertDialog(New_KYCUpload.this, "Please Select Pan Card Image", R.drawable.error);
                        panCardImage.requestFocus();
                        return;
                    }

                    // Reached only when all three checks pass. The five numbers are passed as the
                    // raw strings read above.
                    submitKyc(panCardNo1,aadhaarNo1,electionNo1,gstNo1,drivingNo1);
                } catch (Exception ex) {
                    // Any exception in the checks or in starting the upload is only printed. No
                    // dialog is shown.
                    ex.printStackTrace();
                }
            }
        });

        // Each image click handler shows the same two-option dialog and then records its slot. The
        // six handlers differ only in the proofType string they store.
        panCardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Index 0 is "Camera" and index 1 is "Image". onOptionSelected compares against 0,
                // so this order must not change.
                CharSequence chooseFrom[] = new CharSequence[]{"Camera","Image"};
                BasePage.showSingleChoiceDialog(New_KYCUpload.this,chooseFrom);
                // "pancard" sends later picks to panCardImage, panCardBase64 and panCardFormat.
                proofType = "pancard";
            }
        });

        // Same pattern as the PAN handler, for the front of the Aadhaar card.
        aadhaarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CharSequence chooseFrom[] = new CharSequence[]{"Camera","Image"};
                BasePage.showSingleChoiceDialog(New_KYCUpload.this,chooseFrom);
                // "aadhar" sends picks to aadhaarImage, aadhaarBase64 and aadhaarFormat.
                proofType = "aadhar";
            }
        });

        // Same pattern, for the back of the Aadhaar card, which has its own Base64 and format
        // pair.
        aadhaarBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CharSequence chooseFrom[] = new CharSequence[]{"Camera","Image"};
                BasePage.showSingleChoiceDialog(New_KYCUpload.this,chooseFrom);
                // "aadharback" sends picks to aadhaarBackImage, aadhaarBackBase64 and
                // aadhaarBackFormat.
                proofType = "aadharback";
            }
        });


        // Same pattern, for the driving licence slot.
        drivingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CharSequence chooseFrom[] = new CharSequence[]{"Camera","Image"};
                BasePage.showSingleChoiceDialog(New_KYCUpload.this,chooseFrom);
                // "driving" sends picks to drivingImage, drivingBase64 and drivingFormat.
                proofType = "driving";
            }
        });

        // Same pattern, for the election card slot.
        electionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CharSequence chooseFrom[] = new CharSequence[]{"Camera","Image"};
                BasePage.showSingleChoiceDialog(New_KYCUpload.this,chooseFrom);
                // "election" sends picks to electionImage, electionBase64 and electionFormat.
                proofType = "election";
            }
        });

        // Same pattern, for the GST slot.
        gstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CharSequence chooseFrom[] = new CharSequence[]{"Camera","Image"};
                BasePage.showSingleChoiceDialog(New_KYCUpload.this,chooseFrom);
                // "gst" sends picks to gstImage, gstBase64 and gstFormat.
                proofType = "gst";
            }
        });
    }

    /**
     * Runs only after validation. It checks connectivity, builds a JSON payload through
     * RequestBuilder with action code "MKU", wraps it in a SOAP envelope for MemberNew_KYCUpload
     * and posts it asynchronously. The result arrives later in the listener's onError or
     * onResponse. This method returns as soon as the request is queued.
     */
    private void submitKyc(String panCardNo, String aadharCardNo, String electionCardNo, String gstNo,String drivingCardNo) {

        try {
            // Without a connection, no progress dialog opens and no request is built; only the
            // alert in the else branch is shown.
            if (BasePage.isNetworkConnected(New_KYCUpload.this)) {

               // The progress dialog is closed in the error callback and in every response. An
               // empty response body shows the generic error message.
               BasePage.showProgressDialog(New_KYCUpload.this);

                // Combines the current userId with every slot's number, Base64 and format,
                // including empty strings for slots left blank. The arguments are positional, so
                // their order decides which value lands in which request field.
                String strJsonData = RequestBuilder.kycUploadRequest("MKU", userId, panCardNo, panCardBase64, panCardFormat, aadharCardNo, aadhaarBase64, aadhaarBackBase64, aadhaarBackFormat, aadhaarFormat, drivingCardNo, drivingBase64, drivingFormat, electionCardNo, electionBase64, electionFormat, gstNo, gstBase64, gstFormat);

                // A throwaway BasePage instance is created only to reach its buildSoapEnvelope
                // method.
                BasePage mPage = new BasePage();
                // The second argument names the SOAP operation that the envelope wraps the JSON
                // for.
                String soapRequest = mPage.buildSoapEnvelope(strJsonData, "MemberNew_KYCUpload");
                com.androidnetworking.common.ANRequest.PostRequestBuilder request = com.androidnetworking.AndroidNetworking.post("https://www.recharge-portal.example/mRechargeWSA/Service.asmx");
                // application/soap+xml is the SOAP 1.2 media type, so the envelope built above is
                // sent as SOAP 1.2.
                request.setContentType("application/soap+xml");
                // The envelope is sent as raw bytes in the platform default charset, which is
                // UTF-8 on Android.
                request.addByteBody(soapRequest.getBytes());
                // The tag lets AndroidNetworking cancel this request by name.
                request.setTag("MemberNew_KYCUpload");
                // HIGH priority asks the library to run this upload ahead of lower-priority queued
                // requests.
                request.setPriority(com.androidnetworking.common.Priority.HIGH);
                // getAsString hands the whole response body to onResponse as one string, or a
                // failure to onError.
                request.build().getAsString(new com.androidnetworking.interfaces.StringRequestListener() {
                    @Override
                    public void onError(com.androidnetworking.error.ANError networkError) {
                        // The progress dialog is closed before anything else, so it goes away on
                        // every failure.
                        BasePage.dismissProgressDialog();
                        // AndroidNetworking sets a non-zero error code when the server answered
                        // with an error status; then the body and detail are logged. A zero code
                        // means no response arrived, so only the detail is logged.
                        if (networkError.getErrorCode() != 0) {
                            Log.d("Jordan", "onError errorCode : " + networkError.getErrorCode());
                            Log.d("Jordan", "onError errorBody : " + networkError.getErrorBody());
                            Log.d("Jordan", "onError errorDetail : " + networkError.getErrorDetail());
                        } else {
                            Log.d("Jordan", "onError errorDetail : " + networkError.getErrorDetail());
                        }
                        // Every network failure shows the same generic message. The entered
                        // numbers and picked images are kept, so the user can submit again.
                        BasePage.showAlertDialog(New_KYCUpload.this,
                                New_KYCUpload.this.getResources().getString(R.string.error_occured),
                                R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body shows the generic error message and resets nothing.
                        if (!response.isEmpty()) {
                            // Closing the dialog first means it goes away whether parsing below
                            // succeeds or throws.
                            BasePage.dismissProgressDialog();
                            try {
                                // Takes everything from the first "{" to the last "}" inclusive,
                                // which strips the SOAP wrapping. For example,
                                // <r>{"MRRESP":{"STCODE":0}}</r> yields {"MRRESP":{"STCODE":0}}. A
                                // body with no "{" gives indexOf -1, so substring throws and the
                                // catch shows the generic error.
                                String soapResult = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                // Parsing fails on text that is not valid JSON between those
                                // braces, and the catch below then shows the generic error.
                                org.json.JSONObject jsonObj = new org.json.JSONObject(soapResult);
                                Log.d("Jordan", "" + jsonObj);

                                // The MRRESP object carries STCODE and STMSG. If it or either key
                                // is missing, a JSONException falls through to the catch.
                                org.json.JSONObject mrRESP = jsonObj.getJSONObject("MRRESP");
                                int statuscode = mrRESP.getInt("STCODE");
                                // Zero means success. Any other code is treated as a rejection
                                // whose message comes from the server.
                                if (statuscode == 0) {
                                    // Shows the server's STMSG with the success icon, then resets
                                    // the whole form.
                                    BasePage.showAlertDialog(New_KYCUpload.this, mrRESP.getString("STMSG"), R.drawable.success);

                                    // On API 21 and above, the two-argument getDrawable is used
                                    // with a null theme. Older devices use the one-argument form.
                                    // Both put the platform gallery icon back into every preview.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                        {
                                            panCardImage.setImageDrawable(New_KYCUpload.this.getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            aadhaarImage.setImageDrawable(New_KYCUpload.this.getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            aadhaarBackImage.setImageDrawable(New_KYCUpload.this.getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            drivingImage.setImageDrawable(New_KYCUpload.this.getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            electionImage.setImageDrawable(New_KYCUpload.this.getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                            gstImage.setImageDrawable(New_KYCUpload.this.getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        }
                                    else
                                        {
                                            panCardImage.setImageDrawable(New_KYCUpload.this.getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                            aadhaarImage.setImageDrawable(New_KYCUpload.this.getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                            aadhaarBackImage.setImageDrawable(New_KYCUpload.this.getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                            drivingImage.setImageDrawable(New_KYCUpload.this.getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                            electionImage.setImageDrawable(New_KYCUpload.this.getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                            gstImage.setImageDrawable(New_KYCUpload.this.getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                        }

                                    // The five number fields, the stored Base64 strings and the
                                    // format fields are cleared here.
                                    panCardBase64 = aadhaarBase64 = aadhaarBackBase64 = drivingBase64 = electionBase64 = gstBase64 = "";
                                    panCardFormat = aadhaarFormat = aadhaarBackFormat = drivingFormat = electionFormat = gstFormat = "";
                                    // The field is qualified with New_KYCUpload.this because
                                    // submitKyc's String parameter panCardNo hides the EditText
                                    // field of the same name. gstNo on the last line of this block
                                    // is handled the same way.
                                    New_KYCUpload.this.panCardNo.setText("");
                                    aadhaarNo.setText("");
                                    drivingNo.setText("");
                                    electionNo.setText("");
                                    New_KYCUpload.this.gstNo.setText("");
                                } else {
                                    // Non-zero codes show STMSG with the error icon. Fields and
                                    // images stay as they were, so the user can correct them and
                                    // submit again.
                                    BasePage.showAlertDialog(New_KYCUpload.this, mrRESP.getString("STMSG"),
                                            R.drawable.error);
                                }
                            } catch (Exception ex) {
                                // Covers the substring, JSON parsing and missing-key failures
                                // above, which all lead to the generic message.
                                ex.printStackTrace();
                                BasePage.showAlertDialog(New_KYCUpload.this,
                                        New_KYCUpload.this.getResources().getString(R.string.error_occured),
                                        R.drawable.error);
                            }

                        } else {
                            // The empty-body branch closes the progress dialog too, so every path
                            // through this listener closes it.
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(New_KYCUpload.this,
                                    New_KYCUpload.this.getResources().getString(R.string.error_occured),
                                    R.drawable.error);
                        }
                    }

                });
            } else {
                // Shown when there is no network connection. Nothing else changes.
                BasePage.showAlertDialog(New_KYCUpload.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            // Failures while building or queuing the request are only printed. If one happens
            // after the progress dialog has opened, neither callback runs to close it.
            try {
                ex.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Builds a helper that asks for CAMERA under PERMISSION_REQUEST_CODE, with this activity as
     * the result callback. The helper is stored in permissionHelper so onRequestPermissionsResult
     * can forward the system result to it.
     */
    private void requestPermissions2(String[] stringArray)
    {
        com.somesh.permissionmadeeasy.helper.PermissionHelper.Builder delegate = com.somesh.permissionmadeeasy.helper.PermissionHelper.builder().with(this)
                .requestCode(PERMISSION_REQUEST_CODE)
                .setPermissionResultCallback(this)
                .askFor(com.somesh.permissionmadeeasy.enums.PermissionEnum.CAMERA);
        // This rationale text is given to the helper along with the CAMERA request.
        delegate.rationalMessage("Permissions are required for app to work properly");

        // permissionHelper is assigned only here. A permission result reaching an instance
        // recreated since this ran finds it null and is dropped.
        permissionHelper = delegate.build();
        // Starts the system request. The outcome comes back through onRequestPermissionsResult,
        // then the helper, and finally onPermissionsGranted or onPermissionsDenied.
        permissionHelper.requestPermissions();
    }


    /**
     * Opens the camera picker for the slot in proofType once the requested permissions come back
     * granted. Each case builds the picker with mode 1, as the camera branch of onOptionSelected
     * does, and its callback writes the same slot fields.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> permissionName)
    {
        // Goes on only if every name asked for was granted. For example, permissions5 = {CAMERA}
        // has length 1, so exactly one granted name gives 1 == 1 and the picker opens. With zero
        // names the method does nothing.
        if(permissions5.length==permissionName.size())
        {

            // proofType still holds the slot tapped before the permission request, because nothing
            // in between assigns it.
            switch (proofType) {
            case "pancard":
                try {

                    // Mode 1 is the value this class uses for the camera option; the gallery
                    // branch in onOptionSelected uses 0.
                    ImagePicker picker = new ImagePicker(this,1);
                    picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                        @Override
                        public void onImagePicked(Uri uri) {
                            // The test is a substring match on the whole URI text and is
                            // case-sensitive. For example, ".../scan.jpeg" is accepted and stored
                            // as jpg. ".../IMG_1.JPG" contains none of the three and is rejected
                            // with the alert.
                            if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png"))
                                BasePage.showAlertDialog(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                            else {
                                Bitmap myBitmap;
                                try {
                                    // If the file cannot be opened or decoded, decodePicked
                                    // throws FileNotFoundException and the catch below runs before
                                    // the preview or either field is touched. The slot keeps
                                    // whatever image it had before.
                                    myBitmap = decodePicked(uri);
                                    // The resized bitmap is used both for the preview and for the
                                    // upload, so the encoded data matches what the user sees.
                                    myBitmap = MenuRes.getResizedBitmap(myBitmap, 400);
                                    panCardImage.setImageBitmap(myBitmap);

                                    // ".png" anywhere in the URI selects PNG. Both ".jpg" and
                                    // ".jpeg" fall to the JPEG branch and are labelled "jpg".
                                    if (uri.toString().contains(".png")) {
                                        panCardFormat = "png";
                                        // Quality 40 applies only to JPEG. Bitmap.compress ignores
                                        // the quality value for the lossless PNG format.
                                        panCardBase64 = BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40);
                                    }
                                    else {
                                        panCardFormat = "jpg";
                                        panCardBase64 = BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40);
                                    }

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // The PAN slot uses the image name "PancardCard" and the folder "JUPFolder",
                    // while the other five slots use "JUPKYCFolder".
                    picker.setImageName("PancardCard");
                    picker.setFolderName("JUPFolder");
                    picker.setColor(Color.CYAN);
                    // Cancelling the picker does nothing. The slot keeps its earlier preview,
                    // Base64 and format.
                    picker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    });
                    // The listener above was attached before show, so the pick is delivered to
                    // this slot's handler.
                    picker.show();

                } catch (Exception ex) {
                    // The PAN case shows the exception's own message, and the other cases show the
                    // generic error string. Every case also reports the exception to Crashlytics
                    // as a non-fatal.
                    ex.printStackTrace();
                    com.crashlytics.android.Crashlytics.logException(ex);
                    BasePage.showAlertDialog(New_KYCUpload.this, ex.getMessage(), R.drawable.error);
                }
                break;
            // Camera pick for the Aadhaar front. A ".png" URI stores PNG data as "png", and any
            // other accepted URI stores JPEG data as "jpg".
            case "aadhar":
                try {
                    ImagePicker picker = new ImagePicker(this,1);
                    picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                        @Override
                        public void onImagePicked(Uri uri) {
                            if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png"))
                                BasePage.showAlertDialog(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)",
                                        R.drawable.error);
                            else {
                                Bitmap myBitmap;
                                try {
                                    // A read failure leaves aadhaarImage, aadhaarBase64 and
                                    // aadhaarFormat as they were.
                                    myBitmap = decodePicked(uri);
                                    myBitmap = MenuRes.getResizedBitmap(myBitmap, 400);
                                    aadhaarImage.setImageBitmap(myBitmap);
                                    if (uri.toString().contains(".png")) {
                                        aadhaarFormat = "png";
                                        aadhaarBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40);
                                    }
                                    else {
                                        aadhaarFormat = "jpg";
                                        aadhaarBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40);
                                    }

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // Saved under the name "AadharCard" in the shared KYC folder.
                    picker.setImageName("AadharCard");
                    picker.setFolderName("JUPKYCFolder");
                    picker.setColor(Color.CYAN);
                    picker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    });
                    picker.show();


                } catch (Exception ex) {
                    ex.printStackTrace();
                    com.crashlytics.android.Crashlytics.logException(ex);
                    BasePage.showAlertDialog(New_KYCUpload.this,
                            getResources().getString(R.string.error_occured),
                            R.drawable.error);
                }
                break;
            // Camera pick for the driving licence. It writes drivingImage, drivingBase64 and
            // drivingFormat only after decoding succeeds.
            case "driving":
                try {
                    ImagePicker picker = new ImagePicker(this,1);
                    picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                        @Override
                        public void onImagePicked(Uri uri) {
                            if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png"))
                                BasePage.showAlertDialog(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)",
                                        R.drawable.error);
                            else {

                                Bitmap myBitmap;
                                try {
                                    myBitmap = decodePicked(uri);
                                    myBitmap = MenuRes.getResizedBitmap(myBitmap, 400);
                                    drivingImage.setImageBitmap(myBitmap);
                                    // For example, a URI ending in "licence.jpg" lacks ".png", so
                                    // drivingFormat becomes "jpg" and the data is JPEG at quality
                                    // 40.
                                    if (uri.toString().contains(".png")) {
                                        drivingFormat = "png";
                                        drivingBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40);
                                    }
                                    else
                                    {
                                        drivingFormat = "jpg";
                                        drivingBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40);
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
                    // The picker gets the image name "DrivingkCard", spelled as it appears.
                    picker.setImageName("DrivingkCard");
                    picker.setFolderName("JUPKYCFolder");
                    picker.setColor(Color.CYAN);
                    picker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    });
                    picker.show();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    com.crashlytics.android.Crashlytics.logException(ex);
                    BasePage.showAlertDialog(New_KYCUpload.this,
                            getResources().getString(R.string.error_occured),
                            R.drawable.error);
                }
                break;
            // Camera pick for the election card, following the same decode, resize, preview and
            // encode order.
            case "election":
                try {
                    ImagePicker picker = new ImagePicker(this,1);
                    picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                        @Override
                        public void onImagePicked(Uri uri) {
                            if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png"))
                                BasePage.showAlertDialog(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)",
                                        R.drawable.error);
                            else {

                                Bitmap myBitmap;
                                try {
                                    myBitmap = decodePicked(uri);
                                    myBitmap = MenuRes.getResizedBitmap(myBitmap, 400);
                                    electionImage.setImageBitmap(myBitmap);
                                    // The format and Base64 are set together, so electionFormat
                                    // always names the encoding of electionBase64.
                                    if (uri.toString().contains(".png")) {
                                        electionFormat = "png";
                                        electionBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40);
                                    }
                                    else
                                    {
                                        electionFormat = "jpg";
                                        electionBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40);
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
                    picker.setImageName("ElectionCard");
                    picker.setFolderName("JUPKYCFolder");
                    picker.setColor(Color.CYAN);
                    picker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    });
                    picker.show();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    com.crashlytics.android.Crashlytics.logException(ex);
                    BasePage.showAlertDialog(New_KYCUpload.this,
                            getResources().getString(R.string.error_occured),
                            R.drawable.error);
                }
                break;
            // Camera pick for the GST slot. A rejected extension shows the alert and changes none
            // of the gst fields.
            case "gst":
                try {
                    ImagePicker picker = new ImagePicker(this,1);
                    picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                        @Override
                        public void onImagePicked(Uri uri) {
                            if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png"))
                                BasePage.showAlertDialog(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)",
                                        R.drawable.error);
                            else {

                                Bitmap myBitmap;
                                try {
                                    // A FileNotFoundException here skips the preview and both gst
                                    // fields.
                                    myBitmap = decodePicked(uri);
                                    myBitmap = MenuRes.getResizedBitmap(myBitmap, 400);
                                    gstImage.setImageBitmap(myBitmap);
                                    if (uri.toString().contains(".png")) {
                                        gstFormat = "png";
                                        gstBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40);
                                    }
                                    else
                                    {
                                        gstFormat = "jpg";
                                        gstBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40);
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
                    picker.setImageName("GSTCard");
                    picker.setFolderName("JUPKYCFolder");
                    picker.setColor(Color.CYAN);
                    picker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    });
                    picker.show();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    com.crashlytics.android.Crashlytics.logException(ex);
                    BasePage.showAlertDialog(New_KYCUpload.this,
                            getResources().getString(R.string.error_occured),
                            R.drawable.error);
                }
                break;
            // Camera pick for the Aadhaar back, which writes its own pair of fields separate from
            // the front's.
            case "aadharback":
                try {

                    ImagePicker picker = new ImagePicker(this,1);
                    picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                        @Override
                        public void onImagePicked(Uri uri) {
                            if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png"))
                                BasePage.showAlertDialog(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)",
                                        R.drawable.error);
                            else {

                                Bitmap myBitmap;
                                try {
                                    myBitmap = decodePicked(uri);
                                    myBitmap = MenuRes.getResizedBitmap(myBitmap, 400);
                                    // Only the back preview changes; the front slot's image and
                                    // data are untouched.
                                    aadhaarBackImage.setImageBitmap(myBitmap);
                                    if (uri.toString().contains(".png")) {
                                        aadhaarBackFormat = "png";
                                        aadhaarBackBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40);
                                    }
                                    else
                                    {
                                        aadhaarBackFormat = "jpg";
                                        aadhaarBackBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40);
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
                    picker.setImageName("AadharBackCard");
                    picker.setFolderName("JUPKYCFolder");
                    picker.setColor(Color.CYAN);
                    picker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    });
                    picker.show();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    com.crashlytics.android.Crashlytics.logException(ex);
                    BasePage.showAlertDialog(New_KYCUpload.this,
                            getResources().getString(R.string.error_occured),
                            R.drawable.error);
                }
                break;
        }

        }

    }


    /**
     * Left empty, so a denial opens no picker and shows no message. The slot keeps its earlier
     * image and data.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> permissionName)
    {


    }

    /**
     * Passes the system result on to the helper, which decides between onPermissionsGranted and
     * onPermissionsDenied. The null check skips forwarding when this instance never built a
     * helper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Handles the choice from the Camera/Image dialog for the slot in proofType. 0 means camera
     * and needs the CAMERA permission; any other value opens the gallery picker with mode 0 and no
     * permission check. Each case wires a picker whose callback fills that slot's preview, Base64
     * and format.
     */
    @Override
    public void onOptionSelected(int selection)
    {
        try {

            // option 0 is the camera, which needs the CAMERA permission first
            if(selection==0)
            {
                // permissions5 is assigned here, before the permission check, because
                // onPermissionsGranted later reads its length.
                permissions5=new String[]{Manifest.permission.CAMERA};
                // With CAMERA already granted the picker opens at once. Otherwise the request
                // starts, and onPermissionsGranted opens the picker only if the permission is granted.
                if(BasePage.hasPermissions(New_KYCUpload.this,permissions5))
                {
                    // Reached only with CAMERA already granted. The six cases open the mode 1
                    // picker directly and build it the same way as onPermissionsGranted.
                    switch (proofType) {
                        case "pancard":
                            try {

                                // The camera option always builds the picker with mode 1, and the
                                // gallery branch below with mode 0. The rest of the setup matches
                                // onPermissionsGranted case for case.
                                ImagePicker picker = new ImagePicker(this,1);
                                picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri uri) {
                                        // Same URI extension test as in onPermissionsGranted: the substring
                                        // match decides acceptance, and ".png" decides the format.
                                        if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png"))
                                            BasePage.showAlertDialog(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        else {
                                            Bitmap myBitmap;
                                            try {
                                                // A FileNotFoundException leaves the preview, Base64
                                                // and format untouched, as in onPermissionsGranted.
                                                myBitmap = decodePicked(uri);
                                                myBitmap = MenuRes.getResizedBitmap(myBitmap, 400);
                                                panCardImage.setImageBitmap(myBitmap);

                                                if (uri.toString().contains(".png")) {
                                                    panCardFormat = "png";
                                                    panCardBase64 = BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40);
                                                }
                                                else {
                                                    panCardFormat = "jpg";
                                                    panCardBase64 = BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40);
                                                }

                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                picker.setImageName("PancardCard");
                                picker.setFolderName("JUPFolder");
                                picker.setColor(Color.CYAN);
                                picker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                picker.show();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                com.crashlytics.android.Crashlytics.logException(ex);
                                BasePage.showAlertDialog(New_KYCUpload.this, ex.getMessage(), R.drawable.error);
                            }
                            break;
                        // Camera pick for the Aadhaar front. It writes aadhaarImage, aadhaarBase64
                        // and aadhaarFormat, just as the matching case in onPermissionsGranted
                        // does.
                        case "aadhar":
                            try {
                                ImagePicker picker = new ImagePicker(this,1);
                                picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri uri) {
                                        if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png"))
                                            BasePage.showAlertDialog(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)",
                                                    R.drawable.error);
                                        else {
                                            Bitmap myBitmap;
                                            try {
                                                // If decoding throws, the catch below runs before
                                                // the preview or either aadhaar field is touched.
                                                myBitmap = decodePicked(uri);
                                                myBitmap = MenuRes.getResizedBitmap(myBitmap, 400);
                                                aadhaarImage.setImageBitmap(myBitmap);
                                                if (uri.toString().contains(".png")) {
                                                    aadhaarFormat = "png";
                                                    aadhaarBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40);
                                                }
                                                else {
                                                    aadhaarFormat = "jpg";
                                                    aadhaarBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40);
                                                }

                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                // Image name "AadharCard" in the shared KYC folder, the same as
                                // the permission-result path.
                                picker.setImageName("AadharCard");
                                picker.setFolderName("JUPKYCFolder");
                                picker.setColor(Color.CYAN);
                                picker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                picker.show();


                            } catch (Exception ex) {
                                ex.printStackTrace();
                                com.crashlytics.android.Crashlytics.logException(ex);
                                BasePage.showAlertDialog(New_KYCUpload.this,
                                        getResources().getString(R.string.error_occured),
                                        R.drawable.error);
                            }
                            break;
                        // Camera pick for the driving licence, for when the permission was already
                        // held.
                        case "driving":
                            try {
                                ImagePicker picker = new ImagePicker(this,1);
                                picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri uri) {
                                        if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png"))
                                            BasePage.showAlertDialog(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)",
                                                    R.drawable.error);
                                        else {

                                            Bitmap myBitmap;
                                            try {
                                                myBitmap = decodePicked(uri);
                                                myBitmap = MenuRes.getResizedBitmap(myBitmap, 400);
                                                drivingImage.setImageBitmap(myBitmap);
                                                // For example, "photo.png" gives drivingFormat "png"
                                                // with PNG data, and "photo.jpeg" gives "jpg" with
                                                // JPEG data.
                                                if (uri.toString().contains(".png")) {
                                                    drivingFormat = "png";
                                                    drivingBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40);
                                                }
                                                else
                                                {
                                                    drivingFormat = "jpg";
                                                    drivingBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                });
                                picker.setImageName("DrivingkCard");
                                picker.setFolderName("JUPKYCFolder");
                                picker.setColor(Color.CYAN);
                                picker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                picker.show();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                com.crashlytics.android.Crashlytics.logException(ex);
                                BasePage.showAlertDialog(New_KYCUpload.this,
                                        getResources().getString(R.string.error_occured),
                                        R.drawable.error);
                            }
                            break;
                        // Camera pick for the election card, for when the permission was already
                        // held.
                        case "election":
                            try {
                                ImagePicker picker = new ImagePicker(this,1);
                                picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri uri) {
                                        if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png"))
                                            BasePage.showAlertDialog(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)",
                                                    R.drawable.error);
                                        else {

                                            Bitmap myBitmap;
                                            try {
                                                myBitmap = decodePicked(uri);
                                                myBitmap = MenuRes.getResizedBitmap(myBitmap, 400);
                                                // The preview is set before encoding. If encoding
                                                // throws a non-FileNotFound exception, the outer
                                                // catch reports it, and the preview can already show
                                                // the new image while electionBase64 keeps its old
                                                // value.
                                                electionImage.setImageBitmap(myBitmap);
                                                if (uri.toString().contains(".png")) {
                                                    electionFormat = "png";
                                                    electionBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40);
                                                }
                                                else
                                                {
                                                    electionFormat = "jpg";
                                                    electionBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                });
                                picker.setImageName("ElectionCard");
                                picker.setFolderName("JUPKYCFolder");
                                picker.setColor(Color.CYAN);
                                picker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                picker.show();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                com.crashlytics.android.Crashlytics.logException(ex);
                                BasePage.showAlertDialog(New_KYCUpload.this,
                                        getResources().getString(R.string.error_occured),
                                        R.drawable.error);
                            }
                            break;
                        // Camera pick for the GST slot, for when the permission was already held.
                        case "gst":
                            try {
                                ImagePicker picker = new ImagePicker(this,1);
                                picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri uri) {
                                        if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png"))
                                            BasePage.showAlertDialog(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)",
                                                    R.drawable.error);
                                        else {

                                            Bitmap myBitmap;
                                            try {
                                                myBitmap = decodePicked(uri);
                                                myBitmap = MenuRes.getResizedBitmap(myBitmap, 400);
                                                gstImage.setImageBitmap(myBitmap);
                                                // gstFormat and gstBase64 are always replaced
                                                // together.
                                                if (uri.toString().contains(".png")) {
                                                    gstFormat = "png";
                                                    gstBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40);
                                                }
                                                else
                                                {
                                                    gstFormat = "jpg";
                                                    gstBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                });
                                picker.setImageName("GSTCard");
                                picker.setFolderName("JUPKYCFolder");
                                picker.setColor(Color.CYAN);
                                picker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                picker.show();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                com.crashlytics.android.Crashlytics.logException(ex);
                                BasePage.showAlertDialog(New_KYCUpload.this,
                                        getResources().getString(R.string.error_occured),
                                        R.drawable.error);
                            }
                            break;
                        // Camera pick for the Aadhaar back, for when the permission was already
                        // held.
                        case "aadharback":
                            try {

                                ImagePicker picker = new ImagePicker(this,1);
                                picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri uri) {
                                        if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png"))
                                            BasePage.showAlertDialog(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)",
                                                    R.drawable.error);
                                        else {

                                            Bitmap myBitmap;
                                            try {
                                                myBitmap = decodePicked(uri);
                                                myBitmap = MenuRes.getResizedBitmap(myBitmap, 400);
                                                // Only the back slot's preview and fields change.
                                                aadhaarBackImage.setImageBitmap(myBitmap);
                                                if (uri.toString().contains(".png")) {
                                                    aadhaarBackFormat = "png";
                                                    aadhaarBackBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40);
                                                }
                                                else
                                                {
                                                    aadhaarBackFormat = "jpg";
                                                    aadhaarBackBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40);
                                                }
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                });
                                picker.setImageName("AadharBackCard");
                                picker.setFolderName("JUPKYCFolder");
                                picker.setColor(Color.CYAN);
                                picker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                picker.show();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                com.crashlytics.android.Crashlytics.logException(ex);
                                BasePage.showAlertDialog(New_KYCUpload.this,
                                        getResources().getString(R.string.error_occured),
                                        R.drawable.error);
                            }
                            break;
                    }
                }
               else
                {
                    // Without CAMERA, no picker opens here. The request's outcome reaches
                    // onPermissionsGranted, which repeats this switch on proofType.
                    requestPermissions2(permissions5);
                }

            }
            else {

                // Gallery branch for any selection other than 0. It builds the picker with mode 0
                // and asks for no permission. The callbacks match the camera branch, so a gallery
                // pick fills the same fields.
                switch (proofType) {
                    case "pancard":
                        try {

                            // Mode 0 is the gallery value in this class. Everything else in this
                            // case matches the camera PAN case, including the "JUPFolder" folder.
                            ImagePicker picker = new ImagePicker(this,0);
                            picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                @Override
                                public void onImagePicked(Uri uri) {
                                    // The same case-sensitive extension test applies to gallery
                                    // URIs. For example, a content URI with no file extension in
                                    // its text fails and shows the alert.
                                    if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png"))
                                        BasePage.showAlertDialog(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                    else {
                                        Bitmap myBitmap;
                                        try {
                                            // A failed decode leaves panCardBase64 empty if it was
                                            // never set, so the submit check for the PAN image
                                            // still fails.
                                            myBitmap = decodePicked(uri);
                                            myBitmap = MenuRes.getResizedBitmap(myBitmap, 400);
                                            panCardImage.setImageBitmap(myBitmap);

                                            if (uri.toString().contains(".png")) {
                                                panCardFormat = "png";
                                                panCardBase64 = BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40);
                                            }
                                            else {
                                                panCardFormat = "jpg";
                                                panCardBase64 = BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40);
                                            }

                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            picker.setImageName("PancardCard");
                            picker.setFolderName("JUPFolder");
                            picker.setColor(Color.CYAN);
                            picker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                @Override
                                public void onCancel() {
                                }
                            });
                            picker.show();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            com.crashlytics.android.Crashlytics.logException(ex);
                            // As in the camera branch, the PAN case alone shows the raw exception
                            // message.
                            BasePage.showAlertDialog(New_KYCUpload.this, ex.getMessage(), R.drawable.error);
                        }
                        break;
                    // Gallery pick for the Aadhaar front, writing the same three aadhaar fields.
                    case "aadhar":
                        try {
                            ImagePicker picker = new ImagePicker(this,0);
                            picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                @Override
                                public void onImagePicked(Uri uri) {
                                    if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png"))
                                        BasePage.showAlertDialog(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)",
                                                R.drawable.error);
                                    else {
                                        Bitmap myBitmap;
                                        try {
                                            myBitmap = decodePicked(uri);
                                            myBitmap = MenuRes.getResizedBitmap(myBitmap, 400);
                                            // The preview shows the resized bitmap, which is also
                                            // the one encoded below.
                                            aadhaarImage.setImageBitmap(myBitmap);
                                            if (uri.toString().contains(".png")) {
                                                aadhaarFormat = "png";
                                                aadhaarBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40);
                                            }
                                            else {
                                                aadhaarFormat = "jpg";
                                                aadhaarBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40);
                                            }

                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            picker.setImageName("AadharCard");
                            picker.setFolderName("JUPKYCFolder");
                            picker.setColor(Color.CYAN);
                            picker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                @Override
                                public void onCancel() {
                                }
                            });
                            picker.show();


                        } catch (Exception ex) {
                            ex.printStackTrace();
                            com.crashlytics.android.Crashlytics.logException(ex);
                            BasePage.showAlertDialog(New_KYCUpload.this,
                                    getResources().getString(R.string.error_occured),
                                    R.drawable.error);
                        }
                        break;
                    // Gallery pick for the driving licence.
                    case "driving":
                        try {
                            ImagePicker picker = new ImagePicker(this,0);
                            picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                @Override
                                public void onImagePicked(Uri uri) {
                                    if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png"))
                                        BasePage.showAlertDialog(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)",
                                                R.drawable.error);
                                    else {

                                        Bitmap myBitmap;
                                        try {
                                            myBitmap = decodePicked(uri);
                                            myBitmap = MenuRes.getResizedBitmap(myBitmap, 400);
                                            drivingImage.setImageBitmap(myBitmap);
                                            // A ".png" URI gives PNG data, where quality 40 has no
                                            // effect. Any other accepted URI gives JPEG data at
                                            // quality 40.
                                            if (uri.toString().contains(".png")) {
                                                drivingFormat = "png";
                                                drivingBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40);
                                            }
                                            else
                                            {
                                                drivingFormat = "jpg";
                                                drivingBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40);
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            });
                            picker.setImageName("DrivingkCard");
                            picker.setFolderName("JUPKYCFolder");
                            picker.setColor(Color.CYAN);
                            picker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                @Override
                                public void onCancel() {
                                }
                            });
                            picker.show();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            com.crashlytics.android.Crashlytics.logException(ex);
                            BasePage.showAlertDialog(New_KYCUpload.this,
                                    getResources().getString(R.string.error_occured),
                                    R.drawable.error);
                        }
                        break;
                    // Gallery pick for the election card.
                    case "election":
                        try {
                            ImagePicker picker = new ImagePicker(this,0);
                            picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                @Override
                                public void onImagePicked(Uri uri) {
                                    if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png"))
                                        BasePage.showAlertDialog(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)",
                                                R.drawable.error);
                                    else {

                                        Bitmap myBitmap;
                                        try {
                                            // A FileNotFoundException leaves the election slot
                                            // unchanged.
                                            myBitmap = decodePicked(uri);
                                            myBitmap = MenuRes.getResizedBitmap(myBitmap, 400);
                                            electionImage.setImageBitmap(myBitmap);
                                            if (uri.toString().contains(".png")) {
                                                electionFormat = "png";
                                                electionBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40);
                                            }
                                            else
                                            {
                                                electionFormat = "jpg";
                                                electionBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40);
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            });
                            picker.setImageName("ElectionCard");
                            picker.setFolderName("JUPKYCFolder");
                            picker.setColor(Color.CYAN);
                            picker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                @Override
                                public void onCancel() {
                                }
                            });
                            picker.show();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            com.crashlytics.android.Crashlytics.logException(ex);
                            BasePage.showAlertDialog(New_KYCUpload.this,
                                    getResources().getString(R.string.error_occured),
                                    R.drawable.error);
                        }
                        break;
                    // Gallery pick for the GST slot.
                    case "gst":
                        try {
                            ImagePicker picker = new ImagePicker(this,0);
                            picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                @Override
                                public void onImagePicked(Uri uri) {
                                    if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png"))
                                        BasePage.showAlertDialog(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)",
                                                R.drawable.error);
                                    else {

                                        Bitmap myBitmap;
                                        try {
                                            myBitmap = decodePicked(uri);
                                            myBitmap = MenuRes.getResizedBitmap(myBitmap, 400);
                                            // The new preview replaces any earlier GST image; the
                                            // old Base64 is overwritten just below.
                                            gstImage.setImageBitmap(myBitmap);
                                            if (uri.toString().contains(".png")) {
                                                gstFormat = "png";
                                                gstBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40);
                                            }
                                            else
                                            {
                                                gstFormat = "jpg";
                                                gstBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40);
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            });
                            picker.setImageName("GSTCard");
                            picker.setFolderName("JUPKYCFolder");
                            picker.setColor(Color.CYAN);
                            picker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                @Override
                                public void onCancel() {
                                }
                            });
                            picker.show();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            com.crashlytics.android.Crashlytics.logException(ex);
                            BasePage.showAlertDialog(New_KYCUpload.this,
                                    getResources().getString(R.string.error_occured),
                                    R.drawable.error);
                        }
                        break;
                    // Gallery pick for the Aadhaar back.
                    case "aadharback":
                        try {

                            ImagePicker picker = new ImagePicker(this,0);
                            picker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                @Override
                                public void onImagePicked(Uri uri) {
                                    if (!uri.toString().contains(".jpg") && !uri.toString().contains(".jpeg") && !uri.toString().contains(".png"))
                                        BasePage.showAlertDialog(New_KYCUpload.this, "Support Only Image Formats(JPG,PNG)",
                                                R.drawable.error);
                                    else {

                                        Bitmap myBitmap;
                                        try {
                                            myBitmap = decodePicked(uri);
                                            myBitmap = MenuRes.getResizedBitmap(myBitmap, 400);
                                            // Only aadhaarBackImage and its two fields change on
                                            // this path.
                                            aadhaarBackImage.setImageBitmap(myBitmap);
                                            if (uri.toString().contains(".png")) {
                                                aadhaarBackFormat = "png";
                                                aadhaarBackBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.PNG, 40);
                                            }
                                            else
                                            {
                                                aadhaarBackFormat = "jpg";
                                                aadhaarBackBase64 =  BasePage.encodeBitmapToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 40);
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            });
                            picker.setImageName("AadharBackCard");
                            picker.setFolderName("JUPKYCFolder");
                            picker.setColor(Color.CYAN);
                            picker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                @Override
                                public void onCancel() {
                                }
                            });
                            picker.show();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Reports the failure to Crashlytics before showing the generic alert.
                            com.crashlytics.android.Crashlytics.logException(ex);

                            BasePage.showAlertDialog(New_KYCUpload.this,
                                    getResources().getString(R.string.error_occured),
                                    R.drawable.error);
                        }
                        break;
                }

            }
        } catch (Exception ex) {
            // Anything thrown outside the per-case try blocks is only printed, so no picker opens
            // and no message is shown.
            ex.printStackTrace();
        }

    }


}
