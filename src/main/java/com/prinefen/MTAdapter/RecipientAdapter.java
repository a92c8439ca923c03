package com.prinefen.MTAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.crashlytics.android.Crashlytics;
import com.prinefen.DrawableRes;
import com.prinefen.IdRes;
import com.prinefen.MTAsync.RecipientRequestTask;
import com.prinefen.MTBeans.Beneficiary;
import com.prinefen.MTInterfaces.RefreshCallback;
import com.prinefen.MTInterfaces.TransactionsCallback;
import com.prinefen.MoneyTransferSendDetail;
import com.prinefen.RecipientDeleteOtpDialog;
import com.prinefen.StringRes;

import java.util.ArrayList;

/**
 * The sender's recipients, one row each with Send and Delete. Send makes the row's recipient
 * entry 0 of the shared Beneficiary list (the send screens read entry 0) and opens the amount
 * screen. Delete asks the server to delete the recipient; when the server asks for an OTP
 * (Beneficiary selected index 1) the OTP dialog confirms it, otherwise the host, which must be a
 * RefreshCallback, gets the refreshed list.
 */
public class RecipientAdapter extends ArrayAdapter<Beneficiary> {
    private final Context context;
    private final int rowLayout;
    /**
     * The adapter's own copy of the recipients, so refilling it never touches the caller's list.
     * Callers refill it through getRecipientList and then call notifyDataSetChanged.
     */
    private final ArrayList<Beneficiary> recipientList;

    public RecipientAdapter(Context context, int rowLayout, ArrayList<Beneficiary> recipients) {
        super(context, rowLayout);
        this.context = context;
        this.rowLayout = rowLayout;
        this.recipientList = recipients == null ? new ArrayList<Beneficiary>() : new ArrayList<Beneficiary>(recipients);
    }

    @Override
    public int getCount() {
        return recipientList.size();
    }

    @Override
    public Beneficiary getItem(int position) {
        return recipientList.get(position);
    }

    public ArrayList<Beneficiary> getRecipientList() {
        return recipientList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(rowLayout, parent, false);
        final Beneficiary recipient = getItem(position);

        TextView nameView = (TextView) view.findViewById(IdRes.rec_row_name);
        TextView mobileView = (TextView) view.findViewById(IdRes.rec_row_mobile);
        TextView bankView = (TextView) view.findViewById(IdRes.rec_row_bank);
        Button sendButton = (Button) view.findViewById(IdRes.rec_row_send);
        Button deleteButton = (Button) view.findViewById(IdRes.rec_row_delete);

        nameView.setText(recipient.getRecipientName());
        mobileView.setText(recipient.getMobileNumber());
        bankView.setText(recipient.getBankName() + " - " + recipient.getAccountNumber() + " - " + recipient.getIfscCode());

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRecipient(recipient);
                context.startActivity(new Intent(context, MoneyTransferSendDetail.class));
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(recipient);
            }
        });
        return view;
    }

    /**
     * Publishes the shown recipients as the shared list with this recipient as entry 0, the entry
     * the send and OTP code reads.
     */
    private void selectRecipient(Beneficiary recipient) {
        ArrayList<Beneficiary> shared = new ArrayList<>(recipientList);
        shared.remove(recipient);
        shared.add(0, recipient);
        Beneficiary.setBeneficiaryList(shared);
    }

    private void confirmDelete(final Beneficiary recipient) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(AppConfig.getAppTitle());
        builder.setMessage("Delete recipient " + recipient.getRecipientName() + "?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteRecipient(recipient);
            }
        });
        builder.setNegativeButton("No", null);
        builder.show();
    }

    private void deleteRecipient(final Beneficiary recipient) {
        try {
            if (BasePage.isNetworkConnected(context)) {
                new RecipientRequestTask(context, new TransactionsCallback() {
                    @Override
                    public void onTransactionsFetched(ArrayList<Beneficiary> results) {
                        if (Session.getResponseStatus().equals("0")) {
                            if (Beneficiary.getSelectedIndex() == 1) {
                                // The server sent an OTP: the dialog confirms the deletion of the
                                // recipient in entry 0.
                                selectRecipient(recipient);
                                BasePage.dismissProgressDialog();
                                RecipientDeleteOtpDialog otpDialog = new RecipientDeleteOtpDialog();
                                Bundle args = new Bundle();
                                args.putString("origin", "rec_list_delete");
                                otpDialog.setArguments(args);
                                otpDialog.setCancelable(false);
                                otpDialog.show(((Activity) context).getFragmentManager(), "dialog");
                            } else {
                                ((RefreshCallback) context).onTransactionsRefreshed(results, false);
                                BasePage.showAlertDialog(context, Session.getResponseMessage(), DrawableRes.success);
                            }
                        } else {
                            BasePage.showAlertDialog(context, Session.getResponseMessage(), DrawableRes.error);
                        }
                    }
                }, recipient.getMobileNumber()).execute("EKO_DeleteRecipient");
            } else {
                BasePage.showAlertDialog(context, context.getResources().getString(StringRes.checkinternet), DrawableRes.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }
}
