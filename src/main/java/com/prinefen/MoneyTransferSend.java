/*
 * Shows the logged-in money-transfer customer and their saved recipients. onCreate starts an
 * EkoLoginRequestTask, and its callback branches on the shared Session status. On status "0", OTP
 * flag "1" opens a SenderOtpDialog; otherwise the list is stored in Beneficiary and the customer
 * fields are filled from CustomerSession. Status "2" sends the user to MoneyTransferRegistration,
 * and any other status alerts and closes. Later changes arrive through RefreshCallback, through
 * the add-recipient result, and through a local broadcast that refreshes the limit views.
 */
package com.prinefen;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;
import com.norvalia.BeansLib.Session;
import com.crashlytics.android.Crashlytics;
import com.prinefen.MTAdapter.RecipientAdapter;
import com.prinefen.MTAsync.EkoLoginRequestTask;
import com.prinefen.MTBeans.Beneficiary;
import com.prinefen.MTBeans.CustomerSession;
import com.prinefen.MTInterfaces.RefreshCallback;
import com.prinefen.MTInterfaces.TransactionsCallback;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MoneyTransferSend extends MoneyTransferBaseActivity implements RefreshCallback {

    BasePage basePage;

    TextView customerNameView;
    TextView customerMobileView;
    TextView limitView;
    TextView currencyView;
    TextView statusView;
    TextView noRecipientsView;
    ImageView addRecipientButton;
    TextView bcLimitView;

    ListView recipientListView;

    RecipientAdapter recipientAdapter;

    /**
     * Null until a successful load, so the error branch can tell whether a list was ever shown.
     */
    ArrayList<Beneficiary> recipients = null;

    /**
     * Registered for the "goBack" action in onCreate and unregistered in onDestroy. Each broadcast
     * re-reads both limits from CustomerSession.
     */
    BroadcastReceiver limitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context contex, Intent intent) {
            bcLimitView.setText(CustomerSession.getBcLimit());
            limitView.setText(CustomerSession.getLimit());
        }
    };


    /**
     * Builds a new adapter over the current recipients and hides the empty label. It does not make
     * the list visible; callers that hid it must show it again.
     */
    private void showRecipientList() {
        recipientAdapter = new RecipientAdapter(MoneyTransferSend.this, LayoutRes.recepient_list_row, recipients);
        recipientListView.setAdapter(recipientAdapter);

        noRecipientsView.setVisibility(View.GONE);
    }

    public void loadCustomerInfo() {
        try {
            if (BasePage.isNetworkConnected(MoneyTransferSend.this)) {
                EkoLoginRequestTask task = new EkoLoginRequestTask(MoneyTransferSend.this, new TransactionsCallback() {

                    @Override
                    public void onTransactionsFetched(ArrayList<Beneficiary> transactions) {
                        // Dismissed before branching, so every outcome ends the progress dialog.
                        BasePage.dismissProgressDialog();

                        if (Session.getResponseStatus().equals("0")) {

                            // With OTP flag "1" the dialog replaces the normal fill-in: no list is
                            // stored and no customer fields are set.
                            if (CustomerSession.getOtpFlag().equalsIgnoreCase("1")) {
                                FragmentManager fm = getFragmentManager();
                                SenderOtpDialog otpDialog = new SenderOtpDialog();
                                otpDialog.setCancelable(false);
                                otpDialog.show(fm, "dialog");
                            } else {
                                // The fetched list is kept in Beneficiary and read back, so this
                                // screen and the add-recipient flow share one stored list.
                                Beneficiary.setBeneficiaryList(transactions);

                                recipients = Beneficiary.getBeneficiaryList();

                                customerNameView.setText(CustomerSession.getCustomerName());
                                customerMobileView.setText(CustomerSession.getCustomerMobile());
                                limitView.setText(CustomerSession.getLimit());
                                currencyView.setText(CustomerSession.getCurrency());
                                statusView.setText(CustomerSession.getStatus());
                                bcLimitView.setText(CustomerSession.getBcLimit());

                                // An empty or null list shows the "not found" label and hides the
                                // list view.
                                if (recipients != null && recipients.size() > 0) {
                                    showRecipientList();
                                } else {
                                    noRecipientsView.setVisibility(View.VISIBLE);
                                    recipientListView.setVisibility(View.GONE);
                                }
                            }
                        } else if (Session.getResponseStatus().equals("2")) {
                            BasePage.dismissProgressDialog();

                            AlertDialog.Builder builder = new AlertDialog.Builder(MoneyTransferSend.this);
                            builder.setTitle(AppConfig.getAppTitle());
                            builder.setIcon(DrawableRes.error);
                            builder.setMessage(Session.getResponseMessage());
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The user goes to registration and this screen finishes, so
                                    // back does not return to an unregistered customer.
                                    Intent regIntent = new Intent(MoneyTransferSend.this, MoneyTransferRegistration.class);
                                    startActivity(regIntent);
                                    finish();
                                }
                            });
                            builder.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MoneyTransferSend.this);
                            builder.setTitle(AppConfig.getAppTitle());
                            builder.setIcon(DrawableRes.error);
                            builder.setMessage(Session.getResponseMessage());
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Any other status closes the screen with RESULT_OK once the
                                    // alert is acknowledged.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                            builder.show();

                            // The empty placeholder appears only when no list was loaded earlier;
                            // an already shown list stays visible behind the alert.
                            if (recipients == null || recipients.size() <= 0) {
                                noRecipientsView.setVisibility(View.VISIBLE);
                                recipientListView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                task.execute("EKO_CustomerLogin");
            } else {
                BasePage.showAlertDialog(MoneyTransferSend.this,
                        getResources().getString(StringRes.checkinternet), DrawableRes.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    /**
     * With an adapter in place, the adapter's own list is emptied and refilled in place, then
     * notified. For example, an adapter holding 3 entries given 5 new ones ends with exactly those
     * 5. Without an adapter, the list is assigned and a first adapter is built.
     */
    public void updateRecipientList(ArrayList<Beneficiary> recepients) {
        if (recipientAdapter != null) {
            recipientAdapter.getRecipientList().clear();
            recipientAdapter.getRecipientList().addAll(recepients);
            recipientAdapter.notifyDataSetChanged();
        } else {
            recipients = recepients;
            showRecipientList();
        }

        // Visibility is set from the incoming list, so an empty refresh swaps the list view for
        // the placeholder.
        if (recepients == null || recepients.size() <= 0) {
            noRecipientsView.setVisibility(View.VISIBLE);
            recipientListView.setVisibility(View.GONE);
        } else {
            noRecipientsView.setVisibility(View.GONE);
            recipientListView.setVisibility(View.VISIBLE);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppConstants.ADD_RECIPIENT_REQUEST_CODE) {
            // RESULT_RECIPIENT_ADDED from the add-recipient screen forces a server reload. Any other
            // result re-shows the stored list if it has entries.
            if (resultCode == MoneyTransferAddRecepient.RESULT_RECIPIENT_ADDED) {
                // A true refresh flag with a null list makes onTransactionsRefreshed fetch a fresh
                // list from the server.
                onTransactionsRefreshed(null, true);
            } else {
                // Any other result re-shows the stored Beneficiary list only when it has entries;
                // otherwise the views stay as they were.
                if (Beneficiary.getBeneficiaryList() != null && !Beneficiary.getBeneficiaryList().isEmpty()) {
                    recipientListView.setVisibility(View.VISIBLE);
                    recipients = Beneficiary.getBeneficiaryList();
                    showRecipientList();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.moneytransfer_send);

        loadCustomerInfo();

        basePage = new BasePage();

        customerNameView = (TextView) findViewById(IdRes.cust_name);
        customerMobileView = (TextView) findViewById(IdRes.cust_mobile);
        limitView = (TextView) findViewById(IdRes.valLimit);
        currencyView = (TextView) findViewById(IdRes.valCurrency);
        statusView = (TextView) findViewById(IdRes.valStatus);
        bcLimitView = (TextView) findViewById(IdRes.valBcLimit);
        addRecipientButton = (ImageView) findViewById(IdRes.add_recepient);
        Button btnKyc = (Button) findViewById(IdRes.btn_kyc);
        recipientListView = (ListView) findViewById(IdRes.list_recepients);
        noRecipientsView = (TextView) findViewById(IdRes.nofound);

        // This registration is paired with the unregister in onDestroy.
        BasePage.registerLocalReceiver(MoneyTransferSend.this, limitReceiver, "goBack");

        addRecipientButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addRecepient = new Intent(MoneyTransferSend.this, MoneyTransferAddRecepient.class);
                // The request code lets onActivityResult tell the add-recipient result apart from
                // other results.
                startActivityForResult(addRecepient, AppConstants.ADD_RECIPIENT_REQUEST_CODE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.menu_rt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == IdRes.action_signout) {
            Intent menu = new Intent("drawer_menu");
            menu.putExtra("menu_name", getResources().getString(StringRes.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(menu);
            // Unlike the registration screen, this one finishes itself after broadcasting logout.
            finish();
        } else if (id == IdRes.action_recharge_status) {

            basePage.fetchLastRecharge(this);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver no longer touches this screen's
        // views after it is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(limitReceiver);
        super.onDestroy();
    }

    @Override
    public void onTransactionsRefreshed(ArrayList<Beneficiary> recepients, boolean refresh) {
        // A refresh repeats the login request and passes whatever list the task returns straight
        // to updateRecipientList, without the status branching that loadCustomerInfo does.
        if (refresh) {
            try {
                if (BasePage.isNetworkConnected(MoneyTransferSend.this)) {
                    EkoLoginRequestTask task = new EkoLoginRequestTask(MoneyTransferSend.this, new TransactionsCallback() {
                        @Override
                        public void onTransactionsFetched(ArrayList<Beneficiary> transactions) {
                            updateRecipientList(transactions);
                        }
                    });
                    task.execute("EKO_CustomerLogin");
                } else {
                    BasePage.showAlertDialog(MoneyTransferSend.this,
                            getResources().getString(StringRes.checkinternet), DrawableRes.error);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        } else {
            // Without a refresh, the caller's list is shown as given and nothing is fetched.
            updateRecipientList(recepients);
        }
    }
}
