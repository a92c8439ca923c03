// Stand-in for AwesomeDialog (not served by any registry here): the info dialog
// (AwesomeInfoDialog), with a positive and a negative button; a button shows once its text is set.
// Each has setters for its text, colour, text colour and click callback.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

public class AwesomeInfoDialog extends AwesomeDialogBuilder<AwesomeInfoDialog> {

    public AwesomeInfoDialog(Context context) {
        super(context);
    }

    /** Sets what runs when the negative button is clicked; the dialog then closes. */
    public AwesomeInfoDialog setNegativeButtonClick(com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure listener) {
        this.negativeListener = listener;
        return this;
    }

    /** Sets the negative button text. */
    public AwesomeInfoDialog setNegativeButtonText(String text) {
        this.negativeText = text;
        return this;
    }

    /** Sets the negative button text colour, a colour resource id. */
    public AwesomeInfoDialog setNegativeButtonTextColor(int textColorRes) {
        this.negativeTextColorRes = textColorRes;
        return this;
    }

    /** Sets the negative button colour, a colour resource id. */
    public AwesomeInfoDialog setNegativeButtonbackgroundColor(int colorRes) {
        this.negativeColorRes = colorRes;
        return this;
    }

    /** Sets what runs when the positive button is clicked; the dialog then closes. */
    public AwesomeInfoDialog setPositiveButtonClick(com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure listener) {
        this.positiveListener = listener;
        return this;
    }

    /** Sets the positive button text. */
    public AwesomeInfoDialog setPositiveButtonText(String text) {
        this.positiveText = text;
        return this;
    }

    /** Sets the positive button text colour, a colour resource id. */
    public AwesomeInfoDialog setPositiveButtonTextColor(int textColorRes) {
        this.positiveTextColorRes = textColorRes;
        return this;
    }

    /** Sets the positive button colour, a colour resource id. */
    public AwesomeInfoDialog setPositiveButtonbackgroundColor(int colorRes) {
        this.positiveColorRes = colorRes;
        return this;
    }
}
