/*
 * Validates the complaint form on submit and sends it. The checks run in order: a type labelled
 * "Select" in any case, then empty details, then, when the session requires it, the SMS PIN
 * through validateSmsPin. Each failure shows an alert and focuses the offending field. On success,
 * it writes the text and type code into the activity and starts an OperationRequestTask for
 * ComplaintRegister, with SmsPinResultCallback handling the reply.
 */
package com.zallarex;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.AsyncLib.OperationRequestTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.crashlytics.android.Crashlytics;

class SubmitClickListener implements View.OnClickListener {
    final ComplaintRegister complaintRegister;
    final Spinner spinner;
    final EditText complaintDetails;
    final EditText smsPinText;

    SubmitClickListener(ComplaintRegister complaintregister, Spinner spinner, EditText edittext,EditText smsPinText) {
        this.complaintRegister = complaintregister;
        this.spinner = spinner;
        this.complaintDetails = edittext;
        this.smsPinText = smsPinText;

    }

    @Override
    public void onClick(View v) {

        if (spinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
            BasePage.showAlertDialog(complaintRegister, complaintRegister.getResources()
                    .getString(R.string.plsslctcmplnttype), R.drawable.error);
            spinner.requestFocus(0);
        } else if (complaintDetails.getText().toString().length() == 0) {
            BasePage.showAlertDialog(complaintRegister, complaintRegister.getResources()
                    .getString(R.string.plsslctcmplnt), R.drawable.error);
            complaintDetails.requestFocus();
        } else {
            if(Session.isSmsPinRequired()){
                String smsPin = smsPinText.getText().toString();
                if (!(complaintRegister.validateSmsPin(complaintRegister, smsPin))) {
                    // The alert shows BasePage.errorMessage as the reason, and the return stops
                    // the request from being sent.
                    BasePage.showAlertDialog(complaintRegister, BasePage.errorMessage, R.drawable.error);
                    smsPinText.requestFocus();
                    return;
                }
            }
            complaintRegister.complaintText = complaintDetails.getText().toString();
            String complaintType = spinner.getSelectedItem().toString();
            // The code is the label's index string from complaintTypeIndex; for example, the
            // second array entry gives "1".
            complaintRegister.complaintTypeCode = complaintRegister.complaintTypeIndex.get(complaintType);
            try {


                if (BasePage.isNetworkConnected(complaintRegister)) {

                    OperationRequestTask _task = new OperationRequestTask(complaintRegister, new SmsPinResultCallback(this), complaintRegister.complaintTypeCode, complaintRegister.complaintText);

                    _task.execute("ComplaintRegister");
                } else {
                    BasePage.showAlertDialog(complaintRegister, complaintRegister.getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception e) {
                // Exceptions from building or starting the task are only reported; the user sees
                // no alert.
                Crashlytics.logException(e);
            }
        }

    }
}
