package com.prinefen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Bank;
import com.norvalia.BeansLib.Session;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.StringCallback;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTAsync.BankListRequestTask;
import com.prinefen.MTAsync.RecipientRequestTask;
import com.prinefen.MTAsync.VerifyRequestTask;
import com.prinefen.MTBeans.Beneficiary;
import com.prinefen.MTInterfaces.TransactionsCallback;

import java.util.ArrayList;

/**
 * Adds a recipient for the sender in CustomerSession. The bank list comes from the local bank
 * table, fetched with "EKO_GetBankList" while that table is empty. Verify asks the bank for the
 * account holder's name and IFSC. A successful add finishes with result code 100, which makes the
 * sender screen reload its recipients.
 */
public class MoneyTransferAddRecepient extends MoneyTransferBaseActivity {

    /**
     * Result code telling MoneyTransferSend to reload the recipients from the server.
     */
    static final int RESULT_RECIPIENT_ADDED = 100;

    EditText nameInput, mobileInput, accountInput, ifscInput;
    Spinner bankSpinner;
    Button verifyButton, submitButton;
    ArrayList<Bank> banks = new ArrayList<>();
    DatabaseHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.moneytransfer_add_recepient);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Add Recipient");
        }

        nameInput = (EditText) findViewById(IdRes.add_rec_name);
        mobileInput = (EditText) findViewById(IdRes.add_rec_mobile);
        accountInput = (EditText) findViewById(IdRes.add_rec_acno);
        ifscInput = (EditText) findViewById(IdRes.add_rec_ifsc);
        bankSpinner = (Spinner) findViewById(IdRes.add_rec_bank);
        verifyButton = (Button) findViewById(IdRes.btnVerify);
        submitButton = (Button) findViewById(IdRes.btnSubmit);

        dbHelper = new DatabaseHelper(this);
        loadBanks();

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAccount();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRecipient();
            }
        });
    }

    /**
     * Shows the stored banks, or fetches them first when the bank table is empty.
     */
    private void loadBanks() {
        if (readStoredBanks()) {
            bindBanks();
            return;
        }
        try {
            if (BasePage.isNetworkConnected(this)) {
                new BankListRequestTask(this, new StringCallback() {
                    @Override
                    public void onResult(String statusCode) {
                        if (statusCode.equals("0")) {
                            readStoredBanks();
                            bindBanks();
                        } else {
                            BasePage.showAlertDialog(MoneyTransferAddRecepient.this, Session.getResponseMessage(), DrawableRes.error);
                        }
                    }
                }).execute("EKO_GetBankList");
            } else {
                BasePage.showAlertDialog(this, getResources().getString(StringRes.checkinternet), DrawableRes.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    private boolean readStoredBanks() {
        banks = new ArrayList<>();
        Cursor cursor = dbHelper.queryTable(DatabaseHelper.TABLE_BANK_LIST);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Bank bank = new Bank();
                    bank.setBankId(cursor.getString(cursor.getColumnIndex("BankID")));
                    bank.setBankCode(cursor.getString(cursor.getColumnIndex("BankCode")));
                    bank.setBankName(cursor.getString(cursor.getColumnIndex("BankName")));
                    bank.setIfscStatus(cursor.getInt(cursor.getColumnIndex("IFSCStatus")));
                    bank.setChannels(cursor.getInt(cursor.getColumnIndex("Channels")));
                    bank.setVerification(cursor.getInt(cursor.getColumnIndex("Verification")) == 1);
                    banks.add(bank);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return !banks.isEmpty();
    }

    private void bindBanks() {
        ArrayList<String> bankNames = new ArrayList<>();
        bankNames.add("Select Bank");
        for (Bank bank : banks) {
            bankNames.add(bank.getBankName());
        }
        ArrayAdapter<String> bankAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, bankNames);
        bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankSpinner.setAdapter(bankAdapter);
    }

    /**
     * The chosen bank, or null while "Select Bank" is shown.
     */
    private Bank selectedBank() {
        int position = bankSpinner.getSelectedItemPosition();
        if (position <= 0 || position > banks.size()) {
            return null;
        }
        return banks.get(position - 1);
    }

    private void verifyAccount() {
        final String accountNumber = accountInput.getText().toString().trim();
        Bank bank = selectedBank();
        if (bank == null) {
            BasePage.showAlertDialog(this, "Please Select Bank", DrawableRes.error);
            return;
        }
        if (accountNumber.isEmpty()) {
            BasePage.showAlertDialog(this, "Please Enter Account Number", DrawableRes.error);
            return;
        }
        try {
            if (BasePage.isNetworkConnected(this)) {
                new VerifyRequestTask(this, new StringCallback() {
                    @Override
                    public void onResult(String ifsc) {
                        if (Session.getStatusCode().equals("0")) {
                            nameInput.setText(Beneficiary.getLastRecipientName());
                            if (ifsc != null && !ifsc.isEmpty()) {
                                ifscInput.setText(ifsc);
                            }
                            BasePage.showAlertDialog(MoneyTransferAddRecepient.this, "Account Verified", DrawableRes.success);
                        } else {
                            BasePage.showAlertDialog(MoneyTransferAddRecepient.this, Session.getStatusMessage(), DrawableRes.error);
                        }
                    }
                }, accountNumber, nameInput.getText().toString().trim(), bank.getBankId()).start("EKO_VerifyRecipient");
            } else {
                BasePage.showAlertDialog(this, getResources().getString(StringRes.checkinternet), DrawableRes.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    private void addRecipient() {
        String name = nameInput.getText().toString().trim();
        String mobile = mobileInput.getText().toString().trim();
        String accountNumber = accountInput.getText().toString().trim();
        String ifsc = ifscInput.getText().toString().trim();
        Bank bank = selectedBank();

        if (name.isEmpty()) {
            BasePage.showAlertDialog(this, getResources().getString(StringRes.plsentername), DrawableRes.error);
            nameInput.requestFocus();
        } else if (mobile.length() != 10) {
            BasePage.showAlertDialog(this, getResources().getString(StringRes.mobilelength), DrawableRes.error);
            mobileInput.requestFocus();
        } else if (accountNumber.isEmpty()) {
            BasePage.showAlertDialog(this, "Please Enter Account Number", DrawableRes.error);
            accountInput.requestFocus();
        } else if (bank == null) {
            BasePage.showAlertDialog(this, "Please Select Bank", DrawableRes.error);
        } else {
            try {
                if (BasePage.isNetworkConnected(this)) {
                    new RecipientRequestTask(this, new TransactionsCallback() {
                        @Override
                        public void onTransactionsFetched(ArrayList<Beneficiary> results) {
                            if (Session.getResponseStatus().equals("0")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MoneyTransferAddRecepient.this);
                                builder.setTitle(AppConfig.getAppTitle());
                                builder.setIcon(DrawableRes.success);
                                builder.setMessage(Session.getResponseMessage());
                                builder.setCancelable(false);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        setResult(RESULT_RECIPIENT_ADDED);
                                        finish();
                                    }
                                });
                                builder.show();
                            } else {
                                BasePage.showAlertDialog(MoneyTransferAddRecepient.this, Session.getResponseMessage(), DrawableRes.error);
                            }
                        }
                    }, mobile, name, accountNumber, bank.getBankId(), ifsc, 0).execute("EKO_AddRecipient");
                } else {
                    BasePage.showAlertDialog(this, getResources().getString(StringRes.checkinternet), DrawableRes.error);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
