package com.zallarex;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.AsyncLib.OperationRequestTask;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;
import com.zallarex.adapter.TopupRequestAdapter;

/**
 * Accepts or rejects one pending top-up request of a downline member (OperationRequestTask
 * "TopupRequestAction", status 1 accept, 2 reject). On success the request leaves the list.
 */
public class TopupDialog extends DialogFragment {

    Context context;
    String topupAmount, orderId, paymentInfo;

    public TopupDialog() {
    }

    public TopupDialog(Context context, String topupAmount, String orderId, String paymentInfo) {
        this.context = context;
        this.topupAmount = topupAmount;
        this.orderId = orderId;
        this.paymentInfo = paymentInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.topuprequest);
        View view = inflater.inflate(R.layout.topup_dialog, container, false);
        ((TextView) view.findViewById(R.id.topup_orderid)).setText(orderId);
        ((TextView) view.findViewById(R.id.topup_payment)).setText(paymentInfo);
        final EditText amountField = (EditText) view.findViewById(R.id.topup_amount);
        final EditText discountField = (EditText) view.findViewById(R.id.topup_discount);
        final EditText remarksField = (EditText) view.findViewById(R.id.topup_remarks);
        amountField.setText(topupAmount);

        ((Button) view.findViewById(R.id.btn_accept)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountField.getText().toString().trim().length() == 0) {
                    BasePage.showAlertDialog(getActivity(), getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    amountField.requestFocus();
                    return;
                }
                sendAction("1", amountField.getText().toString().trim(), discountField.getText().toString().trim(), remarksField.getText().toString().trim());
            }
        });
        ((Button) view.findViewById(R.id.btn_reject)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAction("2", amountField.getText().toString().trim(), discountField.getText().toString().trim(), remarksField.getText().toString().trim());
            }
        });
        return view;
    }

    void sendAction(String status, String amount, String discount, String remarks) {
        final android.app.Activity activity = getActivity();
        if (!BasePage.isNetworkConnected(activity)) {
            BasePage.showAlertDialog(activity, getResources().getString(R.string.checkinternet), R.drawable.error);
            return;
        }
        dismiss();
        new OperationRequestTask(activity, new StringCallback() {
            @Override
            public void onResult(String statusCode) {
                if (Session.getStatusCode().equals("0")) {
                    new TopupRequestAdapter().removeSelected();
                    BasePage.sendBalanceUpdate(activity);
                    BasePage.showAlertDialog(activity, Session.getStatusMessage(), R.drawable.success);
                } else {
                    BasePage.showAlertDialog(activity, Session.getStatusMessage(), R.drawable.error);
                }
            }
        }, orderId, status, amount, discount, remarks, "", "", "").execute("TopupRequestAction");
    }
}
