/*
 * Opens a confirmation dialog when a voucher row's cancel icon is clicked. Confirming passes the
 * voucher number to a DeleteConfirmListener; cancelling only dismisses the dialog.
 */
package com.zallarex.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.zallarex.R;

class VoucherCancelClickListener implements View.OnClickListener {
    final int position;
    final VoucherAdapter adapter;

    VoucherCancelClickListener(VoucherAdapter outer, int position) {
        this.adapter = outer;
        this.position = position;
    }

    public void onClick(View v) {
        adapter.dialogBuilder = new AlertDialog.Builder(adapter.context);
        // The number is read at click time rather than bind time, so it matches whatever entry
        // sits at this position when the icon is clicked.
        String voucherNumber = adapter.items.get(position).getVoucherNo();
        adapter.dialogBuilder.setTitle(R.string.app_name);
        adapter.dialogBuilder.setIcon(R.drawable.confirmation);
        adapter.dialogBuilder.setMessage("Are you sure you want to delete" + " this?");
        adapter.dialogBuilder.setPositiveButton("CONFIRM", new DeleteConfirmListener(this, voucherNumber));
        adapter.dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adapter.dialogBuilder.show();
    }
}
