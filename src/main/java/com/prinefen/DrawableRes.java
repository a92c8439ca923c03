package com.prinefen;

/**
 * Drawables of the money transfer module: the alert icons, the tick shown once KYC is done and the
 * icons of the money transfer menu.
 */
public final class DrawableRes {
    public static final int correct = R.drawable.correct;
    public static final int error = R.drawable.error;
    public static final int ic_bank = R.drawable.ic_bank;
    public static final int ic_enquiry = R.drawable.ic_enquiry;
    public static final int ic_transaction_status = R.drawable.ic_transaction_status;
    public static final int registration = R.drawable.registration;
    public static final int report = R.drawable.report;
    public static final int send_money = R.drawable.send_money;
    public static final int success = R.drawable.success;
}
