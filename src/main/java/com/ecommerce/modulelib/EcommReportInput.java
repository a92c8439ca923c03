/*
 * Looks up order status through OrderListLoader and opens EcommReport when Session reports status
 * "0"; any other status is shown as an alert. One lookup runs on open with no order id or date.
 * After that, a filter dialog behind the floating button takes exactly one of an order id or a
 * date. The static start and end date fields keep 1-based months. onCreate sets them to today, the
 * pickers update them, and they prefill the dialog's date text.
 */
package com.ecommerce.modulelib;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;
import java.util.Objects;

public class EcommReportInput extends AppCompatActivity implements com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener {
    FloatingActionButton filterButton;
    TextView orderDateView;
    Button submitButton;
    EditText orderIdInput;
    String orderDate;
    String orderId;
    private DatePickerDialog datePickerDialog;
    /**
     * Static, so these dates are shared across instances. Months are stored 1-based and converted
     * back to 0-based wherever a picker is opened.
     */
    static int endDay;
    static int endMonth;
    static int endYear;
    static int startDay;
    static int startMonth;
    static int startYear;
    Calendar calendar;

    /**
     * Runs the status lookup with the current orderId and orderDate, which are both still null
     * when onCreate calls it. The callback ignores its result string and decides only by Session's
     * status code. It is skipped with an alert when there is no network.
     */
    private void fetchOrderStatus() {
        try {
            if (BasePage.isNetworkConnected(this)) {
                new OrderListLoader(this, new StringCallback() {
                    @Override
                    public void onResult(String result) {
                        if (Session.getStatusCode().equals("0")) {
                            Intent act = new Intent(EcommReportInput.this, EcommReport.class);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                            startActivityForResult(act, 200);
                        } else {
                            BasePage.showAlertDialog(EcommReportInput.this, Session.getStatusMessage(), R.drawable.error);
                        }
                    }
                }, orderId, orderDate).fetchOrders("ECOM_OrderStatus");
            } else {
                BasePage.showAlertDialog(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onDateSet(com.borax12.materialdaterangepicker.date.DatePickerDialog view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {
        startDay = dayStart;
        startMonth = monthStart+1;
        startYear = yearStart;
        endDay = dayEnd;
        endMonth = monthEnd+1;
        endYear = yearEnd;
        String orderDate1 = startDay + "/" + startMonth + "/" + startYear + " - " + endDay + "/" + endMonth + "/" + endYear;
        orderDate = endDay + "/" + endMonth + "/" + endYear ;
        orderDateView.setText(orderDate1);
    }

    /**
     * Builds a new filter dialog on each call and hides the floating button while it is open. Only
     * cancelling the dialog brings the button back. The date text starts at the stored end date.
     */
    void showFilterDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        // Both branches set a transparent background; Objects.requireNonNull needs API 19, hence
        // the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Must come before setContentView, or Android throws when the feature is requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.ecommerce_report_input);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                filterButton.setVisibility(View.VISIBLE);
            }
        });

        filterButton.setVisibility(View.GONE);
        orderDateView = dialog.findViewById(R.id.order_date);
        orderIdInput = dialog.findViewById(R.id.order_id);
        submitButton = dialog.findViewById(R.id.btnSubmit);
        orderDateView.setText(endDay + "/" + endMonth + "/" + endYear );
        orderDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The platform picker opens on the stored start date with the month turned back to
                // 0-based, so startMonth 5 opens on month index 4. The chosen date is written with
                // a trailing space, which counts toward the length check on submit.
                datePickerDialog = new DatePickerDialog(EcommReportInput.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        startDay = dayOfMonth;
                        startMonth = monthOfYear + 1;
                        startYear = year;
                        orderDateView.setText(startDay + "/" + startMonth + "/" + startYear + " ");
                    }

                }, startYear, startMonth - 1, startDay);
                datePickerDialog.show();
            }

        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date sent is whatever text the view shows: the prefilled date, a picked
                // date, or a range string.
                orderDate = orderDateView.getText().toString();
                orderId = orderIdInput.getText().toString();
                // Exactly one field may be non-empty: both filled or both empty each show an
                // error, and only one filled sends the request.
                if(orderDate.length() > 0 && orderId.length() > 0) {
                    BasePage.showAlertDialog(EcommReportInput.this, "Please Enter Only One from OrderId or Order Date", R.drawable.error);
                } else if (orderDate.length() == 0 && orderId.length() == 0 ) {
                    BasePage.showAlertDialog(EcommReportInput.this, "Please Enter Any One from OrderId or Order Date", R.drawable.error);
                } else {
                    try {
                        if (BasePage.isNetworkConnected(EcommReportInput.this)) {
                            // Same lookup and result handling as fetchOrderStatus, using the
                            // values just entered.
                            new OrderListLoader(EcommReportInput.this, new StringCallback() {
                                @Override
                                public void onResult(String result) {
                                    if (Session.getStatusCode().equals("0")) {
                                        Intent act = new Intent(EcommReportInput.this, EcommReport.class);
                                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        startActivityForResult(act, 200);
                                    } else {
                                        BasePage.showAlertDialog(EcommReportInput.this, Session.getStatusMessage(), R.drawable.error);
                                    }
                                }
                            }, orderId, orderDate).fetchOrders("ECOM_OrderStatus");
                        } else {
                            BasePage.showAlertDialog(EcommReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }
        });

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecomm_reoort_input);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        filterButton = (FloatingActionButton) findViewById(R.id.fab_filter);
        // Start and end dates both begin at today, with months stored 1-based, before the first
        // lookup runs.
        calendar = Calendar.getInstance();
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH) + 1;
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = startMonth;
        endYear = startYear;
        endDay = startDay;
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
        // Loads order status as soon as the screen opens, before any filter is chosen.
        fetchOrderStatus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater menuInflater = this.getMenuInflater();
            // Unlike the other screens, this one always shows the menu_rt menu.
            menuInflater.inflate(R.menu.menu_rt, menu);
        } catch (NumberFormatException e) {
            Crashlytics.logException(e);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if(itemId == R.id.action_signout) {
            // Sign-out is a local "drawer_menu" broadcast carrying the logout label; the screen
            // then finishes.
            Intent intent = new Intent("drawer_menu");
            intent.putExtra("menu_name", this.getResources().getString(R.string.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            this.finish();
        } else if(itemId == R.id.action_recharge_status) {
            new BasePage().fetchLastRecharge(this);
        } else if(itemId == android.R.id.home) {
            this.finish();
        }

        return true;
    }
}
