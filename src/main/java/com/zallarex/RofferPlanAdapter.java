package com.zallarex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * R-Offer list of the offer dialog: each row shows the offer amount and its description.
 */
public class RofferPlanAdapter extends ArrayAdapter<RofferBean> {

    ArrayList<RofferBean> items;
    int layoutId;
    private Activity activity;

    public RofferPlanAdapter(Activity act, int layoutId, ArrayList<RofferBean> itemList) {
        super(act, layoutId, itemList);
        this.activity = act;
        this.items = itemList;
        this.layoutId = layoutId;
    }

    @Override
    public RofferBean getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        OfferHolder holder;
        if (row == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            row = inflater.inflate(layoutId, parent, false);
            holder = new OfferHolder();
            holder.amountText = (TextView) row.findViewById(R.id.roffer_amount);
            holder.descText = (TextView) row.findViewById(R.id.roffer_desc);
            row.setTag(holder);
        } else {
            holder = (OfferHolder) row.getTag();
        }
        RofferBean item = items.get(position);
        holder.amountText.setText("Rs " + item.getAmount());
        holder.descText.setText(item.getDescription());
        return row;
    }

    static class OfferHolder {
        TextView amountText;
        TextView descText;
    }
}
