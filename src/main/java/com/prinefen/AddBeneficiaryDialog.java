package com.prinefen;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTAsync.EkoLoginRequestTask;
import com.prinefen.MTBeans.Beneficiary;
import com.prinefen.MTBeans.CustomerSession;
import com.prinefen.MTInterfaces.TransactionsCallback;

import java.util.ArrayList;

/**
 * Add beneficiary from the money transfer menu: asks for the sender's mobile number, logs that
 * sender in and opens the add-recipient form for them. It closes itself on success or on Cancel.
 */
public class AddBeneficiaryDialog extends DialogFragment {
    EditText senderMobileInput;
    Button submitButton, cancelButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.mt_add_beneficiary_dialog, container, false);
        senderMobileInput = (EditText) view.findViewById(IdRes.sender_mobile);
        submitButton = (Button) view.findViewById(IdRes.btnSubmit);
        cancelButton = (Button) view.findViewById(IdRes.btnCancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity activity = getActivity();
                String mobile = senderMobileInput.getText().toString().trim();
                if (mobile.isEmpty()) {
                    BasePage.showAlertDialog(activity, getResources().getString(StringRes.plsentermobno), DrawableRes.error);
                    return;
                }
                if (mobile.length() != 10) {
                    BasePage.showAlertDialog(activity, getResources().getString(StringRes.mobilelength), DrawableRes.error);
                    return;
                }
                CustomerSession.setCustomerMobile(mobile);
                try {
                    if (BasePage.isNetworkConnected(activity)) {
                        new EkoLoginRequestTask(activity, new TransactionsCallback() {
                            @Override
                            public void onTransactionsFetched(ArrayList<Beneficiary> recipients) {
                                BasePage.dismissProgressDialog();
                                if (Session.getResponseStatus().equals("0")) {
                                    Beneficiary.setBeneficiaryList(recipients);
                                    dismiss();
                                    activity.startActivity(new Intent(activity, MoneyTransferAddRecepient.class));
                                } else {
                                    BasePage.showAlertDialog(activity, Session.getResponseMessage(), DrawableRes.error);
                                }
                            }
                        }).execute("EKO_CustomerLogin");
                    } else {
                        BasePage.showAlertDialog(activity, getResources().getString(StringRes.checkinternet), DrawableRes.error);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Crashlytics.logException(ex);
                }
            }
        });
        return view;
    }
}
