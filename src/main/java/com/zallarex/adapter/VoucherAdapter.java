/*
 * Binds voucher entries to list rows showing number, firm, date, reference number, amount and
 * remarks, each with a cancel icon. Every bind gives that icon a new VoucherCancelClickListener
 * carrying the row position. That listener uses this adapter's items, context and dialogBuilder. A
 * later successful delete removes the entry from items and refreshes the list.
 */
package com.zallarex.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalia.BeansLib.VoucherItem;
import com.zallarex.R;

import java.util.ArrayList;

public class VoucherAdapter extends ArrayAdapter<VoucherItem> {
    int layoutResource;
    VoucherItem obj;
    Context context;
    /**
     * Replaced in the constructor by the list given to ArrayAdapter, so removing an entry from it
     * and calling notifyDataSetChanged drops that row.
     */
    ArrayList<VoucherItem> items = new ArrayList<>();
    /**
     * Set by each cancel click; the adapter itself never builds a dialog.
     */
    AlertDialog.Builder dialogBuilder;

    static class VoucherViewHolder {
        TextView voucherNumber;
        TextView firmName;
        TextView voucherDate;
        TextView referenceNo;
        TextView amount;
        TextView remarks;
        ImageView cancelButton;
    }

    public VoucherAdapter(Context context, int resource, ArrayList<VoucherItem> objects) {
        super(context, resource, objects);

        this.layoutResource = resource;
        this.context = context;
        this.items = objects;
    }

    /**
     * holder and obj are adapter fields, overwritten on each bind, so they hold the last row
     * drawn.
     */
    VoucherViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            view = inflater.inflate(layoutResource, parent, false);

            holder = new VoucherViewHolder();

            holder.voucherNumber = (TextView) view.findViewById(R.id.voucherNo);
            holder.firmName = (TextView) view.findViewById(R.id.firmname);
            holder.voucherDate = (TextView) view.findViewById(R.id.vdate);
            holder.referenceNo = (TextView) view.findViewById(R.id.refNo);
            holder.amount = (TextView) view.findViewById(R.id.amount);
            holder.remarks = (TextView) view.findViewById(R.id.remarks);
            holder.cancelButton = (ImageView) view.findViewById(R.id.cancel_voucher);


            view.setTag(holder);
        } else {
            holder = (VoucherViewHolder) view.getTag();
        }

        obj = items.get(position);

        holder.voucherNumber.setText(obj.getVoucherNo());
        holder.firmName.setText(obj.getFirmName());
        holder.voucherDate.setText(obj.getVoucherDate());
        holder.referenceNo.setText(obj.getReferenceNo());
        holder.amount.setText(obj.getAmount());
        holder.remarks.setText(obj.getRemarks());


        // The listener is replaced on every bind, so after a recycle or a refresh it carries the
        // row's current position.
        holder.cancelButton.setOnClickListener(new VoucherCancelClickListener(this,position));

        return view;
    }

}
