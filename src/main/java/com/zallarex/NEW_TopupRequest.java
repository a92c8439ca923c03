/*
 * Builds and sends a wallet topup request from one screen. Payment mode names come from a local
 * database table, or from a remote loader when the table has no rows, and the spinner position of
 * the chosen mode decides which bank, date, reference and receipt fields are shown and whether a
 * bank list is fetched. A receipt image is picked by camera or gallery, previewed at a reduced
 * size and kept as a base64 string in fields shared with the submit step, and every mode change
 * clears those fields. Submitting validates the fields in a fixed order and asks for confirmation,
 * then posts a SOAP envelope wrapping an XML request and reads the JSON object embedded in the
 * reply.
 */
package com.zallarex;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.PaymentModeLoader;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.BankDetail;
import com.norvalia.BeansLib.Session;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.ImagePickerNew.ImagePicker;
import com.norvalia.InterfaceLib.OnOptionSelectedListener;
import com.norvalia.InterfaceLib.StringListCallback;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.crashlytics.android.Crashlytics;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.adapter.BankListAdapter;
import com.zallarex.adapter.StateAdapter;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Implements OnOptionSelectedListener so showSingleChoiceDialog can call back with the chosen
 * receipt source, and PermissionListener so the permission helper built in requestPermissions2 can
 * report the camera permission result.
 */
public class NEW_TopupRequest extends BaseActivity implements OnOptionSelectedListener,PermissionListener {
    private Spinner paymentModeSpinner;
    private Spinner bankSpinner;
    private EditText amountInput, remarksInput, referenceInput, pinInput;
    private RadioButton parentRadio, regularRadio, adminRadio;
    private Button submitButton;
    private ImageView receiptImage;
    private LinearLayout radioGroup, walletGroup, uploadLayout;
    /**
     * Payment mode labels in spinner order. The request sends the spinner position as PAYMODE, not
     * an ID, so the positions carry meaning throughout the mode listener and submitTopup.
     */
    private ArrayList<String> paymentModes;
    /**
     * Bank entries from the last GetBankList reply. submitTopup reads the entry at the bank
     * spinner's selected position, so this list and the spinner's adapter must stay in the same
     * order.
     */
    private ArrayList<BankDetail> banks;
    /**
     * Loop temporaries while reading the payment mode cursor in onCreate; afterwards they hold the
     * last row read.
     */
    private int paymentModeId;
    private String paymentModeName;
    DatePickerDialog datePickerDialog;
    TextView dateText2;
    /**
     * Selected date parts. month2 is kept 1-based for display and converted back to 0-based when
     * passed to DatePickerDialog.
     */
    int year2, month2, day2;
    DatabaseHelper dbHelper;
    /**
     * Opened and closed within onCreate.
     */
    Cursor paymentModeCursor = null;
    /**
     * Receipt file name, base64 image and "png" or "jpg" type, written by the image-picked
     * callbacks and sent as FN, FI and FT. Every payment mode selection resets all three to empty,
     * so a receipt must be picked after the mode is chosen.
     */
    private String receiptPath,  receiptData, imageType;
    com.somesh.permissionmadeeasy.helper.PermissionHelper permissionHelper;
    /**
     * Set in onOptionSelected before the camera permission request; onPermissionsGranted opens the
     * picker only when the accepted count equals this array's length.
     */
    String[] permissions4;
    /**
     * Request code handed to the permission helper so its callbacks can be matched to this
     * request.
     */
    private int permissionRequestCode=5000;
    /**
     * True while a mode that shows the bank list is selected; submitTopup reads it to decide
     * whether a bank selection is required.
     */
    boolean bankRequired;
    TextView bankLabel;
    /**
     * These four values go into the request. bankAccountNo and bankId are only overwritten at
     * submit when a bank is selected, so otherwise the value last assigned is sent, starting from
     * "" and 0.
     */
    String bankAccountNo="";
    int walletType=1;
    int requestTarget=1;
    int bankId = 0;
    /**
     * Writes the size straight into the view's existing layout params and stretches the content
     * with FIT_XY. Used with 350 by 200 after a receipt is picked and 32 by 32 when the form is
     * reset to the placeholder icon.
     */
    private void resizeImage(int width, int height, ImageView imageView) {
        imageView.getLayoutParams().height = height;
        imageView.getLayoutParams().width = width;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * No item is preselected (checked index -1). The context must be an activity implementing
     * OnOptionSelectedListener, otherwise the cast throws ClassCastException on the first tap.
     */
    public static void showSingleChoiceDialog(final Context context, CharSequence[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closed first so the list is gone before the callback opens a picker or a
                // permission prompt.
                dialog.dismiss();

                // Use context to cast to callback
                ((OnOptionSelectedListener) context).onOptionSelected(which);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Fits the longer side to maxSize and derives the other from the aspect ratio, truncating. For
     * example 1600x1200 gives ratio 1.333, width 400 and height 300; 1200x1600 gives ratio 0.75,
     * height 400 and width 300; a square 500x500 takes the else branch and becomes 400x400.
     * Smaller images are enlarged, so 200x100 becomes 400x200.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Float division keeps the fraction: integer division would turn 1600/1200 into 1, which
        // is not greater than 1 and would send a landscape image down the portrait branch.
        float aspectRatio = (float) width / (float) height;

        if (aspectRatio > 1) {
            // Landscape orientation
            width = maxSize;
            height = (int) (width / aspectRatio);
        } else {
            // Portrait orientation or square
            height = maxSize;
            width = (int) (height * aspectRatio);
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
    /**
     * Always asks for the camera permission through the helper with permissionRequestCode; the
     * result arrives in onPermissionsGranted or onPermissionsDenied.
     */
    private void requestPermissions2(String[] permissions) {
        com.somesh.permissionmadeeasy.helper.PermissionHelper.Builder permissionBuilder = com.somesh.permissionmadeeasy.helper.PermissionHelper.builder()
                .with(this)
                .requestCode(permissionRequestCode)
                .setPermissionResultCallback(this)
                .askFor(com.somesh.permissionmadeeasy.enums.PermissionEnum.CAMERA);
        permissionBuilder.rationalMessage("Permissions are required for app to work properly");
        // Kept in a field because onRequestPermissionsResult must forward the system result to
        // this same helper instance.
        permissionHelper = permissionBuilder.build();
        permissionHelper.requestPermissions();
    }
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissions) {
        // With permissions4 holding only the camera permission, the picker opens when exactly one
        // permission is accepted, using picker argument 1 like the first dialog option.
        if (permissions4.length == acceptedPermissions.size()) {
            try {
                ImagePicker imagePicker = new ImagePicker(NEW_TopupRequest.this, 1);
                imagePicker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                            @Override
                            public void onImagePicked(Uri result) {
                                receiptPath = getFileName(result, NEW_TopupRequest.this);
                                // The type is judged only by whether the URI text contains one of
                                // these extensions, so a URI whose text carries no such extension
                                // is rejected even if it points to an image.
                                if (result.toString().contains(".jpg") || result.toString().contains(".jpeg") || result.toString().contains(".png")) {
                                    Bitmap myBitmap1 = BasePage.decodeUriBitmap(NEW_TopupRequest.this, result);
                                    // Only the preview is scaled to 400 on its longer side; the
                                    // stored data below is encoded from the full-size bitmap.
                                    Bitmap scaledBitmap = scaleBitmap(myBitmap1, 400);
                                    receiptImage.setImageBitmap(scaledBitmap);
                                    // Any URI containing ".png" is encoded as PNG, where the
                                    // quality value 40 has no effect because PNG is lossless;
                                    // everything else that passed the check is encoded as JPEG at
                                    // quality 40.
                                    if(result.toString().contains(".png")){
                                        imageType="png";
                                        receiptData=BasePage.encodeBitmapToBase64(myBitmap1, Bitmap.CompressFormat.PNG, 40);
                                    }
                                    else {
                                        imageType="jpg";
                                        receiptData=BasePage.encodeBitmapToBase64(myBitmap1, Bitmap.CompressFormat.JPEG, 40);
                                    }
                                    resizeImage(350, 200, receiptImage);
                                } else {
                                    BasePage.showAlertDialog(NEW_TopupRequest.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                }
                            }
                        });
                // Name, folder and accent color given to the picker; the same three settings are
                // repeated in all three picker setups on this screen.
                imagePicker.setImageName("Topuprecip");
                imagePicker.setFolderName("JUPKYCFolder");
                imagePicker.setColor(Color.CYAN);
                imagePicker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        });
                imagePicker.show();

            } catch (Exception e) {
                e.printStackTrace();
                // The picker failure is reported to Crashlytics as a non-fatal exception and the
                // user sees a generic error.
                Crashlytics.logException(e);
                BasePage.showAlertDialog(NEW_TopupRequest.this, getResources().getString(R.string.error_occured), R.drawable.error);
            }
        }
    }

    /**
     * A denial does nothing, so the picker simply does not open.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> arrayList) {

    }

    /**
     * Starts HomePage instead of calling super, so the back key does not finish this activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomePage.class));
        // Applied right after startActivity so the switch to HomePage uses these slide animations.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_topup_request);

        // Installs the crash handler only if it is not already the default, so recreating the
        // screen does not replace an existing one.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        // The title is wrapped in an HTML font tag to render it white on the colored action bar.
        actionBar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuprequest) + "</font>"));

        dbHelper = new DatabaseHelper(this);
        paymentModeCursor = dbHelper.getTableData(DatabaseHelper.TABLE_PAYMENT_MODE);
        paymentModes = new ArrayList<>();
        banks = new ArrayList<>();

        // Initialize views
        bankLabel = findViewById(R.id.banklable);
        paymentModeSpinner = findViewById(R.id.paymentOption);
        bankSpinner = findViewById(R.id.bankOption);
        amountInput = findViewById(R.id.et_amount);
        radioGroup = findViewById(R.id.radioGroup);
        remarksInput = findViewById(R.id.et_remarks);
        referenceInput = findViewById(R.id.et_reference);
        EditText bankReferenceInput = findViewById(R.id.et_bankreference);
        pinInput = findViewById(R.id.et_smspin);
        submitButton = findViewById(R.id.btnSubmit);
        parentRadio = findViewById(R.id.rd_parent);
        regularRadio = findViewById(R.id.rd_regular);
        uploadLayout = findViewById(R.id.upload_layout);
        adminRadio = findViewById(R.id.rd_admin);
        walletGroup = findViewById(R.id.walletGroup);
        receiptImage = findViewById(R.id.receipt_image);
        dateText2 = findViewById(R.id.setTrnFromdate);


        // Reads every row into the spinner list in cursor order and into BasePage.resourceIdMap
        // keyed by name. The loop calls moveToFirst once and stops when moveToNext fails, which
        // relies on the count check guaranteeing at least one row; a repeated name adds a second
        // label while its map entry keeps the later ID.
        if (paymentModeCursor != null && paymentModeCursor.getCount() > 0) {
            // The map is replaced, not merged, each time the screen is built from the database.
            BasePage.resourceIdMap = new HashMap<>();
            for (paymentModeCursor.moveToFirst(); ; ) {
                paymentModeId = paymentModeCursor.getInt(paymentModeCursor.getColumnIndex("ID"));
                paymentModeName = paymentModeCursor.getString(paymentModeCursor.getColumnIndex("PaymentMode"));
                paymentModes.add(paymentModeName);
                BasePage.resourceIdMap.put(paymentModeName, paymentModeId);
                if (!paymentModeCursor.moveToNext()) break;
            }
        }
        else {
            // The spinner is first given an adapter over the still empty list further down, and
            // loadPaymentModes sets a new adapter when its result arrives. This path leaves
            // BasePage.resourceIdMap untouched.
            loadPaymentModes();
        }
        // Closed after either branch.
        if (paymentModeCursor != null) paymentModeCursor.close();

        // Set Visibility and Listeners
        if (AppConstants.userLevel == AppConstants.levelCount - 2) {
            parentRadio.setText("Distributor");
        }
        if (AppConstants.userLevel == AppConstants.levelCount - 1) {
            parentRadio.setText("Super Distributor");
        }

        // Fires on both check and uncheck. Switching between admin and parent sends the mode
        // spinner back to position 0, so the user must pick the mode again, which reloads the bank
        // list with the type for the new target. Position 1 is exempt because selecting it checks
        // parentRadio itself, and resetting there would immediately undo that selection.
        adminRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (paymentModeSpinner.getSelectedItemPosition() != 1) {
                    paymentModeSpinner.setSelection(0);
                }
            }
        });

        // Same rule as the admin listener, for the other radio button of the pair.
        parentRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (paymentModeSpinner.getSelectedItemPosition() != 1) {
                    paymentModeSpinner.setSelection(0);
                }
            }
        });
        // Defaults to today; month2 holds the 1-based month.
        final Calendar cal = Calendar.getInstance();
        year2 = cal.get(Calendar.YEAR);
        month2 = cal.get(Calendar.MONTH) + 1;
        day2 = cal.get(Calendar.DAY_OF_MONTH);

        dateText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the last chosen date, passing month2 - 1 because DatePicker
                // months are 0-based.
                datePickerDialog = new DatePickerDialog(NEW_TopupRequest.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                day2 = dayOfMonth;
                                month2 = monthOfYear + 1;
                                year2 = year;
                                // Shown as day/month/year with a trailing space, so picker month 0
                                // is displayed as 1; submitTopup trims the text before sending it
                                // as CHQD.
                                dateText2.setText(day2 + "/" + month2 + "/" + year2 + " ");
                            }
                        }, year2, month2 - 1, day2);
                datePickerDialog.show();
            }
        });

        // Setup payment mode spinner
        StateAdapter adapter = new StateAdapter(NEW_TopupRequest.this, R.layout.listview_raw, R.id.desc, paymentModes);
        paymentModeSpinner.setAdapter(adapter);

        // The wallet choice is shown only when the session wallet mode is 2; the regular radio
        // still decides walletType at submit.
        if (Session.getWalletMode() == 2) {
            walletGroup.setVisibility(LinearLayout.VISIBLE);
        } else {
            walletGroup.setVisibility(LinearLayout.GONE);
        }
        // Both branches show and check the admin option; they differ only in whether the parent
        // option stays visible.
        if (!Session.getUserType().equals("2") && !Session.getUserType().equals("3")) {
            adminRadio.setVisibility(View.VISIBLE);
            adminRadio.setChecked(true);
            parentRadio.setVisibility(View.GONE);
        } else {
            adminRadio.setVisibility(View.VISIBLE);
            parentRadio.setVisibility(View.VISIBLE);
            adminRadio.setChecked(true);
        }
        // Above hierarchy level 1 the whole target choice is hidden and parent is forced,
        // overriding the admin check just made.
        if (Session.getHierarchyLevel() > 1) {
            radioGroup.setVisibility(LinearLayout.GONE);
            parentRadio.setChecked(true);
        }
        // Layout rules by position: 0 and 1 hide bank, date and upload, and 1 also hides admin and
        // forces parent; 2 needs a bank, reuses the reference field for a branch name and hides
        // the date; 3 to 6 need a bank and show the date, labelled as a cheque date for 3; 7 hides
        // bank and date. Positions 2 to 6 fetch the bank list and show the upload area.
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int flag2, long id) {
                if (flag2 == 2) {
                    bankRequired = true;
                    referenceInput.setHint("Branch Name");
                    dateText2.setVisibility(View.GONE);
                } else {
                    referenceInput.setHint("Reference No");
                }
                if(flag2==3){
                    dateText2.setHint("Cheque Date");
                }
                else {
                    dateText2.setHint(getResources().getString(R.string.date));
                }
                if(flag2==1){
                    // Checking parentRadio here fires its listener, which leaves the spinner alone
                    // only because the position is 1.
                    adminRadio.setVisibility(View.GONE);
                    parentRadio.setChecked(true);
                }
                else {
                    adminRadio.setVisibility(View.VISIBLE);
                }
                // Position 7 is tested before the general greater-than-1 branch, which would
                // otherwise fetch a bank list for it.
                if (flag2 ==7) {
                    bankRequired = false;
                    bankSpinner.setVisibility(View.GONE);
                    bankLabel.setVisibility(View.GONE);
                    receiptPath="";
                    receiptData="";
                    imageType="";
                    // Also empties the bank list so no stale entry is left for a position lookup.
                    banks.clear();
                    dateText2.setVisibility(View.GONE);
                } else if (flag2 > 1) {
                    bankRequired = true;
                    bankSpinner.setVisibility(View.VISIBLE);
                    bankLabel.setVisibility(View.VISIBLE);
                    if(flag2==2) {
                        dateText2.setVisibility(View.GONE);
                    }
                    else {
                        dateText2.setVisibility(View.VISIBLE);
                    }
                    // The bank list type follows the current target: 3 when admin is checked, 2
                    // otherwise.
                    if (adminRadio.isChecked()) {
                        loadBankList(3);
                    } else {
                        loadBankList(2);
                    }
                    uploadLayout.setVisibility(View.VISIBLE);
                    // Cleared on each selection so a receipt picked under an earlier mode is not
                    // sent with the new one.
                    receiptPath="";
                    receiptData="";
                    imageType="";

                } else {
                    bankRequired = false;
                    bankSpinner.setVisibility(View.GONE);
                    bankLabel.setVisibility(View.GONE);
                    dateText2.setVisibility(View.GONE);
                    uploadLayout.setVisibility(View.GONE);
                    receiptPath="";
                    receiptData="";
                    imageType="";
                    banks.clear();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        receiptImage.setOnClickListener(v -> chooseReceiptSource(v));
        submitButton.setOnClickListener(v -> submitTopup(v));
    }


    /**
     * Posts a GetBankList request and on success replaces banks and the bank spinner's adapter. A
     * type of 0 omits the TYPE element; the mode listener passes 2 or 3. Without a network it
     * shows an alert and returns before any progress dialog appears.
     */
    private void loadBankList(int type) {
        try {
            if (!BasePage.isNetworkConnected(NEW_TopupRequest.this)) {
                BasePage.showAlertDialog(NEW_TopupRequest.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            // Shown only after the network check passes and dismissed in each reply path.
            BasePage.showProgressDialog(NEW_TopupRequest.this);
            String soapRequest = "";
            if (type == 0) {
                // Mobile number and SMS password are trimmed and concatenated into the XML
                // unescaped.
                soapRequest = "<MRREQ><REQTYPE>GBL</REQTYPE><MOBILENO>" + Session.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Session.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
            } else {
                soapRequest = "<MRREQ><REQTYPE>GBL</REQTYPE><MOBILENO>" + Session.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Session.getSmsPassword().trim() + "</SMSPWD><TYPE>" + type + "</TYPE></MRREQ>";
            }

            final String methodName = "GetBankList";
            // buildSoapEnvelope wraps the XML request with the method name, which also serves as
            // the request tag.
            final String soapEnvelope = BasePage.buildSoapEnvelope(soapRequest, methodName);

            AndroidNetworking.post("https://api.recharge-service.example/mRechargeWSA/Service.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapEnvelope.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag(methodName)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject obj = null;

                            // The JSON object is cut out of the SOAP reply from the first '{' to
                            // the last '}', so for a reply like <r>{"MRRESP":{...}}</r> the whole
                            // object is taken. With no brace, indexOf returns -1, substring throws
                            // StringIndexOutOfBoundsException, obj stays null and the generic
                            // error is shown.
                            int startIndex = response.indexOf("{");
                            int lastIndex = response.lastIndexOf("}");
                            try {
                                obj = new JSONObject(response.substring(startIndex, lastIndex + 1));
                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            if (obj != null) {
                                try {
                                    JSONObject MRESObj = obj.getJSONObject("MRRESP");
                                    // STCODE 0 means success with bank data in STMSG; any other
                                    // code shows STMSG as the error text.
                                    int statuscode = MRESObj.getInt("STCODE");
                                    // Dismissed as soon as a status code is read, before either
                                    // branch runs.
                                    BasePage.dismissProgressDialog();
                                    if (statuscode == 0) {
                                        banks.clear();
                                        // STMSG arrives either as an array of banks or as a single
                                        // object, and both shapes are read with the same three
                                        // fields.
                                        Object objdata = MRESObj.get("STMSG");

                                        if (objdata instanceof JSONArray) {
                                            JSONArray dateJArry = MRESObj.getJSONArray("STMSG");
                                            for (int i = 0; i < dateJArry.length(); i++) {
                                                JSONObject dateObj = dateJArry.getJSONObject(i);

                                                final BankDetail s = new BankDetail();
                                                s.setBankId(dateObj.getString("BANKID"));
                                                s.setBankName(dateObj.getString("BANKNAME"));
                                                s.setAccountNo(dateObj.getString("ACNO"));
                                                banks.add(s);
                                            }
                                        } else {
                                            JSONObject dateObj = MRESObj.getJSONObject("STMSG");

                                            final BankDetail s = new BankDetail();
                                            s.setBankId(dateObj.getString("BANKID"));
                                            s.setBankName(dateObj.getString("BANKNAME"));
                                            s.setAccountNo(dateObj.getString("ACNO"));
                                            banks.add(s);
                                        }
                                        if (banks != null) {
                                            // A fresh adapter is set each time so the spinner
                                            // positions match the rebuilt list.
                                            BankListAdapter adapter = new BankListAdapter(NEW_TopupRequest.this, R.layout.listview_raw, banks);
                                            bankSpinner.setAdapter(adapter);
                                        }
                                    } else {

                                        BasePage.showAlertDialog(NEW_TopupRequest.this, MRESObj.getString("STMSG"), R.drawable.error);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.dismissProgressDialog();
                                    BasePage.showAlertDialog(NEW_TopupRequest.this, getResources().getString(R.string.common_error), R.drawable.error);
                                }
                            } else {
                                BasePage.dismissProgressDialog();
                                BasePage.showAlertDialog(NEW_TopupRequest.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Network or HTTP failures show the same generic error as an
                            // unparseable reply.
                            BasePage.showAlertDialog(NEW_TopupRequest.this, getResources().getString(R.string.common_error), R.drawable.error);
                            BasePage.dismissProgressDialog();
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions , int[] grantResults) {
        // Forwards the system result so the helper can call onPermissionsGranted or
        // onPermissionsDenied.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    private void chooseReceiptSource(View view) {

        // The index of the tapped item reaches onOptionSelected, so "CAMERA" must stay at index 0.
        CharSequence[] options = { "CAMERA","Image"};
        showSingleChoiceDialog(this, options);
    }
    @Override
    public void onOptionSelected(int which) {
        // Index 0 uses picker argument 1; any other index opens picker argument 0 with no
        // permission check. Both use the same image-picked handling as onPermissionsGranted.
        if (which == 0) {

            try {
                permissions4 = new String[]{
                        android.Manifest.permission.CAMERA,
                };
                // Without camera permission the picker is not started here. onPermissionsGranted starts it
                // once the permission is accepted.
                if (!BasePage.hasPermissions(this, permissions4)) {
                    requestPermissions2(permissions4);
                } else {
                    try {
                        ImagePicker imagePicker = new ImagePicker(this, 1);
                        imagePicker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                    @Override
                                    public void onImagePicked(Uri result) {
                                        receiptPath = getFileName(result, NEW_TopupRequest.this);
                                        if (result.toString().contains(".jpg") || result.toString().contains(".jpeg") || result.toString().contains(".png")) {
                                            Bitmap myBitmap1 = BasePage.decodeUriBitmap(NEW_TopupRequest.this, result);
                                            Bitmap scaledBitmap = scaleBitmap(myBitmap1, 400);
                                            receiptImage.setImageBitmap(scaledBitmap);
                                            if(result.toString().contains(".png")){
                                                imageType="png";
                                                receiptData=BasePage.encodeBitmapToBase64(myBitmap1, Bitmap.CompressFormat.PNG, 40);
                                            }
                                            else {
                                                imageType="jpg";
                                                receiptData=BasePage.encodeBitmapToBase64(myBitmap1, Bitmap.CompressFormat.JPEG, 40);
                                            }
                                            resizeImage(350, 200, receiptImage);
                                        } else {
                                            BasePage.showAlertDialog(NEW_TopupRequest.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                        }
                                    }
                                });
                        imagePicker.setImageName("Topuprecip");
                        imagePicker.setFolderName("JUPKYCFolder");
                        imagePicker.setColor(Color.CYAN);
                        imagePicker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                });
                        imagePicker.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                        BasePage.showAlertDialog(NEW_TopupRequest.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                try {
                    // Picker argument 0 for the second dialog option.
                    ImagePicker imagePicker = new ImagePicker(this, 0);
                    imagePicker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                                @Override
                                public void onImagePicked(Uri result) {
                                    receiptPath = getFileName(result, NEW_TopupRequest.this);
                                    if (result.toString().contains(".jpg") || result.toString().contains(".jpeg") || result.toString().contains(".png")) {
                                        Bitmap myBitmap1 = BasePage.decodeUriBitmap(NEW_TopupRequest.this, result);
                                        Bitmap scaledBitmap = scaleBitmap(myBitmap1, 400);
                                        receiptImage.setImageBitmap(scaledBitmap);
                                        if(result.toString().contains(".png")){
                                            imageType="png";
                                            receiptData=BasePage.encodeBitmapToBase64(myBitmap1, Bitmap.CompressFormat.PNG, 40);
                                        }
                                        else {
                                            imageType="jpg";
                                            receiptData=BasePage.encodeBitmapToBase64(myBitmap1, Bitmap.CompressFormat.JPEG, 40);
                                        }
                                        resizeImage(350, 200, receiptImage);
                                    } else {
                                        BasePage.showAlertDialog(NEW_TopupRequest.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                                    }
                                }
                            });
                    imagePicker.setImageName("Topuprecip");
                    imagePicker.setFolderName("JUPKYCFolder");
                    imagePicker.setColor(Color.CYAN);
                    imagePicker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            });
                    imagePicker.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    BasePage.showAlertDialog(NEW_TopupRequest.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
    /**
     * Runs the checks in order and stops at the first failure with an alert: payment mode, bank,
     * date, branch name and receipt for position 2, amount, reference and remarks above position
     * 1, then PIN and network. Only when all pass is the confirmation dialog built; the request
     * itself is sent from its Confirm button.
     */
    private void submitTopup(View view) {
        if (paymentModeSpinner.getSelectedItemPosition() == 0) {
            BasePage.showAlertDialog(NEW_TopupRequest.this, "Select Payment Mode", R.drawable.error);
            return;
        }

        // Bank position 0 counts as no bank chosen. It is only required for modes above 1 that
        // show the bank list.
        if (paymentModeSpinner.getSelectedItemPosition() > 1 && bankRequired && bankSpinner.getSelectedItemPosition() == 0) {
            BasePage.showAlertDialog(NEW_TopupRequest.this, "Select Bank", R.drawable.error);
            return;
        }
        // A visible empty date blocks submission; the message names a cheque date for position 3,
        // matching the hint set by the mode listener.
        if (dateText2.getVisibility()== View.VISIBLE && dateText2.getText().toString().length()==0) {
            if (paymentModeSpinner.getSelectedItemPosition() != 3) {

                BasePage.showAlertDialog(NEW_TopupRequest.this, "Please select " + getResources().getString(R.string.date), R.drawable.error);
            }
            else {

                BasePage.showAlertDialog(NEW_TopupRequest.this, "Please select Cheque " + getResources().getString(R.string.date), R.drawable.error);
            }
            return;
        }
        // For position 2 the reference field holds the branch name, so this check runs before the
        // generic reference check further down.
        if (paymentModeSpinner.getSelectedItemPosition() ==2 && referenceInput.getText().toString().length()==0) {
            BasePage.showAlertDialog(NEW_TopupRequest.this, "Enter Branch Name", R.drawable.error);
            return;
        }
        // A receipt is required only for position 2, even though positions 3 to 6 also show the
        // upload area.
        if (paymentModeSpinner.getSelectedItemPosition() ==2 && receiptData.length()==0) {
            BasePage.showAlertDialog(NEW_TopupRequest.this, "Please Upload Receipt", R.drawable.error);
            return;
        }

        if (amountInput.getText().toString().length() == 0) {
            BasePage.showAlertDialog(NEW_TopupRequest.this, "Enter Amount", R.drawable.error);
            return;
        } else {
            // Reference and remarks are required only above position 1; position 1 leaves them
            // optional.
            if (paymentModeSpinner.getSelectedItemPosition() > 1) {
                if (referenceInput.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(NEW_TopupRequest.this, "Enter Refrence No", R.drawable.error);
                    return;
                }
                if (remarksInput.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(NEW_TopupRequest.this, "Enter Remarks", R.drawable.error);
                    return;
                }

            }
            // An empty PIN always fails. Its content is checked by validateSmsPin only when the
            // session has PIN checking enabled, and the alert then shows BasePage.errorMessage.
            if (pinInput.getText().toString().length() == 0) {
                BasePage.showAlertDialog(NEW_TopupRequest.this, "Enter Pin", R.drawable.error);
                return;
            } else if (Session.isPinEnabled()) {
                if (!validateSmsPin(this,pinInput.getText().toString())) {
                    BasePage.showAlertDialog(NEW_TopupRequest.this, BasePage.errorMessage, R.drawable.error);
                    pinInput.requestFocus();
                    return;
                }
            }
        }

        if (!BasePage.isNetworkConnected(NEW_TopupRequest.this)) {
            BasePage.showAlertDialog(NEW_TopupRequest.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        else {
            String walletValue, ReqValue;
            // walletType 1 with label Regular when the regular radio is checked, otherwise 2 with
            // label DMR.
            if(regularRadio.isChecked()) {
                walletType = 1;
                walletValue = "Regular";
            }
            else {
                walletType=2;
                walletValue = "DMR";
            }
            // requestTarget is 1 for the parent and 2 for admin. The label is Distributor at
            // levelCount minus 2, Super Distributor at levelCount minus 1 and Parent otherwise,
            // matching the radio text set in onCreate.
            if(parentRadio.isChecked()) {
                requestTarget = 1;

                if(AppConstants.userLevel == AppConstants.levelCount - 2) {
                    ReqValue = "Distributor";
                }
                else {
                    ReqValue = "Parent";
                }
                if(AppConstants.userLevel == AppConstants.levelCount - 1) {
                    ReqValue = "Super Distributor";
                }

            }
            else{
                requestTarget = 2;
                ReqValue = "Admin";
            }
            String BankName="";
            // Looks up the bank by spinner position, so position 3 reads banks.get(3); its BANKID
            // must parse as an integer.
            if(bankRequired && bankSpinner.getSelectedItemPosition()>0) {
                bankId = Integer.parseInt(banks.get(bankSpinner.getSelectedItemPosition()).getBankId());
                bankAccountNo = banks.get(bankSpinner.getSelectedItemPosition()).getAccountNo();
                BankName = banks.get(bankSpinner.getSelectedItemPosition()).getBankName();
            }
            // Ref is captured now and sent as REFNO, while amount and remarks are read again from
            // their fields when Confirm is pressed.
            String Ref=referenceInput.getText().toString();
            String Remarks=remarksInput.getText().toString();
            String message = "";
            String title = "Are you sure you want to send topup request?";
            // Bank number and name appear in the summary only for positions above 1.
            if (paymentModeSpinner.getSelectedItemPosition() > 1) {
                message = title+" \nWallet Type : "+walletValue+"\nRequest To : "+ReqValue+"\nTopup Amount :"+amountInput.getText().toString()+"\nBank No : "+bankAccountNo+"\nBank Name : "+BankName+"\nReference No : "+Ref+"\nRemarks : "+Remarks;
            }
            else {
                message = title+" \nWallet Type : "+walletValue+"\nRequest To : "+ReqValue+"\nTopup Amount :"+amountInput.getText().toString()+"\nReference No : "+Ref+"\nRemarks : "+Remarks;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.confirmation);
            builder.setTitle(R.string.app_name);
            builder.setMessage(message);
            builder.setPositiveButton("Confirm",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            try {
                                // Typed values are escaped with TextUtils.htmlEncode so characters
                                // like < or & do not break the XML. PAYMODE is the spinner
                                // position, and the base64 receipt goes in unescaped, since base64
                                // text uses no XML-special characters.
                                String soapRequest = "<MRREQ><REQTYPE>TPR</REQTYPE><MOBILENO>" + Session.getMobileNo() + "</MOBILENO><SMSPWD>" + Session.getSmsPassword() + "" +
                                        "</SMSPWD><PAYMODE>" + paymentModeSpinner.getSelectedItemPosition() + "" +
                                        "</PAYMODE><AMOUNT>" + TextUtils.htmlEncode(amountInput.getText().toString()) + "" +
                                        "</AMOUNT><BID>" + bankId + "" +
                                        "</BID><REM>" + TextUtils.htmlEncode(remarksInput.getText().toString()) + "" +
                                        "</REM><WT>" + walletType + "" +
                                        "</WT><OT>" + requestTarget + "" +
                                        "</OT><ACNO>" + TextUtils.htmlEncode(bankAccountNo == null ? "" : bankAccountNo) + "" +
                                        "</ACNO><FN>" + TextUtils.htmlEncode(receiptPath == null ? "" : receiptPath) + "" +
                                        "</FN><FI>" + receiptData + "" +
                                        "</FI><FT>" + imageType + "" +
                                        "</FT><REFNO>" + TextUtils.htmlEncode(Ref) + "" +
                                        "</REFNO><CHQD>" + TextUtils.htmlEncode(dateText2.getText().toString().trim()) + "" +
                                        "</CHQD></MRREQ>";

                                // Dismissed in every reply path and in onError.
                                BasePage.showProgressDialog(NEW_TopupRequest.this);
                                final String methodName = "NEW_TopupRequest";
                                final String soapEnvelope = BasePage.buildSoapEnvelope(soapRequest, methodName);

                                AndroidNetworking.post("https://api.recharge-service.example/mRechargeWSA/Service.asmx")
                                        .setContentType("application/soap+xml")
                                        .addByteBody(soapEnvelope.getBytes())
                                        .setPriority(Priority.HIGH)
                                        .setTag(methodName)
                                        .build()
                                        .getAsString(new StringRequestListener() {
                                            @Override
                                            public void onResponse(String response) {
                                                JSONObject obj = null;

                                                int startIndex = response.indexOf("{");
                                                int lastIndex = response.lastIndexOf("}");
                                                try {
                                                    obj = new JSONObject(response.substring(startIndex, lastIndex + 1));
                                                } catch (JSONException | StringIndexOutOfBoundsException e) {
                                                    e.printStackTrace();
                                                }

                                                if (obj != null) {
                                                    try {

                                                        // Same reply shape as GetBankList: MRRESP holding
                                                        // STCODE and STMSG.
                                                        JSONObject MRESObj = obj.getJSONObject("MRRESP");

                                                        int statuscode = MRESObj.getInt("STCODE");

                                                        BasePage.dismissProgressDialog();

                                                        // On success, OK resets the form: admin and regular
                                                        // are checked, both spinners return to position 0,
                                                        // the text fields are emptied and the receipt view
                                                        // goes back to the 32 by 32 gallery icon. When the
                                                        // mode position changes to 0, the mode listener also
                                                        // clears the stored receipt fields.
                                                        if (statuscode == 0) {
                                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(NEW_TopupRequest.this);
                                                            alertDialog.setTitle(R.string.app_name);
                                                            alertDialog.setMessage(MRESObj.getString("STMSG"));
                                                            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    adminRadio.setChecked(true);
                                                                    regularRadio.setChecked(true);
                                                                    bankSpinner.setSelection(0);
                                                                    paymentModeSpinner.setSelection(0);
                                                                    amountInput.setText("");
                                                                    remarksInput.setText("");
                                                                    referenceInput.setText("");
                                                                    amountInput.requestFocus();
                                                                    // API 21 and later use the getDrawable overload with
                                                                    // a theme argument; older versions use the
                                                                    // one-argument form.
                                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                                        receiptImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                                                        resizeImage(32, 32, receiptImage);
                                                                    } else {
                                                                        receiptImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                                                        resizeImage(32, 32, receiptImage);
                                                                    }
                                                                }
                                                            });
                                                            alertDialog.show();
                                                        } else {
                                                            // A nonzero STCODE shows the server's STMSG text as
                                                            // the error.
                                                            BasePage.showAlertDialog(NEW_TopupRequest.this, MRESObj.getString("STMSG"), R.drawable.error);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        BasePage.dismissProgressDialog();
                                                        BasePage.showAlertDialog(NEW_TopupRequest.this, getResources().getString(R.string.common_error), R.drawable.error);
                                                    }
                                                } else {
                                                    BasePage.dismissProgressDialog();
                                                    BasePage.showAlertDialog(NEW_TopupRequest.this, getResources().getString(R.string.common_error), R.drawable.error);
                                                }
                                            }

                                            @Override
                                            public void onError(ANError anError) {
                                                BasePage.showAlertDialog(NEW_TopupRequest.this, getResources().getString(R.string.common_error), R.drawable.error);
                                                BasePage.dismissProgressDialog();
                                            }
                                        });


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so back or an outside tap does not close it; only Confirm or Cancel
            // does.
            builder.setCancelable(false);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Fetches payment modes through PaymentModeLoader with "GetPaymentMode", reading the "ID" and
     * "NAME" keys, and on result replaces paymentModes and the spinner adapter. Called only when
     * the local table gave no rows.
     */
    void loadPaymentModes() {
        PaymentModeLoader paymentModeLoader;

        try {
            paymentModeLoader = new PaymentModeLoader(NEW_TopupRequest.this, new StringListCallback() {
                @Override
                public void onResult(ArrayList<String> productList) {
                    // The list reference itself is replaced, so later reads of paymentModes see
                    // the loader's list.
                    paymentModes = productList;
                    StateAdapter adapter = new StateAdapter(NEW_TopupRequest.this, R.layout.listview_raw, R.id.desc, paymentModes);
                    paymentModeSpinner.setAdapter(adapter);
                }
            },"ID","NAME",true);
            paymentModeLoader.load("GetPaymentMode");

        } catch (Exception e) {
            e.printStackTrace();
            // A failure to start the loader only logs and reinstalls the crash handler; the
            // spinner keeps its empty adapter.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(NEW_TopupRequest.this));
        }
    }
}
