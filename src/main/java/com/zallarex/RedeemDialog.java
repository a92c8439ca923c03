package com.zallarex;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AsyncLib.TransactionRequestTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;

/**
 * Moves earned discount into the wallet balance (TransactionRequestTask "RedeemDiscount").
 */
public class RedeemDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.redeem);
        View view = inflater.inflate(R.layout.redeem_dialog, container, false);
        TextView discountView = (TextView) view.findViewById(R.id.redeem_discount);
        final EditText amountField = (EditText) view.findViewById(R.id.redeem_amount);
        Button redeemButton = (Button) view.findViewById(R.id.btn_redeem);
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        discountView.setText(Session.getDiscount());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double amount;
                try {
                    amount = Double.parseDouble(amountField.getText().toString().trim());
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) {
                    BasePage.showAlertDialog(getActivity(), getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountField.requestFocus();
                    return;
                }
                if (!BasePage.isNetworkConnected(getActivity())) {
                    BasePage.showAlertDialog(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
                    return;
                }
                final android.app.Activity activity = getActivity();
                dismiss();
                new TransactionRequestTask(activity, new StringCallback() {
                    @Override
                    public void onResult(String response) {
                        if (Session.getStatusCode().equals("0")) {
                            BasePage.sendBalanceUpdate(activity);
                            BasePage.showAlertDialog(activity, Session.getStatusMessage(), R.drawable.success);
                        } else {
                            BasePage.showAlertDialog(activity, Session.getStatusMessage(), R.drawable.error);
                        }
                    }
                }, "", amount, 0, "", "", "BALANCE", "DISCOUNT", "TRUE").execute("RedeemDiscount");
            }
        });
        return view;
    }
}
