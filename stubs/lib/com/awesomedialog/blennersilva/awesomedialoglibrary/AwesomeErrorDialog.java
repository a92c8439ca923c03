// Stand-in for AwesomeDialog (not served by any registry here): the error dialog
// (AwesomeErrorDialog). It has one button: setButtonText, setButtonBackgroundColor and
// setErrorButtonClick.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

public class AwesomeErrorDialog extends AwesomeDialogBuilder<AwesomeErrorDialog> {

    public AwesomeErrorDialog(Context context) {
        super(context);
    }

    /** Sets the button colour, a colour resource id. */
    public AwesomeErrorDialog setButtonBackgroundColor(int colorRes) {
        this.positiveColorRes = colorRes;
        return this;
    }

    /** Sets the button text. */
    public AwesomeErrorDialog setButtonText(String text) {
        this.positiveText = text;
        return this;
    }

    /** Sets what runs when the button is clicked; the dialog then closes. */
    public AwesomeErrorDialog setErrorButtonClick(com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure listener) {
        this.positiveListener = listener;
        return this;
    }
}
