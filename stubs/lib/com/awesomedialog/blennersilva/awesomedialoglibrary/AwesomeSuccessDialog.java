// Stand-in for AwesomeDialog (not served by any registry here): the success dialog
// (AwesomeSuccessDialog). It has one button, the done button: setDoneButtonText,
// setDoneButtonbackgroundColor, setDoneButtonTextColor and setDoneButtonClick.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

public class AwesomeSuccessDialog extends AwesomeDialogBuilder<AwesomeSuccessDialog> {

    public AwesomeSuccessDialog(Context context) {
        super(context);
    }

    /** Sets what runs when the button is clicked; the dialog then closes. */
    public AwesomeSuccessDialog setDoneButtonClick(com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure listener) {
        this.positiveListener = listener;
        return this;
    }

    /** Sets the button text. */
    public AwesomeSuccessDialog setDoneButtonText(String text) {
        this.positiveText = text;
        return this;
    }

    /** Sets the button text colour, a colour resource id. */
    public AwesomeSuccessDialog setDoneButtonTextColor(int textColorRes) {
        this.positiveTextColorRes = textColorRes;
        return this;
    }

    /** Sets the button colour, a colour resource id. */
    public AwesomeSuccessDialog setDoneButtonbackgroundColor(int colorRes) {
        this.positiveColorRes = colorRes;
        return this;
    }
}
