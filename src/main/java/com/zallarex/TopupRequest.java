/*
 * Runs the topup request screen: the member picks a payment mode, enters an amount and remarks,
 * chooses parent or admin as the request person and, for payment modes that need them, a bank and
 * a receipt image, then confirms and sends the request. Payment modes come from the local database
 * table, or from PaymentModeLoader when that table is empty, and BasePage.resourceIdMap turns the
 * chosen name back into its code at submit. Bank lists are fetched by a SOAP POST through Volley
 * whenever a bank-needing mode is chosen, or the request person changes while a bank is needed.
 * Receipt images arrive through the cropper, the camera intent or the image picker, and each path
 * fills the static receipt fields that the send reads. Submit validates the form in a fixed order,
 * goes through wallet choice and the confirmation in onWalletSelected, and ends in
 * submitTopupRequest, whose success dialog resets the form.
 */
package com.zallarex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.AsyncLib.OperationRequestTask;
import com.norvalia.AsyncLib.PaymentModeLoader;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.BankDetails;
import com.norvalia.BeansLib.Session;
import com.norvalia.ImagePickerNew.ImagePicker;
import com.norvalia.InterfaceLib.OnOptionSelectedListener;
import com.norvalia.InterfaceLib.StringCallback;
import com.norvalia.InterfaceLib.StringListCallback;
import com.norvalia.RequestBuilder;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyLog;
import com.norvalia.HelperLib.DatabaseHelper;
import com.crashlytics.android.Crashlytics;
import com.zallarex.CrashingReport.CrashHandler;
import com.zallarex.Interfaces.RechargeCallback;
import com.zallarex.adapter.BankAdapter;
import com.zallarex.adapter.StateAdapter;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The interfaces bring in the callbacks overridden below: onWalletSelected and onDismissed,
 * onOptionSelected, and the permission helper's granted and denied calls, all of which share the
 * form and receipt fields with the click handlers set up in onCreate.
 */
public class TopupRequest extends BaseActivity implements RechargeCallback, OnOptionSelectedListener,
        com.somesh.permissionmadeeasy.intefaces.PermissionListener {
    /**
     * The adapters are static and are replaced each time their list is reloaded; the form reset
     * after a sent request puts paymentModeAdapter back on the spinner.
     */
    static BankAdapter bankListAdapter;
    static StateAdapter paymentModeAdapter;
    /**
     * receiptExtension, receiptBase64 and receiptPath are static, so one value is shared by every
     * instance of this screen and kept across instances. They hold null until an image handler or
     * a reset assigns them; the image handlers set them, and both the low-position branch of the
     * payment listener and the success dialog set them back to empty strings.
     */
    static String receiptExtension;
    static String receiptBase64;

    Spinner paymentSpinner;
    EditText amountInput;
    EditText remarksInput;
    Button submitButton;
    DatabaseHelper dbHelper;
    RadioButton parentRadio;
    RadioButton adminRadio;
    ArrayList<String> paymentModes;
    Cursor paymentCursor = null;
    Spinner bankSpinner;
    TextView bankLabel;
    TextView proofLabel;
    ArrayList<BankDetails> banks;
    LinearLayout uploadLayout;
    LinearLayout radioGroupLayout;
    /**
     * Used only for validation: the amount that is sent and shown in the confirmation is read
     * again from amountInput as text.
     */
    int amountValue;
    ImageView receiptImage;
    /**
     * paymentModeId and paymentModeName are scratch values of the cursor loop in onCreate, so
     * after it they hold the last row read.
     */
    int paymentModeId;
    /**
     * 0 stands for no bank; the value is sent as text, so a request without a bank carries "0".
     */
    int selectedBankId = 0;
    String paymentModeName;
    /**
     * The starting 1 is overwritten at submit by the ID that BasePage.resourceIdMap holds for the
     * selected mode name, before the request is built.
     */
    int paymentModeCode = 1;
    /**
     * True only while the payment listener shows the bank spinner; the radio listeners refetch
     * banks for the new request person only when it is set, and the success reset clears it.
     */
    boolean bankRequired;
    String walletType;
    /**
     * The name only appears in the confirmation text, while the id is what is sent: "1" goes with
     * Parent and "2" with Admin, the pairs the radio listeners set.
     */
    String requestPersonName = "Parent";
    String requestPersonId = "1";
    static String receiptPath;
    /**
     * Set by onOptionSelected before it asks for permissions; onPermissionsGranted compares its
     * length with the granted count.
     */
    String[] pendingPermissions;
    /**
     * Account number of the selected bank, copied from its BankDetails entry at submit and sent
     * with the request; empty when no bank is shown.
     */
    String bankAccount = "";
    com.somesh.permissionmadeeasy.helper.PermissionHelper permissionHelper;
    /**
     * Filled in onCreate with the single READ_MEDIA_IMAGES permission and asked for under request
     * code 200 by requestStoragePermission.
     */
    String[] storagePermissions;

    /**
     * Compares the current grant state with PERMISSION_GRANTED and boxes the result; the gallery
     * branch of the image dialog uses it to decide whether to ask for storage access and whether
     * to open the cropper.
     */
    private Boolean hasWriteStoragePermission() {

        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same grant check as above, for READ_MEDIA_IMAGES.
     */
    private Boolean hasReadMediaPermission() {

        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);

        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fetches the bank list for one request person, called with 2 for parent and 3 for admin, and
     * rebuilds the bank spinner from it. A progress dialog opens first and every path of the
     * listeners below dismisses it. The SOAP envelope wraps the request that RequestBuilder builds
     * from "GBL" and the prefix, under the GetBankList method.
     */
    private void loadBankList(final int prefix) {
        try {
            BasePage.showProgressDialog(this);
            final String soapStr = BasePage.buildSoapEnvelope(RequestBuilder.buildRequest("GBL", prefix),
                    "GetBankList");
            // The body and content type come from the overrides below.
            Request<String> strReq = new StringRequest(Request.Method.POST,
                    "https://www.rechargeservice.example/mRechargeWSA/service.asmx", new Response.Listener<String>() {
                @Override
                public void onResponse(String response)
                {

                    Log.d("TopupRequest", response);


                    // Drops any other bank-list request still pending under the same tag, so a
                    // fetch started by an earlier mode or radio change cannot deliver later and
                    // overwrite this list.
                    AppController.getInstance().getRequestQueue().cancelAll("BankList_Req");
                    JSONObject jsonObj;
                    try {


                        // The JSON sits inside other text, so everything from the first "{" to the
                        // last "}" is kept. For a reply of ten markup characters, then
                        // {"MRRESP":{...}}, then more markup, index is 10 and only the braces part
                        // is parsed. With no brace at all both indexes are -1, substring throws,
                        // and the generic catch below shows the error alert.
                        int index = response.indexOf("{");

                        int endIndex = response.lastIndexOf("}");

                        String strResponse = response.substring(index, endIndex + 1);

                        jsonObj = new JSONObject(strResponse);

                        Log.d("jsonObject", ""+jsonObj);

                        // MRRESP holds STCODE and STMSG; STCODE is stored in Session, and "0"
                        // counts as success.
                        JSONObject strResult = jsonObj.getJSONObject("MRRESP");

                        Session.setResponseStatus(strResult.getString("STCODE"));

                        if (Session.getResponseStatus().equals("0")) {
                            banks.clear();
                            // A fresh list replaces the old one and the adapter below is built on
                            // it, so submit's banks.get(position) reads the same list the spinner
                            // shows.
                            banks = new ArrayList<BankDetails>();
                            BankDetails bankDetails;
                            // STMSG is an array when several banks come back and an object when
                            // there is one; any other value is kept as the response message and
                            // leaves the list empty.
                            Object bankMessage = strResult.get("STMSG");
                            if (bankMessage instanceof JSONArray) {
                                JSONArray jList = strResult.getJSONArray("STMSG");
                                for (int i = 0; i < jList.length(); i++) {
                                    JSONObject jobj1 = jList.getJSONObject(i);
                                    bankDetails = new BankDetails();

                                    bankDetails.setBankId(jobj1.getString("BANKID"));
                                    bankDetails.setBankName(jobj1.getString("BANKNAME"));
                                    bankDetails.setAccountNo(jobj1.getString("ACNO"));

                                    banks.add(bankDetails);
                                }
                            } else if (bankMessage instanceof JSONObject) {
                                JSONObject jObj = strResult.getJSONObject("STMSG");
                                bankDetails = new BankDetails();

                                bankDetails.setBankId(jObj.getString("BANKID"));
                                bankDetails.setBankName(jObj.getString("BANKNAME"));
                                bankDetails.setAccountNo(jObj.getString("ACNO"));

                                banks.add(bankDetails);
                            } else {
                                Session.setResponseMessage(strResult.getString("STMSG"));
                            }

                            if (banks != null) {
                                // A new adapter is built on each success, so the spinner shows
                                // only the latest fetch.
                                bankListAdapter = new
                                        BankAdapter(TopupRequest.this, R.layout.listview_raw, banks);
                                bankSpinner.setAdapter(bankListAdapter);
                            }
                            BasePage.dismissProgressDialog();
                        } else {
                            // A non-zero STCODE shows STMSG as the error text.
                            Session.setResponseMessage(strResult.getString("STMSG"));
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(TopupRequest.this, Session.getResponseMessage(), R.drawable.error);
                        }
                    }catch (JSONException jsonException)
                    {
                        // Both catches dismiss the progress dialog before alerting, so a malformed
                        // reply does not leave it on screen.
                        BasePage.dismissProgressDialog();
                        jsonException.printStackTrace();
                        BasePage.showAlertDialog(TopupRequest.this, "TopupRequest  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                        Crashlytics.logException(jsonException);
                    }
                    catch (Exception exception)
                    {
                        BasePage.dismissProgressDialog();
                        exception.printStackTrace();
                        Crashlytics.logException(exception);
                        BasePage.showAlertDialog(TopupRequest.this, "TopupRequest  Sorry for the inconvenience. \n Please Try Later", R.drawable.error);
                    }

                }


            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("TopupRequest", "Error: " + error.getMessage());
                    // Network or server errors are logged to Crashlytics and shown with the text
                    // getErrorMessage builds for this screen.
                    Crashlytics.logException(error);
                    BasePage.dismissProgressDialog();
                    BasePage.showAlertDialog(TopupRequest.this, TopupRequest.this.getErrorMessage(TopupRequest.this, "TopupRequest", error), R.drawable.error);

                }

            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes uses the platform default charset, which is UTF-8 on
                    // Android.
                    return soapStr.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Sent as application/soap+xml, the SOAP 1.2 media type.
                    return "application/soap+xml";
                }

            };

            // The first attempt waits BasePage.timeoutMillis and one retry is allowed. Volley
            // grows the timeout by itself times the multiplier, so with 1.0 a timeout of T becomes
            // 2T on the retry, and a fetch can take up to 3T before the error listener runs.
            strReq.setRetryPolicy(new DefaultRetryPolicy(BasePage.timeoutMillis,
                    1,
                    1.0f));
            // The tag must match the one cancelled in onResponse.
            AppController.getInstance().addToRequestQueue(strReq, "BankList_Req");
        }
        catch (Exception exception)
        {
            // Failures while building or queueing the request are logged to Crashlytics.
            exception.printStackTrace();
            Crashlytics.logException(exception);
        }
    }

    private void startImageCropper() {
        // The crop screen's result comes back through onActivityResult under the cropper's request
        // code, where the cropped image becomes the receipt.
        CropImage.activity().start(this);
    }

    private void requestStoragePermission() {
        // Request code 200 routes the answer to the branch of onRequestPermissionsResult that
        // opens the cropper when the first result is granted.
        requestPermissions(storagePermissions, 200);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Users at or above the retailer level get menu_rt; everyone else gets menu_signout.
        // onOptionsItemSelected acts on the recharge-status and sign-out items and returns true
        // for every item, including ones it ignores.
        if (AppConstants.userLevel >= AppConstants.retailerLevel) {
            inflater.inflate(R.menu.menu_rt, menu);
        } else {
            inflater.inflate(R.menu.menu_signout, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_recharge_status) {
            fetchLastRecharge(this);
        } else if (itemId == R.id.action_signout) {
            logout(this);
        }
        return true;
    }


    @Override
    public void onBackPressed() {
        // Check if Navigation Drawer is open
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);

        } else {

            finish();
            // CLEAR_TOP reuses a HomePage already in the task and closes the activities above it,
            // instead of stacking a new copy.
            Intent home = new Intent(this, HomePage.class);
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_request);
        // The handler is installed only if the current default is not already a CrashHandler, so
        // reopening this screen does not replace the one already set.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }

        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getResources().getString(R.string.topuprequest) + "</font>"));


        // On API 33 and above the media and camera permissions are asked for together under
        // request code 1 when the BasePage.hasPermissions check fails; onRequestPermissionsResult
        // has no branch for code 1, so later code checks the grant state directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] permissions = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};
            if (!BasePage.hasPermissions(this, permissions)) {
                ActivityCompat.requestPermissions(this, permissions, 1);
            }
        }


        storagePermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};


        ImageView imgview_login = (ImageView) findViewById(R.id.imageView1);

        // Wallet 1 is the default; onWalletSelected treats 2 as the DMR wallet and any other value
        // as Regular.
        selectedWalletIndex = 1;

        dbHelper = new DatabaseHelper(this);

        paymentModes = new ArrayList<>();

        banks = new ArrayList<>();

        paymentSpinner = (Spinner) findViewById(R.id.paymentOption);
        bankSpinner = (Spinner) findViewById(R.id.bankOption);
        amountInput = (EditText) findViewById(R.id.amount);
        remarksInput = (EditText) findViewById(R.id.remarks);
        submitButton = (Button) findViewById(R.id.buttonSubmit);
        bankLabel = (TextView) findViewById(R.id.txtbankOption);

        parentRadio = (RadioButton) findViewById(R.id.rd_parent);
        adminRadio = (RadioButton) findViewById(R.id.rd_admin);

        uploadLayout = (LinearLayout) findViewById(R.id.upload_layout);
        radioGroupLayout = (LinearLayout) findViewById(R.id.radioGroup);

        receiptImage = (ImageView) findViewById(R.id.receipt_image);

        proofLabel = (TextView) findViewById(R.id.txt_proof1);


        // Payment modes come from the local table when it has rows. Each row adds its name to the
        // spinner list and maps the name to its ID in BasePage.resourceIdMap, the map submit uses
        // to turn the shown name back into the code it sends. An empty table or a null cursor
        // falls back to the server loader.
        paymentCursor = dbHelper.getData(DatabaseHelper.TABLE_PAYMENT_MODE);

        if (paymentCursor != null && paymentCursor.getCount() > 0) {
            // A new map replaces the old one, so names from an earlier visit do not stay in it.
            BasePage.resourceIdMap = new HashMap<String, Integer>();
            // moveToFirst runs only after getCount() > 0, so the do-while reads at least one valid
            // row.
            paymentCursor.moveToFirst();
            do {
                paymentModeId = paymentCursor.getInt(paymentCursor
                        .getColumnIndex("ID"));
                paymentModeName = paymentCursor.getString(paymentCursor
                        .getColumnIndex("PaymentMode"));
                paymentModes.add(paymentModeName);
                BasePage.resourceIdMap.put(paymentModeName, paymentModeId);
            } while (paymentCursor.moveToNext());

        } else {
            loadPaymentModes();
        }
        // The cursor is closed in both branches once it has been read.
        if (paymentCursor != null) paymentCursor.close();

        // When the loader path ran, paymentModes may still be empty here; the loader's callback
        // later swaps in its own list and adapter.
        paymentModeAdapter = new StateAdapter(this, R.layout.listview_raw,
                R.id.desc, paymentModes);
        paymentSpinner.setAdapter(paymentModeAdapter);


        // Bank views start hidden; the payment listener shows them for modes that need a bank.
        bankLabel.setVisibility(View.GONE);
        bankSpinner.setVisibility(View.GONE);

        // Tapping the receipt preview opens the Camera/Gallery chooser.
        receiptImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImagePickerDialog();
            }
        });

        proofLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CharSequence[] options = new CharSequence[]{"PDF", "Image"};
                BasePage.showSingleChoiceDialog(TopupRequest.this, options);
            }
        });

        paymentSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 7 hides only the bank views and empties banks. uploadLayout
                        // keeps its visibility and no receipt or bank field is reset, so a receipt
                        // chosen under another mode stays and is sent.
                        if (position == 7) {

                            bankRequired = false;
                            bankSpinner.setVisibility(View.GONE);
                            bankLabel.setVisibility(View.GONE);
                            banks.clear();
                        }
                        // Positions 0 and 1 need neither a bank nor a receipt. Any other higher
                        // position shows both and fetches the bank list for the chosen request
                        // person: prefix 3 for admin, 2 for parent.
                        else if (position > 1) {

                            bankRequired = true;
                            bankLabel.setVisibility(View.VISIBLE);
                            bankSpinner.setVisibility(View.VISIBLE);
                            uploadLayout.setVisibility(View.VISIBLE);

                            if(adminRadio.isChecked())
                            {
                                loadBankList(3);
                            }
                            else
                            {
                                loadBankList(2);

                            }

                        } else {
                            bankRequired = false;
                            bankLabel.setVisibility(View.GONE);
                            bankSpinner.setVisibility(View.GONE);
                            uploadLayout.setVisibility(View.GONE);
                            // Clearing the shared receipt and bank fields here stops a receipt or
                            // bank picked for an earlier mode from being sent with a mode that
                            // hides them.
                            receiptPath = "";
                            receiptBase64 = "";
                            receiptExtension = "";
                            selectedBankId = 0;
                            bankAccount = "";
                            banks.clear();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

        // Only the checked transition acts. It stores "2" and Admin and, if a bank is currently
        // required, refetches the bank list with prefix 3 so the bank spinner matches the new
        // person.
        adminRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    requestPersonId = "2";
                    requestPersonName = "Admin";
                    if(bankRequired)
                        loadBankList(3);
                }
            }
        });

        // Mirror of the admin listener: "1" and Parent, with a refetch under prefix 2 while a bank
        // is required.
        parentRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    requestPersonId = "1";
                    requestPersonName = "Parent";
                    if(bankRequired)
                        loadBankList(2);
                }
            }
        });

        // Members above level 1 cannot choose: the radio row is hidden and parent is forced.
        // setChecked(true) fires the parent listener registered just above, which sets the same id
        // and name.
        if(Session.getMemberLevel() > 1)
        {
            radioGroupLayout.setVisibility(View.GONE);
            requestPersonId = "1";
            requestPersonName = "Parent";
            parentRadio.setChecked(true);

        }

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The amount is parsed only when the field is not empty. The empty check below
                // comes before the <= 0 check, so a value left from an earlier submit is never
                // judged on its own. parseInt throws NumberFormatException for text that is not an
                // int, such as anything above 2147483647, and such text is treated as 0.
                if (amountInput.getText().toString().length() != 0) {

                    try {
                        amountValue = Integer.parseInt(amountInput.getText()
                                .toString());
                    } catch (NumberFormatException e) {
                        amountValue = 0;
                    }
                }
                // Checks run in this order and stop at the first failure; position 0 of the
                // payment spinner counts as no mode chosen. Example: a chosen mode, amount "0" and
                // empty remarks stop at the amount check, so the remarks message is not shown.
                if (paymentSpinner.getSelectedItemPosition() <= 0) {

                    BasePage.showAlertDialog(TopupRequest.this, getResources().getString(R.string.plsselectpaymethod), R.drawable.error);
                    paymentSpinner.requestFocus();
                } else if (amountInput.getText().toString().length() == 0) {

                    BasePage.showAlertDialog(TopupRequest.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountInput.requestFocus();
                } else if (amountValue <= 0) {
                    BasePage.showAlertDialog(TopupRequest.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    amountInput.requestFocus();
                } else if (remarksInput.getText().toString().length() == 0) {
                    BasePage.showAlertDialog(TopupRequest.this, "Please Enter Remarks", R.drawable.error);
                    remarksInput.requestFocus();
                } else if ((!adminRadio.isChecked()) && (!parentRadio.isChecked())) {
                    BasePage.showAlertDialog(TopupRequest.this, "Please Select Request Person", R.drawable.error);
                } else {

                    // The bank is validated only while its spinner is visible. Otherwise
                    // selectedBankId and bankAccount are 0 and "", as the start, a mode without a
                    // bank and a sent request leave them.
                    if(bankSpinner.getVisibility() == View.VISIBLE)
                    {
                        // Position 0 is rejected as no bank. Other positions index banks directly,
                        // which works because the adapter was built on this same list.
                        if(bankSpinner.getSelectedItemPosition() <= 0)
                        {
                            BasePage.showAlertDialog(TopupRequest.this, "Please Select Bank", R.drawable.error);
                            bankSpinner.requestFocus();
                            return;
                        }
                        else
                        {
                            BankDetails bankDetails = banks.get(bankSpinner.getSelectedItemPosition());
                            // The bank ID arrives as text from the server and is parsed here; its
                            // account number goes along with the request.
                            selectedBankId = Integer.parseInt(bankDetails.getBankId());
                            bankAccount = bankDetails.getAccountNo();

                        }
                    }
                    String paymentMode = paymentSpinner.getSelectedItem().toString();
                    // The shown name maps back to the ID stored with it in resourceIdMap.
                    paymentModeCode = BasePage.resourceIdMap.get(paymentMode);

                    try {
                        // With exactly two wallets the choice dialog appears; otherwise wallet 1
                        // is used and the confirmation opens at once. An exception on either path
                        // is printed and nothing is sent.
                        if (Session.getWalletCount() == 2) {
                            CharSequence[] options = new CharSequence[]{"Regular Wallet", "DMR Wallet"};
                            showWalletSelection(TopupRequest.this, options);
                        } else {
                            selectedWalletIndex = 1;
                            onWalletSelected(selectedWalletIndex);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });


    }

    /**
     * Asks for permissions through the permission helper. Its grant callback is onPermissionsGranted.
     */
    private void requestPermissions2(String[] permissions) {
        // The helper is built with request code 5000, asks for the camera permission and keeps
        // this activity as its result callback; the built helper is kept in permissionHelper.
        com.somesh.permissionmadeeasy.helper.PermissionHelper.Builder builder =
                com.somesh.permissionmadeeasy.helper.PermissionHelper.builder().with(TopupRequest.this)
                        .requestCode(5000)
                        .setPermissionResultCallback(this).askFor(com.somesh.permissionmadeeasy.enums.PermissionEnum.CAMERA);
        builder.rationalMessage("Permissions are required for app to work properly");
        permissionHelper = builder.build();
        permissionHelper.requestPermissions();

    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> permissions) {

        // The picker opens only when every permission asked for was granted: with
        // pendingPermissions holding just the camera permission, a granted list of size 1 passes
        // and an empty one does nothing.
        if (pendingPermissions.length == permissions.size())
        {
            try {

                // Picker mode 1 is the same one onOptionSelected uses for type 0, so after a grant
                // the user reaches the picker they first asked for.
                ImagePicker imagePicker = new ImagePicker(this, 1);

                imagePicker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                    @Override
                    public void onImagePicked(Uri uri) {
                        // The image type is judged from the URI text. A URI containing .jpg, .jpeg
                        // or .png is accepted; a .png URI is kept as PNG with extension png, and
                        // every other accepted URI is encoded as JPEG with extension jpg, so
                        // receipt.jpeg becomes jpg.
                        if(uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {


                            try {
                                // The decoded image is scaled by BasePage.scaleBitmap with 400
                                // before both the preview and the Base64 encoding, so the sent
                                // receipt is the scaled copy.
                                Bitmap bmp = BasePage.scaleBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(uri)), 400);
                                receiptImage.setImageBitmap(bmp);

                                if(uri.toString().contains(".png"))
                                {
                                    receiptExtension = "png";
                                    receiptBase64 = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.PNG, 40);
                                }
                                else
                                {
                                    receiptExtension = "jpg";
                                    receiptBase64 = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.JPEG, 40);
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            BasePage.showAlertDialog(TopupRequest.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    }
                });
                imagePicker.setImageName("Topuprecip");
                imagePicker.setTitle(getResources().getString(R.string.app_name));
                imagePicker.setColor(Color.CYAN);
                imagePicker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // nothing to clean up when picking is cancelled
                    }
                });
                imagePicker.show();
            } catch (Exception e) {
                e.printStackTrace();
                BasePage.showAlertDialog(TopupRequest.this, e.getMessage(), R.drawable.error);
            }
        }

    }

    /**
     * Asks PaymentModeLoader for GetPaymentMode with the ID and NAME keys; the callback replaces
     * the list and the spinner adapter when the names arrive, which may be after onCreate has set
     * an empty adapter.
     */
    void loadPaymentModes() {
        try {
            PaymentModeLoader recharge_check_task = new PaymentModeLoader(
                    this, new StringListCallback() {

                @Override
                public void onResult(ArrayList<String> paymentModes) {
                    TopupRequest.this.paymentModes = paymentModes;
                    paymentModeAdapter = new StateAdapter(TopupRequest.this, R.layout.listview_raw,
                            R.id.desc, TopupRequest.this.paymentModes);

                    paymentSpinner.setAdapter(paymentModeAdapter);
                }
            }, "ID", "NAME", true);
            recharge_check_task.load("GetPaymentMode");

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the trace is printed and a new CrashHandler is set as the default
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(
                    this));
        }
    }

    private void showImagePickerDialog()
    {


        // Item 0 starts the camera and item 1 the gallery path, matching the order of this array.
        String[] ophoto = {"Camera", "Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(TopupRequest.this);
        builder.setTitle("Pick Image From");
        builder.setItems(ophoto, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0)
                {

                    File MEDIA_FILE = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            String.valueOf(System.currentTimeMillis()) + ".jpg");
                    // No output URI is passed, so the camera returns a small bitmap in the "data"
                    // extra, which onActivityResult saves under request code 100.
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(camera, 100);

                }
                else if (which == 1)
                {
                    // Below API 30 no permission is asked here. From 30 a missing write grant asks
                    // for storage under code 200; on 30 to 32 the else branch below opens the
                    // cropper without waiting for that answer.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    {

                        if(hasWriteStoragePermission())
                        {

                        }
                        else
                        {
                            requestStoragePermission();
                        }

                    }

                    // On API 33 and above the cropper opens here once storage is granted, else
                    // through the grant asked for above. Below 33 the cropper opens directly.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                        if(hasWriteStoragePermission())
                        {
                            startImageCropper();
                        }
                        else {

                            if(hasReadMediaPermission())
                            {

                            }

                        }
                    }
                    else
                    {
                        startImageCropper();

                    }


                }

            }
        });

        android.app.Dialog dialog = builder.create();

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 203 is the request code of the crop activity
        if(requestCode == 203) {
            // getActivityResult reads the crop outcome out of data; only RESULT_OK is handled, so
            // a cancelled crop leaves the previous receipt in place.
            CropImageView.CropResult result = CropImage.getActivityResult(data);

            if(resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                // receiptPath takes what getFileName returns before the type check, so a rejected
                // file still replaces it.
                receiptPath = getFileName(resultUri, this);
                if(resultUri.toString().contains(".jpg") || resultUri.toString().contains(".jpeg") || resultUri.toString().contains(".png")) {


                    // try-with-resources closes the stream whether decoding succeeds or throws.
                    try (InputStream receiptStream = getContentResolver().openInputStream(resultUri)) {
                        Bitmap bmp = BasePage.scaleBitmap(BitmapFactory.decodeStream(receiptStream), 400);
                        receiptImage.setImageBitmap(bmp);

                        if(resultUri.toString().contains(".png"))
                        {
                            receiptExtension = "png";
                            receiptBase64 = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.PNG, 40);
                        }
                        else
                        {
                            receiptExtension = "jpg";
                            receiptBase64 = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.JPEG, 40);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    BasePage.showAlertDialog(TopupRequest.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                }
            }
        }

        // the camera returns no data when the capture is cancelled
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            // The "data" extra is a Bitmap; it is written to a temp file so that it is read back
            // through a URI, the same way as the other image sources.
            Bitmap mphoto = (Bitmap)data.getExtras().get("data");
            File mc = null;
            Uri uri1;
            File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File wallpaperDirectory = new File(f.getAbsolutePath() + "/.temp/");
            // mkdir creates only the last folder level and its result is ignored; if the folder
            // still does not exist, createTempFile throws and the method returns without a
            // receipt.
            wallpaperDirectory.mkdir();
            try {
                // File.createTempFile inserts a generated string between "topup" and ".jpg", so
                // each capture gets its own file.
                mc = File.createTempFile("topup", ".jpg", wallpaperDirectory);
            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            }

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The thumbnail is first saved as JPEG at quality 100, then read back, scaled and
            // encoded again at 40 below.
            mphoto.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            byte[] bitmapdata = bytes.toByteArray();

            //write the bytes in file
            FileOutputStream fos = null;
            // Each write step has its own catch: a failed write still reaches flush and close, and
            // only failing to open the stream ends the method early.
            try {
                fos = new FileOutputStream(mc);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            try {
                fos.write(bitmapdata);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The temp file's name ends in .jpg, so its file URI always passes the type check and
            // takes the JPEG branch.
            uri1 = Uri.fromFile(mc);
            receiptPath = getFileName(uri1, this);
            if(uri1.toString().contains(".jpg") || uri1.toString().contains(".jpeg") || uri1.toString().contains(".png")) {


                try (InputStream receiptStream = getContentResolver().openInputStream(uri1)) {
                    Bitmap bmp = BasePage.scaleBitmap(BitmapFactory.decodeStream(receiptStream), 400);
                    receiptImage.setImageBitmap(bmp);

                    if(uri1.toString().contains(".png"))
                    {
                        receiptExtension = "png";
                        receiptBase64 = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.PNG, 40);
                    }
                    else
                    {
                        receiptExtension = "jpg";
                        receiptBase64 = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.JPEG, 40);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else {
                BasePage.showAlertDialog(TopupRequest.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
            }

        }
    }

    /**
     * walletType here is the int wallet index, not the String field of the same name, and is sent
     * as text. The fields go to OperationRequestTask in the order shown, followed by six empty
     * strings.
     */
    private void submitTopupRequest(Context context, final int walletType) throws Exception
    {
        // Without a network the request is not built and only the connection alert shows.
        if (BasePage.isNetworkConnected(context)) {

            OperationRequestTask loadOPParameters = new OperationRequestTask(this,
                    new StringCallback() {

                        @Override
                        public void onResult(String response) {

                            // The callback decides from Session's status and message rather than
                            // from its response argument; "0" leads to the success dialog,
                            // anything else to an error alert.
                            if (Session.getResponseStatus().equals("0")) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(TopupRequest.this);
                                builder.setTitle(R.string.app_name);
                                builder.setMessage(Session.getResponseMessage());
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton)
                                    {
                                        // OK resets the form for the next request: the payment
                                        // spinner goes back on its adapter, the text fields are
                                        // emptied, parent is checked, the bank and receipt fields
                                        // are cleared and the preview returns to the gallery icon.
                                        paymentSpinner.setAdapter(paymentModeAdapter);
                                        amountInput.setText("");
                                        remarksInput.setText("");
                                        bankLabel.setVisibility(View.VISIBLE);
                                        bankSpinner.setVisibility(View.GONE);
                                        selectedWalletIndex = 1;
                                        parentRadio.setChecked(true);
                                        amountInput.requestFocus();
                                        bankRequired = false;
                                        receiptPath = "";
                                        receiptBase64 = "";
                                        receiptExtension = "";
                                        selectedBankId = 0;
                                        bankAccount = "";
                                        uploadLayout.setVisibility(View.GONE);
                                        // getDrawable(int, Theme) exists from API 21; older
                                        // versions use the one-argument form.
                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                            receiptImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
                                        else
                                            receiptImage.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
                                        dialog.dismiss();
                                    }
                                });


                                builder.show();
                            } else {
                                BasePage.showAlertDialog(TopupRequest.this, Session.getResponseMessage(), R.drawable.error);

                            }
                            // The wallet index goes back to 1 whatever the outcome.
                            selectedWalletIndex = 1;

                        }
                    },
                    paymentModeCode + "",  amountInput.getText().toString(), selectedBankId + "", remarksInput.getText().toString(), walletType+"", requestPersonId, bankAccount, receiptPath, receiptExtension, receiptBase64, "", "", "", "", "", "");
            // "TopupRequest" is the method name handed to the task.
            loadOPParameters.execute("TopupRequest");
        } else {
            BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Closes any progress dialog, such as the one loadBankList opens, when the screen leaves
        // the foreground.
        BasePage.dismissProgressDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 100 expects two results, and both must be granted before the cropper opens; code
        // 200 is the single storage request from requestStoragePermission.
        if (requestCode == 100) {
            if (grantResults.length > 0) {
                boolean firstGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean secondGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (firstGranted && secondGranted) {
                    startImageCropper();
                } else {
                    Toast.makeText(this, "Please Enable Camera and Storage Permissions", Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 200 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startImageCropper();
            } else {
                Toast.makeText(this, "Please Enable Storage Permissions", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onOptionSelected(int type) {

        // pendingPermissions keeps this array so that onPermissionsGranted can compare its length
        // with what was granted.
        String[] camera_permissions = {"android.permission.CAMERA"};

        // For type 0, a missing camera permission goes to the permission helper and returns. After
        // the grant, the picker is opened from onPermissionsGranted instead of here.
        if(type == 0) {
            try {
                pendingPermissions = camera_permissions;
                if (!BasePage.hasPermissions(this, pendingPermissions)) {
                    requestPermissions2(pendingPermissions);
                    return;
                }

                try {
                    ImagePicker imagePicker = new ImagePicker(TopupRequest.this, 1);

                    imagePicker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                        @Override
                        public void onImagePicked(Uri uri) {

                            // receiptPath is set before the format check, so picking a file that
                            // is not JPG or PNG replaces it while receiptExtension and
                            // receiptBase64 keep their earlier values.
                            receiptPath = getFileName(uri, TopupRequest.this);
                            if(uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {


                                try {
                                    Bitmap bmp = BasePage.scaleBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(uri)), 400);
                                    receiptImage.setImageBitmap(bmp);


                                    if(uri.toString().contains(".png"))
                                    {
                                        receiptExtension = "png";
                                        receiptBase64 = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.PNG, 40);
                                    }
                                    else
                                    {
                                        receiptExtension = "jpg";
                                        receiptBase64 = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.JPEG, 40);
                                    }

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                BasePage.showAlertDialog(TopupRequest.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                            }
                        }
                    });
                    imagePicker.setImageName("Topuprecip");
                    imagePicker.setTitle(getResources().getString(R.string.app_name));
                    imagePicker.setColor(Color.CYAN);
                    imagePicker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            // nothing to clean up when picking is cancelled
                        }
                    });



                    imagePicker.show();


                } catch (Exception e) {
                    e.printStackTrace();
                    BasePage.showAlertDialog(TopupRequest.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            } catch (Exception e) {
                // The outer catch covers the permission check; picker errors are shown by the
                // inner catch.
                e.printStackTrace();
            }
        } else {
            try {

                // Any type other than 0 opens picker mode 0 with no permission check, using the
                // same JPG/PNG handling as above.
                ImagePicker imagePicker = new ImagePicker(TopupRequest.this, 0);

                imagePicker.setOnImagePickedListener(new ImagePicker.OnImagePickedListener() {
                    @Override
                    public void onImagePicked(Uri uri) {

                        receiptPath = getFileName(uri, TopupRequest.this);
                        if(uri.toString().contains(".jpg") || uri.toString().contains(".jpeg") || uri.toString().contains(".png")) {


                            try {
                                Bitmap bmp = BasePage.scaleBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(uri)), 400);
                                receiptImage.setImageBitmap(bmp);

                                if(uri.toString().contains(".png"))
                                {
                                    receiptExtension = "png";
                                    receiptBase64 = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.PNG, 40);
                                }
                                else
                                {
                                    receiptExtension = "jpg";
                                    receiptBase64 = BasePage.encodeBitmapToBase64(bmp, Bitmap.CompressFormat.JPEG, 40);
                                }

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            BasePage.showAlertDialog(TopupRequest.this, "Support Only Image Formats(JPG,PNG)", R.drawable.error);
                        }
                    }
                });
                imagePicker.setImageName("Topuprecip");
                imagePicker.setTitle(getResources().getString(R.string.app_name));
                imagePicker.setColor(Color.CYAN);
                imagePicker.setOnCancelListener(new ImagePicker.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // nothing to clean up when picking is cancelled
                    }
                });



                imagePicker.show();


            } catch (Exception e) {
                e.printStackTrace();
                BasePage.showAlertDialog(TopupRequest.this, getResources().getString(R.string.error_occured), R.drawable.error);
            }

        }
    }

    /**
     * No action is taken for a dismissal; the form keeps its values.
     */
    @Override
    public void onDismissed() {
    }

    /**
     * The wallet is taken from selectedWalletIndex. Session's balance holds both wallets separated
     * by "|": with "500.00|120.00", wallet 2 shows 120.00 and wallet 1 shows 500.00. Without a
     * "|", both show the whole text, since for wallet 2 indexOf gives -1 and the substring starts
     * at 0.
     */
    @Override
    public void onWalletSelected(int type) {
        try {
            String balanceInfo = Session.getBalance();


            if (selectedWalletIndex == 2) {
                walletType = getResources().getString(R.string.dmr_bal);
                balanceInfo = balanceInfo.substring(balanceInfo.indexOf("|") + 1);

            } else {
                walletType = "Regular";
                if(balanceInfo.contains("|")) {

                    balanceInfo = balanceInfo.substring(0, balanceInfo.indexOf("|"));
                }
            }
            String message = "Are you sure you want to send topup request? \n"
                    + "Topup Amount : " + amountInput.getText().toString() + "\n"
                    + "Wallet Type : " + walletType + "\n"
                    + "Request To : " + requestPersonName + "\n"
                    + "Current Bal : " + balanceInfo;


            AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);
            builder.setIcon(R.drawable.confirmation);
            builder.setTitle(R.string.app_name);
            builder.setMessage(message);
            // Confirm dismisses the dialog and then sends with the current selectedWalletIndex;
            // errors from the send are only printed.
            builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,
                                    int whichButton) {
                    dialog.dismiss();
                    try {
                        submitTopupRequest(TopupRequest.this, selectedWalletIndex);
                    } catch (Exception e ) {
                        e.printStackTrace();

                    }


                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Not cancelable, so the dialog closes only through Confirm or Cancel; an exception
            // while building it leaves no dialog.
            builder.setCancelable(false);
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A denied camera permission leaves the picker closed with no message.
     */
    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> permissions) {

    }

    /**
     * No action when the permission explanation is turned down.
     */
    public void onPermissionExplanationDenied() {

    }
}
