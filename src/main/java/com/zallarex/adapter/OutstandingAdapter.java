package com.zallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.OrderBean;
import com.zallarex.R;

import java.util.ArrayList;

/**
 * Outstanding rows of the downline: member, code, date, amount, balance, remark and status.
 */
public class OutstandingAdapter extends ArrayAdapter<OrderBean> {

    int layoutRes;

    public OutstandingAdapter(Context context, int layoutId, ArrayList<OrderBean> items) {
        super(context, layoutId, items == null ? new ArrayList<OrderBean>() : items);
        layoutRes = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        OrderBean item = getItem(position);
        ((TextView) row.findViewById(R.id.os_name)).setText(item.getName());
        ((TextView) row.findViewById(R.id.os_code)).setText(item.getCode());
        ((TextView) row.findViewById(R.id.os_date)).setText(item.getDate());
        ((TextView) row.findViewById(R.id.os_amount)).setText(item.getAmount());
        ((TextView) row.findViewById(R.id.os_balance)).setText(item.getBalance());
        ((TextView) row.findViewById(R.id.os_remark)).setText(item.getRemark());
        ((TextView) row.findViewById(R.id.os_status)).setText(item.getStatus());
        return row;
    }
}
