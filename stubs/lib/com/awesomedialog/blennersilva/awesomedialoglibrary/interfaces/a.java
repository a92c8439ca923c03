// Stand-in for AwesomeDialog (not served by any registry here): the recharge screens call an
// info dialog with one button under the shrunk name "interfaces.a". Its button is set by
// r(text), t(colour), s(text colour) and q(click callback).
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

import android.content.Context;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeDialogBuilder;

public class a extends AwesomeDialogBuilder<a> {

    public a(Context context) {
        super(context);
    }

    /** Sets what runs when the button is clicked; the dialog then closes. */
    public a q(b listener) {
        this.positiveListener = listener;
        return this;
    }

    /** Sets the button text. */
    public a r(String text) {
        this.positiveText = text;
        return this;
    }

    /** Sets the button text colour, a colour resource id. */
    public a s(int textColorRes) {
        this.positiveTextColorRes = textColorRes;
        return this;
    }

    /** Sets the button colour, a colour resource id. */
    public a t(int colorRes) {
        this.positiveColorRes = colorRes;
        return this;
    }
}
