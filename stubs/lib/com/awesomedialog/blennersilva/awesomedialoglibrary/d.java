// Stand-in for AwesomeDialog (not served by any registry here): "d" is the shrunk name of the
// success dialog (AwesomeSuccessDialog). It has one button: s(text), u(colour), t(text colour),
// r(click callback).
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

public class d extends AwesomeDialogBuilder<d> {

    public d(Context context) {
        super(context);
    }

    /** Sets what runs when the button is clicked; the dialog then closes. */
    public d r(com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.b listener) {
        this.positiveListener = listener;
        return this;
    }

    /** Sets the button text. */
    public d s(String text) {
        this.positiveText = text;
        return this;
    }

    /** Sets the button text colour, a colour resource id. */
    public d t(int textColorRes) {
        this.positiveTextColorRes = textColorRes;
        return this;
    }

    /** Sets the button colour, a colour resource id. */
    public d u(int colorRes) {
        this.positiveColorRes = colorRes;
        return this;
    }
}
