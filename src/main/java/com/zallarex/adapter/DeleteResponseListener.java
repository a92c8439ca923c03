/*
 * Handles the reply to a voucher delete request. It checks the session's response status, not the
 * result string: on success it removes the row, otherwise it shows the server message.
 */
package com.zallarex.adapter;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.Session;
import com.norvalia.InterfaceLib.StringCallback;
import com.zallarex.R;

class DeleteResponseListener implements StringCallback {
    final DeleteConfirmListener confirmListener;

    DeleteResponseListener(DeleteConfirmListener outer) {
        this.confirmListener = outer;
    }

    @Override
    public void onResult(String result) {
        if (Session.getResponseStatus().equals("0")) {
            // Removal uses the position captured when the row was bound. For example, deleting
            // position 2 of 5 shifts the entries at 3 and 4 down to 2 and 3. The rows drawn after
            // the refresh get listeners with the new positions.
            confirmListener.cancelListener.adapter.items.remove(confirmListener.cancelListener.position);
            confirmListener.cancelListener.adapter.notifyDataSetChanged();
        } else {
            BasePage.showAlertDialog(confirmListener.cancelListener.adapter.context, Session.getResponseMessage(), R.drawable.error);
        }
    }
}
