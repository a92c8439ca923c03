// Stand-in for MaterialDateRangePicker (com.borax12.materialdaterangepicker.date, not served by
// any registry here): the range picker dialog under its unshrunk name (see b for how it works).
// newInstance(listener, year, month, day) makes one that opens at that date (month 0-based);
// x(boolean) is the shrunk name of setAutoHighlight; show(fragmentManager, tag) shows it. The
// listener's onDateSet gets the chosen range.
package com.borax12.materialdaterangepicker.date;

public class DatePickerDialog extends b {

    /** The listener of the chosen range (months 0-based). */
    public interface OnDateSetListener {

        void onDateSet(DatePickerDialog view, int yearStart, int monthStart, int dayStart,
                       int yearEnd, int monthEnd, int dayEnd);
    }

    public DatePickerDialog() {
    }

    /** A range picker that opens at the given date and reports to the listener. */
    public static DatePickerDialog newInstance(final OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        final DatePickerDialog dialog = new DatePickerDialog();
        dialog.initialize(new e() {
            @Override
            public void B(b view, int yearStart, int monthStart, int dayStart, int yearEnd, int monthEnd, int dayEnd) {
                if (listener != null) {
                    listener.onDateSet(dialog, yearStart, monthStart, dayStart, yearEnd, monthEnd, dayEnd);
                }
            }
        }, year, monthOfYear, dayOfMonth);
        return dialog;
    }

    /** setAutoHighlight: the "To" picker opens at the chosen start and allows no earlier date. */
    public void x(boolean autoHighlight) {
        setAutoHighlight(autoHighlight);
    }
}
