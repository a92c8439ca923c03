/*
 * OK handler for the success dialog, which resets the complaint form. Setting the spinner's
 * adapter again returns the selection to the first entry. It then clears the details and, when a
 * PIN is required, the PIN field, and focuses the details field.
 */
package com.zallarex;

import android.content.DialogInterface;

import com.norvalia.BeansLib.Session;

class DialogOkListener implements DialogInterface.OnClickListener {
    final SmsPinResultCallback resultCallback;

    DialogOkListener(SmsPinResultCallback smspinresultcallback) {
        this.resultCallback = smspinresultcallback;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        resultCallback.submitListener.spinner.setAdapter(resultCallback.submitListener.complaintRegister.spinnerAdapter);
        resultCallback.submitListener.complaintDetails.setText("");
        if(Session.isSmsPinRequired())   this.resultCallback.submitListener.smsPinText.setText("");
        resultCallback.submitListener.complaintDetails.requestFocus();

    }


}
