/*
 * Dialog that collects the sender OTP, using the same layout and button set as the
 * recipient-delete dialog. `onCreateView` binds the views and puts any prefilled `otp` into the
 * field; `onActivityCreated` then attaches the listeners. Verify sends the typed OTP through
 * `OtpRequestTask`. When `Session` reports "0", the dialog closes, MoneyTransferSend is started
 * and the host activity finishes. Resend asks for a new OTP with an empty string, and on success
 * writes the returned response into the input field.
 */
package com.prinefen;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTAsync.OtpRequestTask;

/**
 * Dialog for entering the sender OTP. The no-arg constructor is public and the other takes a
 * prefill OTP. On recreation the system uses the no-arg one, so the prefill is lost.
 */
@SuppressLint("ValidFragment")
public class SenderOtpDialog extends DialogFragment {
    Button verify, cancel;
    TextView resend, head;
    EditText otp1;
    /**
     * Starts as the prefill from the constructor. It is replaced by the typed text on verify and
     * by the response string on resend.
     */
    String otp = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listeners use views bound in onCreateView, which the fragment lifecycle runs before
        // this method.
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp = otp1.getText().toString();
                if (otp.isEmpty() || otp.equalsIgnoreCase("")) {
                    BasePage.showAlertDialog(getActivity(), "Please Enter OTP", DrawableRes.error);
                } else {
                    try {
                        if (BasePage.isNetworkConnected(getActivity())) {

                            new OtpRequestTask(getActivity(),new StringCallback() {
                                @Override
                                public void onResult(String response) {
                                    if (Session.getStatusCode().equals("0")) {
                                        // On success the host activity is replaced:
                                        // MoneyTransferSend starts and the current activity
                                        // finishes.
                                        getDialog().dismiss();
                                        Intent intent = new Intent(getActivity(),MoneyTransferSend.class);
                                        getActivity().startActivity(intent);
                                        getActivity().finish();
                                    } else {
                                        BasePage.showAlertDialog(getActivity(), Session.getStatusMessage(), DrawableRes.error);
                                    }
                                }
                            },otp).start("EKO_SubmitCOTP");
                        } else {
                            BasePage.showAlertDialog(getActivity(), getResources().getString(StringRes.checkinternet), DrawableRes.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (BasePage.isNetworkConnected(getActivity())) {

                        // Resend sends an empty OTP. The outcome comes from Session's status code.
                        new OtpRequestTask(getActivity(),new StringCallback() {
                            @Override
                            public void onResult(String response) {
                                if (Session.getStatusCode().equals("0")) {
                                    Toast.makeText(getActivity(),"OTP Sent Successfully",Toast.LENGTH_SHORT).show();
                                    // The response string from the resend request is treated as
                                    // the new OTP and copied into the input field.
                                    otp = response;
                                    if(!otp.equalsIgnoreCase("") || otp != null){
                                        otp1.setText(otp);
                                    }
                                } else {
                                    BasePage.showAlertDialog(getActivity(), Session.getStatusMessage(), DrawableRes.error);
                                }
                            }
                        },"").start("EKO_ResendCOTP");
                    } else {
                        BasePage.showAlertDialog(getActivity(), getResources().getString(StringRes.checkinternet), DrawableRes.error);
                    }
                }
                catch (Exception e){
                    Crashlytics.logException(e);
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customdilog_otp, null, false);
        otp1 = (EditText) view.findViewById(R.id.otp);
        verify = (Button) view.findViewById(R.id.btnVerify);
        cancel = (Button) view.findViewById(R.id.btnCancel);
        resend = (TextView) view.findViewById(R.id.resend_otp);
        head = (TextView) view.findViewById(R.id.head_text);
        head.setText("Sender OTP");
        // Puts the constructor's prefill into the field, or "" when the no-arg constructor was
        // used.
        if(!otp.equalsIgnoreCase("") || otp != null){
            otp1.setText(otp);
        }

        return view;
    }

    public SenderOtpDialog(){

    }
    /**
     * Package-private, so only classes in this package can create the dialog with a prefilled OTP.
     */
    SenderOtpDialog(String otp){
        this.otp = otp;
    }
}
