/*
 * Binds top-up report entries to list rows built from the layout resource given to the
 * constructor. getView inflates a row only when no recycled view is offered. It caches the row's
 * views in a ReportViewHolder stored as the view's tag, then fills every field from the entry at
 * that position. The context must be an Activity, because inflation goes through its layout
 * inflater.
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

public class TopupReportAdapter extends ArrayAdapter<TopupEntry> {
    int layoutResource;
    private Context context;
    private List<TopupEntry> items;

    public TopupReportAdapter(Context context, int layoutResource,
                                    ArrayList<TopupEntry> objects) {
        super(context, layoutResource, objects);
        // items is the same list handed to ArrayAdapter, so getView reads the entries the adapter
        // counts.
        this.items = objects;
        this.context = context;
        this.layoutResource = layoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        ReportViewHolder holder = null;
        // A recycled row already carries its holder in its tag, so the view lookups run once per
        // inflated row.
        if (v == null) {

            LayoutInflater li = ((Activity) context).getLayoutInflater();
            v = li.inflate(layoutResource, parent, false);


            holder = new ReportViewHolder();
            holder.date = (TextView) v.findViewById(R.id.o_date);
            holder.amount = (TextView) v.findViewById(R.id.o_amount);
            holder.paymentMode = (TextView) v.findViewById(R.id.pmode);
            holder.transactionDate = (TextView) v.findViewById(R.id.tdate);
            holder.transactionAmount = (TextView) v.findViewById(R.id.tamount);
            holder.fromName = (TextView) v.findViewById(R.id.fname);
            holder.wallet = (TextView) v.findViewById(R.id.twallet);
            holder.remarks = (TextView) v.findViewById(R.id.texttopup_remarks);
            holder.remarksLayout = (LinearLayout) v.findViewById(R.id.remarks_layout);

            v.setTag(holder);
        } else {
            holder = (ReportViewHolder) v.getTag();
        }


        TopupEntry item = items.get(position);
        holder.date.setText(item.getOrderDate());
        holder.amount.setText(item.getOrderAmount());
        holder.paymentMode.setText(item.getPaymentMode());
        holder.transactionDate.setText(item.getTopupDate());
        holder.transactionAmount.setText(item.getTopupAmount());
        holder.fromName.setText(item.getFirmName());
        holder.wallet.setText(item.getWallet());
        holder.remarks.setText(item.getRemarks());

        // Visibility is set in both branches because a recycled row may still have the state from
        // its previous entry. A null remarks value would throw here, so entries must carry at
        // least an empty string.
        if(item.getRemarks().equals("")) {
            holder.remarksLayout.setVisibility(View.GONE);
        }
        else{
            holder.remarksLayout.setVisibility(View.VISIBLE);
        }

        return v;

    }

    /**
     * Holds the looked-up views of one row, so rebinding skips findViewById.
     */
    static class ReportViewHolder {
        TextView date;
        TextView amount;
        TextView paymentMode;
        TextView transactionDate;
        TextView transactionAmount;
        TextView fromName;
        TextView wallet;
        TextView remarks;
        LinearLayout remarksLayout;
    }


}
