/*
 * Dialog that collects the OTP which confirms deleting a recipient. `onCreateView` inflates the
 * layout, binds the views and reads the `origin` argument; `onActivityCreated` then attaches the
 * listeners, which depends on the fields already being set. Verify sends the typed OTP through
 * `OtpRequestTask` and reads the result from `Session`. On success the dialog closes and, when
 * `origin` is "rec_list_delete", the host activity is handed the current beneficiary list. Resend
 * asks for a new OTP by sending an empty string, and Cancel only dismisses.
 */
package com.prinefen;

import android.app.DialogFragment;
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
import com.prinefen.MTBeans.Beneficiary;
import com.prinefen.MTInterfaces.RefreshCallback;

public class RecipientDeleteOtpDialog extends DialogFragment {
    Button verify, cancel;
    TextView resend, head;
    EditText otp1;
    /**
     * origin comes from the "origin" argument in onCreateView and stays "" if the arguments are
     * missing.
     */
    String otp = "",origin = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These listeners use views bound in onCreateView, so this must run after it, which the
        // fragment lifecycle ensures.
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
                                    // The callback's response is ignored. Session's status code
                                    // decides the outcome, and "0" means success.
                                    if (Session.getStatusCode().equals("0")) {
                                        getDialog().dismiss();
                                        // For the "rec_list_delete" origin the host activity must
                                        // implement RefreshCallback, or the cast throws. It
                                        // receives the current beneficiary list and false.
                                        if(origin.equalsIgnoreCase("rec_list_delete")){
                                           ((RefreshCallback)getActivity()).onTransactionsRefreshed(Beneficiary.getBeneficiaryList(), false);
                                        }
                                    } else {
                                        // The dialog stays open after an error, so the user can
                                        // type the OTP again.
                                        BasePage.showAlertDialog(getActivity(), Session.getStatusMessage(), DrawableRes.error);
                                    }
                                }
                            },otp).start("EKO_SubmitDROTP");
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

                        // Resend passes an empty OTP, with the resend operation name given to
                        // start().
                        new OtpRequestTask(getActivity(),new StringCallback() {
                            @Override
                            public void onResult(String response) {
                                if (Session.getStatusCode().equals("0")) {
                                    // On success the server's status message is shown as a toast,
                                    // and the typed OTP is left unchanged.
                                    Toast.makeText(getActivity(),Session.getStatusMessage(),Toast.LENGTH_SHORT).show();
                                } else {
                                    BasePage.showAlertDialog(getActivity(), Session.getStatusMessage(), DrawableRes.error);
                                }
                            }
                        },"").start("EKO_ResendDROTP");
                    } else {
                        BasePage.showAlertDialog(getActivity(), getResources().getString(StringRes.checkinternet), DrawableRes.error);
                    }
                }
                catch (Exception e){
                    // Resend exceptions are only logged, not printed.
                    Crashlytics.logException(e);
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            // If getArguments() returns null, the exception is caught after the views are bound.
            // The view is still returned, and origin stays "".
            view = inflater.inflate(R.layout.customdilog_otp, null, false);
            otp1 = (EditText) view.findViewById(R.id.otp);
            verify = (Button) view.findViewById(R.id.btnVerify);
            cancel = (Button) view.findViewById(R.id.btnCancel);
            resend = (TextView) view.findViewById(R.id.resend_otp);
            head = (TextView) view.findViewById(R.id.head_text);
            head.setText("Delete Recepient OTP");

            origin = getArguments().getString("origin");
        }catch (NullPointerException ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        return view;
    }
}
