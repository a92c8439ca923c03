/*
 * Handles the server reply to a complaint request, reading status and message from Session rather
 * than the result argument. Status "0" shows a dialog whose OK button resets the form through
 * DialogOkListener; any other status shows the same message as an error alert.
 */
package com.zallarex;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;

class SmsPinResultCallback  implements StringCallback {

    final SubmitClickListener submitListener;



    SmsPinResultCallback(SubmitClickListener submitclicklistener) {
        this.submitListener = submitclicklistener;

    }

    @Override
    public void onResult(String result) {
        if(Session.getResponseStatus().equals("0")) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(submitListener.complaintRegister);
            alertDialog.setTitle(R.string.app_name);
            alertDialog.setMessage(Session.getResponseMessage());
            alertDialog.setPositiveButton("OK", new DialogOkListener(this));
            alertDialog.show();
        }
        else {
            BasePage.showAlertDialog(submitListener.complaintRegister, Session.getResponseMessage(), R.drawable.error);
        }

    }
}
