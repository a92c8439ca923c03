// Stand-in for AwesomeDialog (not served by any registry here): the dialog builder under its own
// name. Some callers hold a dialog by this type and others by its shrunk name "a"; it adds
// nothing to "a", so both names reach the same setters and the same n() that shows the dialog.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.content.Context;

public abstract class AwesomeDialogBuilder<T extends AwesomeDialogBuilder<T>> extends a<T> {

    public AwesomeDialogBuilder(Context context) {
        super(context);
    }
}
