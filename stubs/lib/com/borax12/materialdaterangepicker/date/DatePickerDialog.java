// Stand-in for MaterialDateRangePicker (com.borax12.materialdaterangepicker.date, not served by
// any registry here): the range picker dialog. newInstance(listener, year, month, day) makes one
// that opens at that date (month 0-based); setAutoHighlight(boolean) sets auto highlight;
// show(fragmentManager, tag) shows it. The listener's onDateSet gets the chosen range: start year,
// month (0-based), day, then end year, month (0-based), day. The dialog shows two
// android.app.DatePickerDialog in turn, "From" then "To"; with auto highlight on, the "To" picker
// opens at the chosen start and allows no earlier date. Cancelling either reports nothing.
package com.borax12.materialdaterangepicker.date;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    private static final String KEY_DAY = "day";
    private static final String KEY_AUTO_HIGHLIGHT = "auto_highlight";

    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;
    private boolean autoHighlight;

    /** The listener of the chosen range (months 0-based). */
    public interface OnDateSetListener {

        void onDateSet(DatePickerDialog view, int yearStart, int monthStart, int dayStart,
                       int yearEnd, int monthEnd, int dayEnd);
    }

    public DatePickerDialog() {
    }

    /** A range picker that opens at the given date and reports to the listener. */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.initialize(listener, year, monthOfYear, dayOfMonth);
        return dialog;
    }

    /** Sets the listener and the date both pickers open at (month 0-based). */
    void initialize(OnDateSetListener listener, int year, int month, int day) {
        this.listener = listener;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** Whether the "To" picker opens at the chosen start and allows no earlier date. */
    public void setAutoHighlight(boolean autoHighlight) {
        this.autoHighlight = autoHighlight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            year = savedInstanceState.getInt(KEY_YEAR);
            month = savedInstanceState.getInt(KEY_MONTH);
            day = savedInstanceState.getInt(KEY_DAY);
            autoHighlight = savedInstanceState.getBoolean(KEY_AUTO_HIGHLIGHT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_YEAR, year);
        outState.putInt(KEY_MONTH, month);
        outState.putInt(KEY_DAY, day);
        outState.putBoolean(KEY_AUTO_HIGHLIGHT, autoHighlight);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        android.app.DatePickerDialog from = new android.app.DatePickerDialog(activity,
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int yearStart, int monthStart, int dayStart) {
                        showEndPicker(activity, yearStart, monthStart, dayStart);
                    }
                }, year, month, day);
        from.setTitle("From");
        return from;
    }

    private void showEndPicker(Activity activity, final int yearStart, final int monthStart, final int dayStart) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        android.app.DatePickerDialog to = new android.app.DatePickerDialog(activity,
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int yearEnd, int monthEnd, int dayEnd) {
                        if (listener != null) {
                            listener.onDateSet(DatePickerDialog.this, yearStart, monthStart, dayStart, yearEnd, monthEnd, dayEnd);
                        }
                    }
                },
                autoHighlight ? yearStart : year, autoHighlight ? monthStart : month, autoHighlight ? dayStart : day);
        if (autoHighlight) {
            Calendar start = Calendar.getInstance();
            start.clear();
            start.set(yearStart, monthStart, dayStart);
            to.getDatePicker().setMinDate(start.getTimeInMillis());
        }
        to.setTitle("To");
        to.show();
    }
}
