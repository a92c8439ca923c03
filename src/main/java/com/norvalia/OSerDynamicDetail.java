/*
 * Builds a bill-payment form at run time from a field list sent by the server, then uses that form
 * to verify and pay a bill for the service id passed in the launching intent. onCreate attaches
 * the two button handlers and then calls loadFieldList. That reply creates an edit text or a
 * spinner for each field, fills each spinner through its own master-list request, and starts a
 * single location fix that sets the latitude, longitude and accuracy strings. The info button runs
 * buildPaymentData and posts a bill verification; the submit button runs buildValidatedData,
 * checks the SMS pin and posts the payment. Every request wraps an MRREQ XML body in a SOAP
 * envelope and reads a JSON MRRESP object cut out of the reply, where STCODE 0 marks success.
 */
package com.norvalia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.FieldInfo;
import com.norvalia.BeansLib.Session;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

public class OSerDynamicDetail extends com.akhgupta.easylocation.EasyLocationAppCompatActivity {

    /**
     * Service name from the "sernm" extra; it is used only as the action bar title.
     */
    String serviceName;
    /**
     * Value of the "pre" extra, sent back as the "TAG" extra when leaving for the operator grid.
     */
    String prefix;
    ArrayList<SpinnerItem> spinnerItems;
    SpinnerOptions spinnerOptions;
    /**
     * Instance used for validateSmsPin and fetchLastRecharge, and for buildSoapEnvelope in the two
     * button handlers.
     */
    BasePage basePage = new BasePage();
    BasePage rechargeStatusPage;
    Button submitButton, infoButton;
    /**
     * Parent of every generated label, input and spinner; all tag lookups search only inside it.
     */
    private LinearLayout fieldContainer;
    /**
     * fieldData is overwritten by each of the three build methods and read by the button handlers
     * right after. amountFieldTag holds the tag of the last listed field with ISAF 1. serviceId
     * comes from the "serid" extra and fills every SID element.
     */
    private String fieldData, amountFieldTag, serviceId;
    /**
     * Empty until the first location fix arrives; both buttons refuse to send while all three are
     * still empty.
     */
    private String longitude = "", latitude = "", accuracy = "";
    private com.akhgupta.easylocation.EasyLocationRequest locationHelper;
    private String customerNameTag;
    /**
     * Filled in server order by loadFieldList and null until that request succeeds. Before then
     * the build methods hit a null list and fall into their catch blocks.
     */
    private ArrayList<FieldInfo> fieldList;

    /**
     * Scales a density-independent size by the display metrics and truncates the result to int: at
     * a density of 2.0, 35 dp becomes 70 px, and at 1.5 it becomes 52 px once the cast drops the
     * .5.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Stores the fix as decimal strings so they can go straight into the LO, LA and GA elements of
     * the verify and pay requests; a later fix overwrites the earlier one.
     */
    @Override
    public void onLocationReceived(Location location) {
        latitude = "" + location.getLatitude();
        longitude = "" + location.getLongitude();
        accuracy = "" + location.getAccuracy();
    }

    @Override
    public void onLocationProviderEnabled() {
        Toast.makeText(this, "Provider Enabled", Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a toast, then asks for another single fix with the same request object built in
     * loadFieldList.
     */
    @Override
    public void onLocationProviderDisabled() {
        Toast.makeText(this, "Provider Disabled", Toast.LENGTH_LONG).show();

        requestSingleLocationFix(locationHelper);
    }

    @Override
    public void onLocationPermissionGranted() {
        Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show();
    }

    /**
     * Same retry as for a disabled provider: a toast, then a fresh single-fix request.
     */
    @Override
    public void onLocationPermissionDenied() {
        Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();

        requestSingleLocationFix(locationHelper);
    }

    /**
     * Width always fills the parent. Zero selects a wrap-content height; any other value passes
     * through unchanged as a pixel height, so 40 gives 40 px whatever the screen density.
     */
    public LinearLayout.LayoutParams createLayoutParams(int heightInPixels) {
        LinearLayout.LayoutParams layoutParams;
        if (heightInPixels != 0) {
            final int heightInDp = dpToPx(heightInPixels, this);
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    heightInPixels // Height in pixels
            );
        } else {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
        }
        return layoutParams;
    }

    /**
     * Appends a plain text label at the current end of the container, so a label added from a
     * network callback lands after whatever fields already exist.
     */
    private void addLabel(String labelText) {
        try {
            TextView fieldName = new TextView(this);
            fieldName.setText(labelText);
            fieldContainer.addView(fieldName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a single-line bold EditText in a TextInputLayout so the hint floats above the text.
     * The length filter cuts typed or pasted input at maxLength characters.
     */
    private void addEditTextField(String labelText, String tag, int inputType, int maxLength) {
        try {
            EditText editText = new EditText(this);
            // The pin field keeps its tag as given so submit can find it as "FIELDPIN". Every
            // other field gets "FIELD" plus its id, e.g. id 7 becomes "FIELD7", the form used by
            // the build methods and amountFieldTag.
            if (tag.equals("FIELDPIN")){
                editText.setTag(tag);
            }else {
                editText.setTag("FIELD" + tag);
            }
            editText.setInputType(inputType);
            editText.setTypeface(null, Typeface.BOLD);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            TextInputLayout textInputLayout = new TextInputLayout(this);
            editText.setHint(labelText);
            editText.setMaxLines(1);
            textInputLayout.setHintAnimationEnabled(true);
            textInputLayout.addView(editText);
            fieldContainer.addView(textInputLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a label and a spinner for one master or choice field, then posts UB_GetMasterList with
     * the field id as FID and fills that spinner's own options from the reply. It is called once
     * per such field from the field-list reply, so several of these requests can be in flight
     * together and answer in any order.
     */
    private void addSpinnerField(final String labelText, final String tag) {
        try {
            // Each spinner gets its own options list; the adapter and the callback below share
            // this local list, not the activity field of the same name.
            final SpinnerOptions spinnerOptions = new SpinnerOptions();

            TextView fieldName = new TextView(this);
            fieldName.setText(labelText);
            LinearLayout.LayoutParams textParams = createLayoutParams(0);
            fieldName.setLayoutParams(textParams);
            fieldContainer.addView(fieldName, textParams);

            Spinner spinner = new Spinner(this);
            // The tag is "spinner" plus the field id, e.g. "spinner4", matching the lookups in the
            // build methods and resetFieldValues.
            spinner.setTag("spinner" + tag);
            // The adapter keeps a reference to the options list to draw row text, while addAll
            // below fills the ArrayAdapter's own list, which sets the row count and what getItem
            // returns.
            final SpinnerAdapter customAdapter = new SpinnerAdapter(this, R.layout.listview_raw, spinnerOptions.getItems());
            spinner.setAdapter(customAdapter);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                spinner.setBackground(getResources().getDrawable(R.drawable.white_background_border, null));

            } else {
                spinner.setBackground(getResources().getDrawable(R.drawable.white_background_border));

            }
            // 35 dp converted for the screen, e.g. 105 px at a density of 3.0.
            int heightInPixels = 35;
            final int heightInDp = dpToPx(heightInPixels, this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    heightInDp // Height in pixels
            );
            spinner.setLayoutParams(layoutParams);
            fieldContainer.addView(spinner);
            // The network check runs after the spinner is already in the layout, so when offline
            // an alert appears and the spinner stays with no entries.
            try {
                if (!BasePage.isNetworkConnected(OSerDynamicDetail.this)) {
                    BasePage.showAlertDialog(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                final String strmethodname = "UB_GetMasterList";
                // Credentials are trimmed and the field id goes into FID as is; buildSoapEnvelope
                // then wraps the whole body for the method name.
                String strbalreq = "<MRREQ><REQTYPE>UBGML</REQTYPE><MOBILENO>" + Session.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Session.getSmsPassword().trim() + "</SMSPWD><FID>" + tag + "</FID></MRREQ>";
                String envelope = BasePage.buildSoapEnvelope(strbalreq, strmethodname);
                com.androidnetworking.common.ANRequest.PostRequestBuilder addJsonBytes = com.androidnetworking.AndroidNetworking.post(AppConfig.getBaseUrl() + "service.asmx");
                addJsonBytes.setContentType("application/soap+xml");
                addJsonBytes.addByteBody(envelope.getBytes());
                addJsonBytes.setTag(strmethodname);
                addJsonBytes.setPriority(com.androidnetworking.common.Priority.HIGH);
                // The reply arrives asynchronously. onError has no body, so a failed request
                // leaves the spinner empty with no message.
                addJsonBytes.build().getAsString(new StringRequestListener() {

                    @Override
                    public void onResponse(String jresult) {
                        JSONObject jobj1 = null;
                        try {
                            // The SOAP reply carries JSON inside XML, so taking everything from
                            // the first "{" to the last "}" extracts it; "<r>{"MRRESP":{...}}</r>"
                            // yields the outer JSON object. A reply with no braces makes substring
                            // throw, which is caught and leaves jobj1 null, so nothing is added.
                            jobj1 = new JSONObject(jresult.substring(jresult.indexOf("{"), jresult.lastIndexOf("}") + 1));
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        if (jobj1 != null) {
                            try {
                                JSONObject jobj = jobj1.getJSONObject("MRRESP");
                                // Only STCODE 0 fills the list. STMSG then holds the options as an
                                // array, or as a single object when there is just one.
                                if (jobj.getInt("STCODE") == 0) {
                                    Object stMsgObj = jobj.get("STMSG");
                                    spinnerItems = new ArrayList<>();
                                    ArrayList<SpinnerItem> spinnerOptionsItems = new ArrayList<>();
                                    if (stMsgObj instanceof JSONArray) {
                                        // Handle the case where "STMSG" is a JSONArray
                                        JSONArray jsonArray = jobj.getJSONArray("STMSG");
                                        int i = 0;
                                        // Runs at least once, so the "--- Select ---" placeholder
                                        // always goes in at index 0, and array element i then goes
                                        // in at i + 1. With two elements: placeholder at 0, first
                                        // at 1, second at 2, three entries in all. An empty array
                                        // hits the break after the placeholder and leaves it
                                        // alone.
                                        do {
                                            if (i == 0) {
                                                SpinnerItem spin = new SpinnerItem();
                                                spin.setDisplay("--- Select ---");
                                                spin.setValue("");
                                                spinnerOptions.addItem(i, spin);
                                            }
                                            if (i >= jsonArray.length()) break;
                                            SpinnerItem spin = new SpinnerItem();
                                            JSONObject jobj2 = jsonArray.getJSONObject(i);
                                            // DF is the text shown in the row and VF the value
                                            // sent in the field data.
                                            spin.setDisplay(jobj2.getString("DF"));
                                            spin.setValue(jobj2.getString("VF"));
                                            spinnerOptions.addItem((i + 1), spin);
                                        } while (++i < jsonArray.length());
                                    } else if (stMsgObj instanceof JSONObject) {
                                        // Handle the case where "STMSG" is a JSONObject
                                        JSONObject jobj2 = jobj.getJSONObject("STMSG");
                                        // A single option still gets the placeholder first, so
                                        // position 0 keeps meaning that nothing was chosen.
                                        SpinnerItem spin = new SpinnerItem();
                                        spin.setDisplay("--- Select ---");
                                        spin.setValue("");
                                        spinnerOptions.addItem(0, spin);
                                        spin = new SpinnerItem();
                                        spin.setDisplay(jobj2.getString("DF"));
                                        spin.setValue(jobj2.getString("VF"));
                                        spinnerOptions.addItem(1, spin);
                                    }
                                    // The adapter count comes from this call, so the spinner shows
                                    // no rows before it. Position 0 is the placeholder, which
                                    // buildValidatedData treats as unselected for mandatory
                                    // fields.
                                    customAdapter.addAll(spinnerOptions.getItems());
                                    customAdapter.notifyDataSetChanged();
                                } else {
                                    // On a non-zero STCODE the placeholder goes only into the
                                    // options list. A label made of the server message and the
                                    // field name, e.g. "No data_Board", is appended at the end of
                                    // the form.
                                    SpinnerItem spinnerItem = new SpinnerItem();
                                    spinnerItem.setDisplay("--- Select ---");
                                    spinnerItem.setValue("");
                                    spinnerOptions.addItem(0, spinnerItem);
                                    addLabel(jobj.getString("STMSG") + "_" + labelText);
                                }
                            } catch (Exception ex) {
                                // Any parse failure, such as a missing DF or VF key, appends a
                                // label naming the field instead of filling the spinner.
                                ex.printStackTrace();
                                addLabel("Exception Generate" + "_" + labelText);
                            }
                        }
                    }

                    @Override
                    public void onError(com.androidnetworking.error.ANError anError) {
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks fieldList in server order and reads each value from its view by tag. At the first
     * mandatory field left blank it shows an alert and returns false, so later fields are not
     * checked. Example: text field 2 holding "A1" and spinner field 5 on value "K" give
     * "2|A1$5|K".
     */
    private boolean buildValidatedData() {
        // Checks mandatory fields and builds "id|value" pairs joined by "$"
        StringBuilder fieldDataBuilder = new StringBuilder();
        try {
            ViewGroup rootView = this.fieldContainer;
            int i = 0;
            while (i < fieldList.size()) {
                FieldInfo fieldInfo = fieldList.get(i);
                // Any type other than master or choice was built as an EditText, so the type
                // string decides which view class to look up.
                if (!fieldInfo.getFieldType().equalsIgnoreCase("master") && !fieldInfo.getFieldType().equalsIgnoreCase("choice")) {
                    // If no view carries this tag the result is null, and the getText call below
                    // throws into the outer catch, which shows the generic error alert.
                    EditText editText = (EditText) rootView.findViewWithTag("FIELD" + fieldList.get(i).getFieldId());
                    if (fieldList.get(i).isMandatory()) {
                        // Only the length is checked, so a value of just spaces counts as filled.
                        if (editText.getText().toString().length() > 0) {
                            // Field value is valid
                        } else {
                            // Field value is empty
                            BasePage.showAlertDialog(this, "Enter " + fieldInfo.getFieldName(), R.drawable.error);
                            return false;
                        }
                    }
                    fieldDataBuilder.append(fieldList.get(i).getFieldId()).append("|");
                    fieldDataBuilder.append(editText.getText().toString());
                    fieldDataBuilder.append("$");
                } else {
                    Spinner spinner = (Spinner) rootView.findViewWithTag("spinner" + fieldList.get(i).getFieldId());
                    // In a filled spinner position 0 is the "--- Select ---" placeholder, so
                    // leaving it there fails a mandatory field.
                    if (fieldInfo.isMandatory() && spinner.getSelectedItemPosition() == 0) {
                        BasePage.showAlertDialog(this, "Select " + fieldList.get(i).getFieldName(), R.drawable.error);
                        return false;
                    } else {
                        fieldDataBuilder.append(fieldInfo.getFieldId());
                        fieldDataBuilder.append("|");
                        // The value comes from the spinner's selected entry. An
                        // optional spinner left on the placeholder sends an empty value, e.g.
                        // "4|".
                        fieldDataBuilder.append(((SpinnerItem) spinner.getSelectedItem()).getValue());
                        fieldDataBuilder.append("$");
                    }
                }
                i++;
            }
            // Drops the trailing "$". With an empty fieldList the builder is empty, substring(0,
            // -1) throws, and the catch shows the error alert and returns false.
            fieldData = fieldDataBuilder.toString().substring(0, fieldDataBuilder.length() - 1);
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.showAlertDialog(this, "Error Occured - Get Field Data", R.drawable.error);
            return false;
        }
        return true;
    }

    /**
     * Runs after a successful payment. It empties mandatory inputs and puts mandatory spinners
     * back on the placeholder, leaves optional fields as they are, then rebuilds fieldData from
     * what remains. On error it can only show an alert, since it returns nothing.
     */
    private void resetFieldValues() {
        // Clears mandatory fields and rebuilds the field data
        StringBuilder fieldDataBuilder = new StringBuilder();
        try {
            ViewGroup rootView = this.fieldContainer;
            EditText editText;
            for (int i = 0; i < fieldList.size(); i++) {
                FieldInfo fieldInfo = fieldList.get(i);
                if (!fieldInfo.getFieldType().equalsIgnoreCase("master") && !fieldInfo.getFieldType().equalsIgnoreCase("choice")) {
                    editText = (EditText) rootView.findViewWithTag("FIELD" + fieldList.get(i).getFieldId());
                    if (fieldList.get(i).isMandatory()) {
                        // The SMS pin is not in fieldList, so it is neither cleared nor included
                        // here.
                        if (editText.getText().toString().length() > 0) {
                            editText.setText("");
                        }
                    }
                    fieldDataBuilder.append(fieldList.get(i).getFieldId()).append("|");
                    fieldDataBuilder.append(editText.getText().toString());
                    fieldDataBuilder.append("$");
                } else {
                    Spinner spinner = (Spinner) rootView.findViewWithTag("spinner" + fieldInfo.getFieldId());
                    // Only mandatory spinners moved past the placeholder are reset; optional
                    // choices stay selected.
                    if (fieldInfo.isMandatory() && spinner.getSelectedItemPosition() > 0) {
                        spinner.setSelection(0);
                    }
                    fieldDataBuilder.append(fieldInfo.getFieldId());
                    fieldDataBuilder.append("|");
                    fieldDataBuilder.append(((SpinnerItem) spinner.getSelectedItem()).getValue());
                    fieldDataBuilder.append("$");
                }
            }
            fieldData = fieldDataBuilder.toString().substring(0, fieldDataBuilder.length() - 1);
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.showAlertDialog(this, "Error Occured - Get Field Data", R.drawable.error);
        }
    }

    /**
     * Used by the info button for bill verification. Unlike buildValidatedData, a text field is
     * required when its verify flag is 1, not when it is mandatory, so a verification can go out
     * while mandatory fields are still empty.
     */
    private boolean buildPaymentData() {
        // Checks the fields needed for bill verification and builds the field data
        StringBuilder fieldDataBuilder = new StringBuilder();
        try {
            ViewGroup rootView = this.fieldContainer;
            int i = 0;
            EditText editText;
            while (i < fieldList.size()) {
                FieldInfo fieldInfo = fieldList.get(i);
                // Looked up before the type check, so for a spinner field this is null; it is read
                // only in the text branches below.
                editText = rootView.findViewWithTag("FIELD" + fieldInfo.getFieldId());
                if (!fieldInfo.getFieldType().equalsIgnoreCase("master") && !fieldInfo.getFieldType().equalsIgnoreCase("choice")) {
                    if (fieldList.get(i).getVerifyFlag() == 1) {
                        if (editText.getText().toString().length() > 0) {
                            // Field value is valid
                        } else {
                            // Field value is empty
                            BasePage.showAlertDialog(this, "Enter " + fieldInfo.getFieldName(), R.drawable.error);
                            return false;
                        }
                    }
                } else {
                    Spinner spinner = rootView.findViewWithTag("spinner" + fieldInfo.getFieldId());
                    fieldInfo.getVerifyFlag();
                    // Passes unless the spinner has no selection at all (position -1). The
                    // placeholder at position 0 is accepted and sends an empty value.
                    if (fieldInfo.isMandatory() && spinner.getSelectedItemPosition() < 0) {
                        BasePage.showAlertDialog(this, "Select " + fieldInfo.getFieldName(), R.drawable.error);
                        return false;
                    }
                }
                // Same type split as above. Every field's value is appended whether it was checked
                // or not, so unchecked empty fields appear as "id|".
                if (!fieldInfo.getFieldType().equalsIgnoreCase("master") && !fieldInfo.getFieldType().equalsIgnoreCase("choice")) {
                    fieldDataBuilder.append(fieldList.get(i).getFieldId()).append("|");
                    fieldDataBuilder.append(editText.getText().toString());
                    fieldDataBuilder.append("$");
                } else {
                    Spinner spinner = (Spinner) rootView.findViewWithTag("spinner" + fieldInfo.getFieldId());
                    fieldDataBuilder.append(fieldInfo.getFieldId());
                    fieldDataBuilder.append("|");
                    fieldDataBuilder.append(((SpinnerItem) spinner.getSelectedItem()).getValue());
                    fieldDataBuilder.append("$");
                }
                i++;
            }
            // As in buildValidatedData, cutting the last "$" from an empty builder throws and
            // lands in the catch.
            fieldData = fieldDataBuilder.toString().substring(0, fieldDataBuilder.length() - 1);
        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.showAlertDialog(this, "Error Occured - Get Field Data", R.drawable.error);
            return false;
        }
        return true;
    }

    /**
     * Fetches the service's field definitions with UB_GetFieldList and builds the form from them
     * in the order given. On success it records each FieldInfo and creates its input view. It may
     * then append the SMS pin field, sets the info button's visibility from ISVBE and starts the
     * location fix. On a non-zero STCODE it hides both buttons.
     */
    private void loadFieldList() {
        try {
            // Without a network the form stays empty and no request is made; the build methods
            // then fail on the null fieldList.
            if (!BasePage.isNetworkConnected(this)) {
                BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            BasePage.showProgressDialog(this);
            final String strmethodname = "UB_GetFieldList";
            // SID carries the service id from the launching intent.
            String strbalreq = "<MRREQ><REQTYPE>UBGFL</REQTYPE><MOBILENO>" + Session.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Session.getSmsPassword().trim() + "</SMSPWD><SID>" + serviceId + "</SID></MRREQ>";
            String envelope = BasePage.buildSoapEnvelope(strbalreq, strmethodname);
            com.androidnetworking.common.ANRequest.PostRequestBuilder addJsonBytes = com.androidnetworking.AndroidNetworking.post(AppConfig.getBaseUrl() + "service.asmx");
            addJsonBytes.setContentType("application/soap+xml");
            addJsonBytes.addByteBody(envelope.getBytes());
            addJsonBytes.setTag("GetNewsList");
            addJsonBytes.setPriority(com.androidnetworking.common.Priority.HIGH);
            addJsonBytes.build().getAsString(new StringRequestListener() {

            @Override
            public void onResponse(String jresult) {
                JSONObject jobj1 = null;
                try {
                    // Same first-brace-to-last-brace extraction as the master-list reply.
                    jobj1 = new JSONObject(jresult.substring(jresult.indexOf("{"), jresult.lastIndexOf("}") + 1));
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                if (jobj1 != null) {
                    try {
                        JSONObject jobj = jobj1.getJSONObject("MRRESP");
                        if (jobj.getInt("STCODE") == 0) {
                            fieldList = new ArrayList<>();

                            // STMSG is an array for several fields or a bare object for exactly
                            // one; both paths make the same FieldInfo and view, but only the array
                            // path sets customerNameTag.
                            if (jobj.get("STMSG") instanceof JSONArray) {
                                // Handle the case where "STMSG" is a JSONArray
                                JSONArray jsonArray = jobj.getJSONArray("STMSG");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jobj2 = jsonArray.getJSONObject(i);
                                    FieldInfo fieldInfo = new FieldInfo();
                                    fieldInfo.setFieldId(jobj2.getString("FLDID"));
                                    fieldInfo.setFieldName(jobj2.getString("FLDNAME"));
                                    fieldInfo.setFieldType(jobj2.getString("FLDTYPE"));
                                    fieldInfo.setMaxLength(jobj2.getInt("MAXLEN"));
                                    fieldInfo.setIspf(jobj2.getInt("ISPF"));
                                    fieldInfo.setIsAmountField(jobj2.getInt("ISAF"));
                                    // Only ISMND equal to 1 marks a field mandatory; 0 or any
                                    // other number leaves it optional.
                                    if (jobj2.getInt("ISMND") == 1) fieldInfo.setMandatory(true);
                                    else fieldInfo.setMandatory(false);
                                    fieldList.add(fieldInfo);
                                    // Remember the tag of the customer name field
                                    if (jobj2.getString("FLDNAME").equals("Customer Name")) {
                                        customerNameTag = "FIELD" + jobj2.getString("FLDID");
                                    }
                                    // When several fields have ISAF 1, the last one wins, since
                                    // each overwrites the tag.
                                    if (jobj2.getInt("ISAF")==1) {
                                        amountFieldTag = "FIELD" + jobj2.getString("FLDID");
                                    }
                                    // Master and choice types, in any letter case, become
                                    // spinners. "Numeric" gives a number keyboard and every other
                                    // type plain text, both limited to MAXLEN characters.
                                    if (jobj2.getString("FLDTYPE").equalsIgnoreCase("master") || jobj2.getString("FLDTYPE").equalsIgnoreCase("choice"))
                                        addSpinnerField(jobj2.getString("FLDNAME"), jobj2.getString("FLDID"));
                                    else
                                        addEditTextField(jobj2.getString("FLDNAME"), jobj2.getString("FLDID"), jobj2.getString("FLDTYPE").equalsIgnoreCase("Numeric") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT, jobj2.getInt("MAXLEN"));
                                }
                            } else {
                                // Handle the case where "STMSG" is a JSONObject
                                JSONObject jobj2 = jobj.getJSONObject("STMSG");
                                FieldInfo fieldInfo = new FieldInfo();
                                fieldInfo.setFieldId(jobj2.getString("FLDID"));
                                fieldInfo.setFieldName(jobj2.getString("FLDNAME"));
                                fieldInfo.setFieldType(jobj2.getString("FLDTYPE"));
                                fieldInfo.setMaxLength(jobj2.getInt("MAXLEN"));
                                fieldInfo.setIspf(jobj2.getInt("ISPF"));
                                fieldInfo.setIsAmountField(jobj2.getInt("ISAF"));
                                if (jobj2.getInt("ISMND") == 1) fieldInfo.setMandatory(true);
                                else fieldInfo.setMandatory(false);
                                fieldList.add(fieldInfo);
                                if (jobj2.getInt("ISAF")==1) {
                                    amountFieldTag = "FIELD" + jobj2.getString("FLDID");
                                }
                                if (jobj2.getString("FLDTYPE").equalsIgnoreCase("master") || jobj2.getString("FLDTYPE").equalsIgnoreCase("choice"))
                                    addSpinnerField(jobj2.getString("FLDNAME"), jobj2.getString("FLDID"));
                                else
                                    addEditTextField(jobj2.getString("FLDNAME"), jobj2.getString("FLDID"), jobj2.getString("FLDTYPE").equalsIgnoreCase("Numeric") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT, jobj2.getInt("MAXLEN"));
                            }
                            // The pin field is added after all server fields, so it appears last;
                            // its length limit comes from the smspin_length resource.
                            if (Session.isSmsPinRequired()) {
                                addEditTextField("SMS Pin", "FIELDPIN", InputType.TYPE_CLASS_NUMBER, getResources().getInteger(R.integer.smspin_length));
                            }
                            // ISVBE 1 shows the verify button; any other value hides it.
                            if (jobj.getInt("ISVBE")==1){
                                infoButton.setVisibility(View.VISIBLE);
                            }else {
                                infoButton.setVisibility(View.GONE);
                            }
                            // Builds a location request with priority 100 and a 5000 ms interval
                            // and fastest interval. Only one fix is requested below; the provider
                            // and permission callbacks request again with this same object.
                            LocationRequest mLocationRequestHighAccuracy = new LocationRequest();
                            mLocationRequestHighAccuracy.setPriority(100);
                            mLocationRequestHighAccuracy.setInterval(5000);
                            mLocationRequestHighAccuracy.setFastestInterval(5000);
                            locationHelper = new com.akhgupta.easylocation.EasyLocationRequestBuilder()
                                    .setLocationRequest(mLocationRequestHighAccuracy)
                                    .setFallBackToLastLocationTime(3000)
                                    .setLocationPermissionDialogTitle(getString(R.string.location_permission_dialog_title))
                                    .setLocationPermissionDialogMessage("For The Transaction This permission Needed")
                                    .setLocationPermissionDialogNegativeButtonText("Cancel")
                                    .setLocationPermissionDialogPositiveButtonText("Go")
                                    .setLocationSettingsDialogTitle(getString(R.string.location_services_off))
                                    .setLocationSettingsDialogMessage(getString(R.string.open_location_settings)).build();

                            requestSingleLocationFix(locationHelper);
                        } else {
                            // A server refusal shows its message and removes both buttons, leaving
                            // no way to verify or submit from this screen.
                            BasePage.showAlertDialog(OSerDynamicDetail.this, jobj.getString("STMSG"), R.drawable.error);
                            submitButton.setVisibility(View.GONE);
                            infoButton.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        // A parse error partway through leaves the fields added so far in place.
                        ex.printStackTrace();
                    }
                }
                // Runs after both the success and failure branches, including when the reply held
                // no JSON.
                BasePage.dismissProgressDialog();
            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {
                // A failed request shows the same no-internet message as the offline check.
                BasePage.dismissProgressDialog();
                BasePage.showAlertDialog(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        });
    } catch(
    Exception ex)

    {
        ex.printStackTrace();
    }

}

    /**
     * Reads the service id, name and prefix extras, sets the title, attaches both button handlers
     * and only then starts loadFieldList. The handlers rely on state that the field-list reply and
     * the location fix fill in later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oser_detail_layout);

        androidx.appcompat.app.ActionBar ab = getSupportActionBar();

        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.statusBarColor)));

        Intent in = getIntent();
        String strtitle;
        serviceId = in.getStringExtra("serid");
        serviceName = in.getStringExtra("sernm");
        prefix = in.getStringExtra("pre");
        strtitle = serviceName;
        ab.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + strtitle + "</font>"));

        fieldContainer = findViewById(R.id.detail_container);
        submitButton = findViewById(R.id.btnSubmit);
        infoButton = findViewById(R.id.btninfo);
        // Verify flow: builds fieldData from the fields flagged for verification and requires a
        // location fix, then posts UB_VerifyBill. On success it shows the returned bill details
        // and copies BAMT into the amount field.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Stops without another message when building fails, because the build method
                    // has already shown its alert.
                    if (!buildPaymentData()) return;
                    // Blocked only when all three values are empty, which means no fix has arrived
                    // yet, since onLocationReceived sets them together.
                    if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                        BasePage.showAlertDialog(OSerDynamicDetail.this, "Location detail not found", R.drawable.error);
                        return;
                    }
                    if (fieldData.isEmpty()) {
                        BasePage.showAlertDialog(OSerDynamicDetail.this, "Fill all require field", R.drawable.error);
                        return;
                    }
                    if (!BasePage.isNetworkConnected(OSerDynamicDetail.this)) {
                        BasePage.showAlertDialog(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }
                    BasePage.showProgressDialog(OSerDynamicDetail.this);
                    final String strmethodname = "UB_VerifyBill";
                    // fieldData is HTML-encoded because it sits inside XML; "3|A&B" is sent as
                    // "3|A&amp;B". The "|" and "$" separators pass through unchanged.
                    final String strbalreq = "<MRREQ><REQTYPE>UBVB</REQTYPE><MOBILENO>" + Session.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Session.getSmsPassword().trim() + "</SMSPWD><SID>" + serviceId + "</SID><DATA>" + TextUtils.htmlEncode(fieldData) + "</DATA><LO>" + longitude + "</LO><LA>" + latitude + "</LA><GA>" + accuracy + "</GA></MRREQ>";
                    String envelope = basePage.buildSoapEnvelope(strbalreq, strmethodname);
                    com.androidnetworking.common.ANRequest.PostRequestBuilder addJsonBytes = com.androidnetworking.AndroidNetworking.post(AppConfig.getBaseUrl() + "service.asmx");
                    addJsonBytes.setContentType("application/soap+xml");
                    addJsonBytes.addByteBody(envelope.getBytes());
                    addJsonBytes.setTag(strmethodname);
                    addJsonBytes.setPriority(com.androidnetworking.common.Priority.HIGH);
                    addJsonBytes.build().getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String jresult) {
                            JSONObject jobj1 = null;
                            try {
                                jobj1 = new JSONObject(jresult.substring(jresult.indexOf("{"), jresult.lastIndexOf("}") + 1));
                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            if (jobj1 != null) {
                                try {
                                    JSONObject jobj = jobj1.getJSONObject("MRRESP");
                                    if (jobj.getInt("STCODE") == 0) {
                                        // STMSG is read as a string first. An empty string means
                                        // no details, while an object comes back as its JSON text
                                        // and is then read again as an object.
                                        if(!jobj.getString("STMSG").equals("")){
                                            // Get the JSONObject under "STMSG"
                                            JSONObject stMsgObject = jobj.getJSONObject("STMSG");

                                            // Create a StringBuilder to dynamically build the message
                                            StringBuilder messageBuilder = new StringBuilder();

                                            // Iterate through the keys and values
                                            Iterator<String> keys = stMsgObject.keys();
                                            // Each key and value becomes one line, with dashes in
                                            // the key turned into spaces; "Bill-No":"77" gives
                                            // "Bill No : 77". Lines follow the key order of the
                                            // JSONObject.
                                            while (keys.hasNext()) {
                                                String key = keys.next();
                                                String value = stMsgObject.getString(key);

                                                // Replace "-" with " " in the key
                                                String formattedKey = key.replace("-", " ");

                                                // Append to the message
                                                messageBuilder.append(formattedKey).append(" : ").append(value).append("\n");
                                            }
                                            // Fetch the amount EditText by its tag
                                            EditText amountEditText = fieldContainer.findViewWithTag(amountFieldTag);
                                            // Set the amount
                                            if (amountEditText != null) amountEditText.setText(jobj.getString("BAMT"));

                                            // BAMT is copied into the amount field before this
                                            // dialog opens; if no field had ISAF 1 the tag is null
                                            // and no view is found, so the copy is skipped. The OK
                                            // handler has an empty body.
                                            new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(OSerDynamicDetail.this)
                                                    .setTitle(R.string.app_name)
                                                    .setMessage(messageBuilder.toString())
                                                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                                                    .setCancelable(true)
                                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                    .setPositiveButtonTextColor(R.color.white)
                                                    .setPositiveButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                                                        @Override
                                                        public void exec() {

                                                        }
                                                    })
                                                    .show();
                                        }else {
                                            BasePage.showAlertDialog(OSerDynamicDetail.this, "Response is Empty", R.drawable.error);

                                        }
                                    }else {
                                        // Non-zero STCODE: STMSG carries the server's error text.
                                        BasePage.showAlertDialog(OSerDynamicDetail.this, jobj.getString("STMSG"), R.drawable.error);
                                    }
                                }catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.showAlertDialog(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);
                                }
                            }else {
                                // No JSON could be cut from the reply, or it could not be parsed.
                                BasePage.showAlertDialog(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);
                            }
                            BasePage.dismissProgressDialog();
                        }

                        @Override
                        public void onError(com.androidnetworking.error.ANError anError) {
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Pay flow: validates mandatory fields, requires a location fix and checks the SMS pin
        // when the session needs one. It then posts UB_BillPayment with the HTML-encoded field
        // data and the location. Success shows a toast and clears the required fields.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Stops without another message when building fails, because
                    // buildValidatedData has already shown its alert.
                    if (!buildValidatedData()) return;
                    if (longitude.isEmpty() && latitude.isEmpty() && accuracy.isEmpty()) {
                        BasePage.showAlertDialog(OSerDynamicDetail.this, "Location detail not found", R.drawable.error);
                        return;
                    }
                    if (fieldData.isEmpty()) {
                        BasePage.showAlertDialog(OSerDynamicDetail.this, "Fill all require field", R.drawable.error);
                        return;
                    }
                    // The pin is read from its own view and checked through basePage. On failure
                    // the alert shows whatever validateSmsPin left in BasePage.errorMessage.
                    if (Session.isSmsPinRequired()) {
                        String pin = ((EditText) fieldContainer.findViewWithTag("FIELDPIN")).getText().toString();
                        if (!basePage.validateSmsPin(OSerDynamicDetail.this, pin)) {
                            BasePage.showAlertDialog(OSerDynamicDetail.this, BasePage.errorMessage, R.drawable.error);
                            return;
                        }
                    }
                    if (!BasePage.isNetworkConnected(OSerDynamicDetail.this)) {
                        BasePage.showAlertDialog(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        return;
                    }
                    BasePage.showProgressDialog(OSerDynamicDetail.this);
                    final String strmethodname = "UB_BillPayment";
                    // trim only affects the two ends of the joined string, such as trailing spaces
                    // in the last value; values inside keep their spaces.
                    final String strbalreq = "<MRREQ><REQTYPE>UBBP</REQTYPE><MOBILENO>" + Session.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + Session.getSmsPassword().trim() + "</SMSPWD><SID>" + serviceId + "</SID><DATA>" + TextUtils.htmlEncode(fieldData.trim()) + "</DATA><LO>" + longitude + "</LO><LA>" + latitude + "</LA><GA>" + accuracy + "</GA></MRREQ>";
                    String envelope = basePage.buildSoapEnvelope(strbalreq, strmethodname);
                    com.androidnetworking.common.ANRequest.PostRequestBuilder addJsonBytes = com.androidnetworking.AndroidNetworking.post(AppConfig.getBaseUrl() + "service.asmx");
                    addJsonBytes.setContentType("application/soap+xml");
                    addJsonBytes.addByteBody(envelope.getBytes());
                    addJsonBytes.setTag("GetNewsList");
                    addJsonBytes.setPriority(com.androidnetworking.common.Priority.HIGH);
                    addJsonBytes.build().getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String jresult) {
                            JSONObject jobj1 = null;
                            try {
                                jobj1 = new JSONObject(jresult.substring(jresult.indexOf("{"), jresult.lastIndexOf("}") + 1));
                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            if (jobj1 != null) {
                                try {
                                    JSONObject jobj = jobj1.getJSONObject("MRRESP");
                                    if (jobj.getInt("STCODE") == 0) {
                                        Toast.makeText(OSerDynamicDetail.this, jobj.getString("STMSG"), Toast.LENGTH_LONG).show();
                                        // Clears mandatory inputs and resets mandatory spinners,
                                        // so the next payment starts with every required field
                                        // blank.
                                        resetFieldValues();
                                    }else {
                                        BasePage.showAlertDialog(OSerDynamicDetail.this, jobj.getString("STMSG"), R.drawable.error);
                                    }
                                }catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.showAlertDialog(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);
                                }
                            }else {
                                BasePage.showAlertDialog(OSerDynamicDetail.this, "Data Parsing Error", R.drawable.error);
                            }
                            BasePage.dismissProgressDialog();
                        }

                        @Override
                        public void onError(com.androidnetworking.error.ANError anError) {
                            BasePage.dismissProgressDialog();
                            BasePage.showAlertDialog(OSerDynamicDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        loadFieldList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * After the default back handling finishes this screen, starts the activity matching the
     * package name plus ".OperatorGrid" as its action. It clears activities above that one, passes
     * prefix as "TAG" and uses a left-to-right slide.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent in = new Intent(getPackageName() + ".OperatorGrid");
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("TAG", prefix);
        startActivity(in);
        overridePendingTransition(R.anim.pull_in_left,
                R.anim.push_out_right);

    }

    /**
     * Sign-out is not done here: a local broadcast with action "drawer_menu" carries the logout
     * label as "menu_name" for whatever receiver listens. Every item, matched or not, is reported
     * as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_signout) {
            Intent in = new Intent("drawer_menu");
            in.putExtra("menu_name", getResources().getString(R.string.btn_logout));
            androidx.localbroadcastmanager.content.LocalBroadcastManager
                    .getInstance(this)
                    .sendBroadcast(in);

        } else if (id == R.id.action_recharge_status) {
            basePage.fetchLastRecharge(this);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rt, menu);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Ordered option list for one spinner. getItems returns the list itself, so the adapter built
     * from it sees later inserts.
     */
    public class SpinnerOptions {
        private ArrayList<SpinnerItem> items;

        public SpinnerOptions() {
            items = new ArrayList<>();
        }

        /**
         * Inserts at the position and shifts later entries; the position must be between 0 and the
         * current size, or ArrayList throws.
         */
        public void addItem(int position, SpinnerItem option) {
            items.add(position, option);
        }

        public SpinnerItem get(int position) {
            return items.get(position);
        }

        public ArrayList<SpinnerItem> getItems() {
            return items;
        }
    }

    /**
     * One spinner entry: display is the row text and value goes into the field data; the
     * placeholder uses an empty value.
     */
    class SpinnerItem {
        String display;
        String value;

        String getDisplay() {
            return display;
        }

        void setDisplay(final String display) {
            this.display = display;
        }

        String getValue() {
            return value;
        }

        void setValue(final String value) {
            this.value = value;
        }
    }

    /**
     * Spinner adapter whose rows show SpinnerItem.display. The count and getItem come from the
     * ArrayAdapter's own list, filled by addAll. Row text comes from the items list passed in;
     * after addSpinnerField's addAll both hold the same objects in the same order.
     */
    public class SpinnerAdapter extends ArrayAdapter<SpinnerItem> {
        int layoutRes;
        ArrayList<SpinnerItem> items;

        public SpinnerAdapter(Context context, int resource, ArrayList<SpinnerItem> items) {
            // The super call gets no list, so the adapter starts with zero entries until addAll.
            super(context, resource);
            this.items = items;
            this.layoutRes = resource;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(position, convertView, parent);
        }

        /**
         * Inflates a new row on every call, for both the closed spinner and its dropdown, and sets
         * the desc text. convertView is not reused and the holder is not kept.
         */
        public View getItemView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(layoutRes, parent, false);
            ItemHolder holder = new ItemHolder();

            holder.description = (TextView) rowView.findViewById(R.id.desc);

            // Indexes the items list directly, so the position must be below its size.
            SpinnerItem item = items.get(position);
            holder.description.setText(item.getDisplay());

            return rowView;
        }

        class ItemHolder {
            TextView description;
        }
    }
}
