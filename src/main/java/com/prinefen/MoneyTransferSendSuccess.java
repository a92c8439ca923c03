/*
 * Shows the result of a finished transfer using values from static `Beneficiary` fields: the
 * transaction id, the reference text, the amount and the first beneficiary's name with its
 * initials. Back only finishes this screen, while Home sends the `goBack` local broadcast first
 * and then finishes.
 */
package com.prinefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinefen.MTBeans.Beneficiary;

public class MoneyTransferSendSuccess extends AppCompatActivity {
    TextView amountView,profileView,detailView,timeView,nameView,homeButton,backButton;
    
    @Override
    public void onBackPressed() {
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_success);
        detailView = (TextView)findViewById(R.id.tv_PaySuccessDetail);
        timeView = (TextView)findViewById(R.id.tv_PaySuccessTime);
        amountView = (TextView)findViewById(R.id.tv_PaySuccessAmount);
        profileView = (TextView)findViewById(R.id.txt_profile);
        nameView = (TextView)findViewById(R.id.tv_PaySuccessName);
        backButton = (TextView)findViewById(R.id.btn_PaySuccessBack);
        homeButton = (TextView)findViewById(R.id.btn_PaySuccessHome);

        // The last account number is shown as the transaction id, and the last reference fills the
        // time view.
        detailView.setText(getResources().getString(StringRes.paysuccess_txn_id)+": "+Beneficiary.getLastAccountNumber());
        timeView.setText(Beneficiary.getLastReference());
        // Holds the amount, which MoneyTransferSendDetail stored through setLastBankName.
        amountView.setText(Beneficiary.getLastBankName());

        nameView.setText(Beneficiary.getBeneficiaryList().get(0).getRecipientName());
        String nameNew = Beneficiary.getBeneficiaryList().get(0).getRecipientName();

        // initials of the recipient's name
        StringBuilder desiredString = new StringBuilder();
        // Takes the first character plus each character that follows a whitespace, so "Alpha Beta"
        // gives "AB". A trailing space adds nothing because of the j + 1 check, and a double space
        // adds the second space itself. An empty name throws at charAt(0).
        if (nameNew.contains(" ")) {
            if (nameNew != null) {
                desiredString.append(nameNew.charAt(0));
                for (int j = 0; j < nameNew.length(); j++) {
                    if (Character.isWhitespace(nameNew.charAt(j)) && j + 1 < nameNew.length()) {
                        desiredString.append(nameNew.charAt(j + 1));
                    }
                }
            }
        }
        else{
            // A single-word name gives only its first character, for example "Alpha" gives "A".
            desiredString.append(nameNew.charAt(0));
        }
        profileView.setText(desiredString.toString());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same "goBack" action that the confirmation screen sends after a
                // successful transfer.
                Intent intent = new Intent("goBack");
                LocalBroadcastManager.getInstance(MoneyTransferSendSuccess.this).sendBroadcast(intent);
                finish();
            }
        });
    }
}
