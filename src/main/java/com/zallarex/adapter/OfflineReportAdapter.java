package com.zallarex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.OfflineReportItem;
import com.zallarex.R;

import java.util.ArrayList;

/**
 * One row per offline service transaction (GetOfflineTransactionReport): id, date, customer
 * mobile, service, amount and the status text, coloured by status.
 */
public class OfflineReportAdapter extends ArrayAdapter<OfflineReportItem> {
    int layoutResource;
    private Context context;
    private ArrayList<OfflineReportItem> items;

    public OfflineReportAdapter(Context context, int layoutResource, ArrayList<OfflineReportItem> objects) {
        super(context, layoutResource, objects);
        this.items = objects;
        this.context = context;
        this.layoutResource = layoutResource;
    }

    @Override
    public OfflineReportItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        OfflineViewHolder holder;
        if (v == null) {
            LayoutInflater li = ((Activity) context).getLayoutInflater();
            v = li.inflate(layoutResource, parent, false);

            holder = new OfflineViewHolder();
            holder.transactionId = (TextView) v.findViewById(R.id.off_trnid);
            holder.transactionDate = (TextView) v.findViewById(R.id.off_trndate);
            holder.customerMobile = (TextView) v.findViewById(R.id.off_custmob);
            holder.serviceName = (TextView) v.findViewById(R.id.off_sername);
            holder.amount = (TextView) v.findViewById(R.id.off_amount);
            holder.status = (TextView) v.findViewById(R.id.off_status);
            v.setTag(holder);
        } else {
            holder = (OfflineViewHolder) v.getTag();
        }

        OfflineReportItem item = items.get(position);
        holder.transactionId.setText(item.getTransactionId());
        holder.transactionDate.setText(item.getTransactionDate());
        holder.customerMobile.setText(item.getCustomerMobile());
        holder.serviceName.setText(item.getServiceName());
        holder.amount.setText("Rs : " + item.getAmount());
        holder.status.setText(item.getStatusText());

        String status = item.getStatusText() == null ? "" : item.getStatusText();
        if (status.equalsIgnoreCase("Accepted")) {
            holder.status.setTextColor(Color.rgb(0, 100, 0));
        } else if (status.equalsIgnoreCase("Rejected")) {
            holder.status.setTextColor(Color.RED);
        } else if (status.equalsIgnoreCase("Pending")) {
            holder.status.setTextColor(Color.BLUE);
        } else {
            holder.status.setTextColor(Color.BLACK);
        }
        return v;
    }

    static class OfflineViewHolder {
        TextView transactionId;
        TextView transactionDate;
        TextView customerMobile;
        TextView serviceName;
        TextView amount;
        TextView status;
    }
}
