package com.zallarex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.norvalia.BeansLib.Session;

/**
 * LoginActivity's notice after a login answer that carries OTP 1: the server's message, which the
 * member acknowledges before the home page opens.
 */
public class StringRes extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(Session.getStatusMessage())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(getActivity(), HomePage.class));
                    }
                })
                .create();
    }
}
