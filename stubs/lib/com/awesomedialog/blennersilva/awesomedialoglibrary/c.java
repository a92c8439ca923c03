// Stand-in for AwesomeDialog (not served by any registry here): "c" is the shrunk name of the
// info dialog (AwesomeInfoDialog), with a positive and a negative button.
// Positive: u(text), w(colour), v(text colour), t(click callback).
// Negative: q(text), s(colour), r(text colour), p(click callback).
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

public class c extends AwesomeDialogBuilder<c> {

    public c(Context context) {
        super(context);
    }

    /** Sets what runs when the negative button is clicked; the dialog then closes. */
    public c p(com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.b listener) {
        this.negativeListener = listener;
        return this;
    }

    /** Sets the negative button text. */
    public c q(String text) {
        this.negativeText = text;
        return this;
    }

    /** Sets the negative button text colour, a colour resource id. */
    public c r(int textColorRes) {
        this.negativeTextColorRes = textColorRes;
        return this;
    }

    /** Sets the negative button colour, a colour resource id. */
    public c s(int colorRes) {
        this.negativeColorRes = colorRes;
        return this;
    }

    /** Sets what runs when the positive button is clicked; the dialog then closes. */
    public c t(com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.b listener) {
        this.positiveListener = listener;
        return this;
    }

    /** Sets the positive button text. */
    public c u(String text) {
        this.positiveText = text;
        return this;
    }

    /** Sets the positive button text colour, a colour resource id. */
    public c v(int textColorRes) {
        this.positiveTextColorRes = textColorRes;
        return this;
    }

    /** Sets the positive button colour, a colour resource id. */
    public c w(int colorRes) {
        this.positiveColorRes = colorRes;
        return this;
    }
}
