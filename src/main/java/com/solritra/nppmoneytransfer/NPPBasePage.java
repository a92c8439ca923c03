/*
 * Gives the NPP money-transfer screens that extend it a from/to date picker pair and modal result
 * dialogs. initDatePickers fills two TextViews with today's date and attaches click listeners that
 * open DatePickerDialogs. Each dialog opens on the date held in static fields and writes its pick
 * back to them. Those fields are therefore shared by every screen that uses this class, and each
 * call to initDatePickers resets both dates to today. The two dialog methods build non-cancelable
 * themed dialogs titled with the app title.
 */
package com.solritra.nppmoneytransfer;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.AppConfig;

import java.util.Calendar;

/**
 * Base class for NPP money transfer activities shared across the flow.
 */
public class NPPBasePage extends BasePage {

    /*
     * for report date start
     */

    static int nowYear;
    static int nowMonth;
    static int nowDay;

    /**
     * The end date is kept apart from the now* fields, so the to-picker reopens on its own last
     * choice.
     */
    static int endYear;
    static int endMonth;
    static int endDay;
    static String dateText;
    static Calendar calendar;


    /**
     * Seeds the shared from and to fields with today's date, writes that date to both views, and
     * installs the click listeners that open the date dialogs. Calling it again resets both dates
     * to today, even if another screen left different picks in the static fields.
     */
    public static void initDatePickers(final Context context, final TextView fromView, final TextView toView) {

        // On first load set the from/to date text with current date.
        calendar = Calendar.getInstance();
        nowYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added for display: in the third month get
        // returns 2 and nowMonth becomes 3.
        nowMonth = calendar.get(Calendar.MONTH) + 1;
        nowDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The range starts as a single day, because the to date copies today's values.
        endYear = nowYear;
        endMonth = nowMonth;
        endDay = nowDay;

        String receivefromDate = nowDay + "/" + nowMonth + "/" + nowYear;
        String receivetoDate = endDay + "/" + endMonth + "/" + endYear;

        // The parts are joined without zero padding, so day 5 of month 3 prints as 5/3/ followed
        // by the year.
        dateText = nowDay + "/" + nowMonth + "/" + nowYear;
        fromView.setText(dateText);
        toView.setText(dateText);

        // Now set the from/to date picker
        fromView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog opens on the from date held in the static fields, so reopening it
                // shows the previous pick rather than today.
                final DatePickerDialog nowDatePicker = new DatePickerDialog(
                        context,
                        new DatePickerDialog.OnDateSetListener() {
                            // when a date is set in the dialog, below method will be called.
                            @Override
                            public void onDateSet(DatePicker view, int selectedYear,
                                                  int selectedMonth, int selectedDay) {
                                nowDay = selectedDay;
                                // The dialog reports months from 0, matching Calendar, so one is
                                // added back here. The nowMonth - 1 argument below undoes this
                                // when the dialog is next opened.
                                nowMonth = selectedMonth + 1;
                                nowYear = selectedYear;

                                // After a pick the text gains a trailing space that the initial
                                // text lacks. Screens such as NPPMTRefund read the view text as it
                                // is, space included.
                                fromView.setText(nowDay + "/" + nowMonth + "/" + nowYear + " ");
                            }
                        },
                        nowYear,  /*Initial year selection*/
                        nowMonth - 1, /*Initial month selection*/
                        nowDay /*Initial day selection*/
                );
                nowDatePicker.show();
            }
        });

// Now To date picker
        toView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same scheme as the from dialog, but this one reads and writes the end fields, so
                // the two picks stay independent.
                final DatePickerDialog endDatePicker = new DatePickerDialog(
                        context,
                        new DatePickerDialog.OnDateSetListener() {
                            // when a date is set in the dialog, below method will be called.
                            @Override
                            public void onDateSet(DatePicker view, int selectedYear,
                                                  int selectedMonth, int selectedDay) {
                                endDay = selectedDay;
                                endMonth = selectedMonth + 1;
                                endYear = selectedYear;

                                toView.setText(endDay + "/" + endMonth + "/" + endYear + " ");
                            }
                        },
                        endYear,  /*Initial year selection*/
                        endMonth - 1, /*Initial month selection*/
                        endDay /*Initial day selection*/
                );
                endDatePicker.show();
            }
        });
    }

/*
 * for report date end
 */


    public void showErrorDialog(Context context, String message) {
        // One color is reused for both the icon circle and the button background.
        int yellowColor = ColorRes.dialogErrorBackgroundColor;
        // Reads no instance fields, so calling it on a freshly built NPPBasePage, as NPPMTRefund
        // does, depends only on the context and message passed.
        com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog awesomeDialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog(context)
                .setTitle(AppConfig.getAppTitle())
                .setMessage(message)
                .setColoredCircle(yellowColor)
                .setDialogIconAndColor(DrawableRes.ic_dialog_error, ColorRes.white)
                .setCancelable(false)
                .setButtonText(context.getString(StringRes.dialog_ok_button))
                .setButtonBackgroundColor(yellowColor)
                .setButtonText(context.getString(StringRes.dialog_ok_button))
                .setErrorButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                    @Override
                    public void exec() {

                    }
                });
        awesomeDialog.show();

    }

    /**
     * Mirrors showErrorDialog with the success dialog type, the green background color and the
     * success icon, and likewise uses no instance state.
     */
    public void showSuccessDialog(Context context, String message) {
        int greenColor = ColorRes.dialogSuccessBackgroundColor;
        com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog awesomeDialog = new com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog(context)
                .setTitle(AppConfig.getAppTitle())
                .setMessage(message)
                .setColoredCircle(greenColor)
                .setDialogIconAndColor(DrawableRes.ic_success, ColorRes.white)
                .setCancelable(false)
                .setDoneButtonText(context.getString(StringRes.dialog_ok_button))
                .setDoneButtonbackgroundColor(greenColor)
                .setDoneButtonTextColor(ColorRes.white)
                .setDoneButtonClick(new com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure() {
                    @Override
                    public void exec() {

                    }
                });
        awesomeDialog.show();
    }
}
