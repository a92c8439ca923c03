// Stand-in for AwesomeDialog (not served by any registry here): "b" is the shrunk name of the
// error dialog (AwesomeErrorDialog). It has one button: q(text), p(colour), r(click callback).
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

public class b extends AwesomeDialogBuilder<b> {

    public b(Context context) {
        super(context);
    }

    /** Sets the button colour, a colour resource id. */
    public b p(int colorRes) {
        this.positiveColorRes = colorRes;
        return this;
    }

    /** Sets the button text. */
    public b q(String text) {
        this.positiveText = text;
        return this;
    }

    /** Sets what runs when the button is clicked; the dialog then closes. */
    public b r(com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.b listener) {
        this.positiveListener = listener;
        return this;
    }
}
