/*
 * Binds top-up status entries to list rows from the layout resource passed in. It uses the same
 * recycle-and-tag holder scheme as the report adapter, but shows who performed the top-up and its
 * status instead of the firm name. Rows are inflated through the Activity's layout inflater, so
 * the context must be an Activity.
 */
package com.zallarex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvalia.BeansLib.TopupEntry;
import com.zallarex.R;

import java.util.ArrayList;
import java.util.List;

public class TopupStatusAdapter extends ArrayAdapter<TopupEntry> {
    int layoutResource;
    private Context context;
    private List<TopupEntry> items;

    public TopupStatusAdapter(Context context, int layoutResource,
                              ArrayList<TopupEntry> objects) {
        super(context, layoutResource, objects);
        // items is the list given to ArrayAdapter, so the entries read here are the ones it
        // counts.
        this.items = objects;
        this.context = context;
        this.layoutResource = layoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        StatusViewHolder holder = null;
        // Views are looked up only when a row is first inflated; recycled rows bring their
        // StatusViewHolder in the tag.
        if (v == null) {

            LayoutInflater li = ((Activity) context).getLayoutInflater();
            v = li.inflate(layoutResource, parent, false);

            holder = new StatusViewHolder();
            holder.date = (TextView) v.findViewById(R.id.o_date);
            holder.amount = (TextView) v.findViewById(R.id.o_amount);
            holder.paymentMode = (TextView) v.findViewById(R.id.pmode);
            holder.transactionDate = (TextView) v.findViewById(R.id.tdate);
            holder.transactionAmount = (TextView) v.findViewById(R.id.tamount);
            holder.transactionBy = (TextView) v.findViewById(R.id.tby);
            holder.wallet = (TextView) v.findViewById(R.id.twallet);
            holder.status = (TextView) v.findViewById(R.id.tstatus);
            holder.status = (TextView) v.findViewById(R.id.tstatus);
            holder.remarks = (TextView) v.findViewById(R.id.texttopup_remarks);
            holder.remarksLayout = (LinearLayout) v.findViewById(R.id.remarks_layout);

            v.setTag(holder);
        } else {
            holder = (StatusViewHolder) v.getTag();
        }


        // Every field is rewritten on each bind, so a recycled row keeps nothing of its previous
        // entry.
        TopupEntry item = items.get(position);
        holder.date.setText(item.getOrderDate());
        holder.amount.setText(item.getOrderAmount());
        holder.paymentMode.setText(item.getPaymentMode());
        holder.transactionDate.setText(item.getTopupDate());
        holder.transactionAmount.setText(item.getTopupAmount());
        holder.transactionBy.setText(item.getTopupBy());
        holder.wallet.setText(item.getWallet());
        holder.status.setText(item.getStatus());
        holder.remarks.setText(item.getRemarks());

        // Remarks are hidden when empty or when they hold the literal text "null". Otherwise the
        // layout is made visible again, since a recycled row may have been hidden. A null
        // reference would throw here, so remarks must be a string.
        if(item.getRemarks().equals("") || item.getRemarks().equals("null")) {
            holder.remarksLayout.setVisibility(View.GONE);
        }
        else{
            holder.remarksLayout.setVisibility(View.VISIBLE);
        }
        return v;
    }

    /**
     * Cached child views of one status row.
     */
    static class StatusViewHolder {
        TextView date;
        TextView amount;
        TextView paymentMode;
        TextView transactionDate;
        TextView transactionAmount;
        TextView transactionBy;
        TextView wallet;
        TextView status;
        TextView remarks;
        LinearLayout remarksLayout;
    }
}
