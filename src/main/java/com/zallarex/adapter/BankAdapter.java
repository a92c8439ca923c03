package com.zallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.BankDetails;
import com.zallarex.R;

import java.util.ArrayList;

/**
 * Bank spinner of TopupRequest: shows each bank's name, followed by its account number when it has one.
 * Positions are indexes into the list given to the constructor.
 */
public class BankAdapter extends ArrayAdapter<BankDetails> {
    ArrayList<BankDetails> items;
    int layoutRes;

    public BankAdapter(Context context, int layoutId, ArrayList<BankDetails> data) {
        super(context, layoutId, data);
        items = data;
        layoutRes = layoutId;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return buildView(position, view, parent);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return buildView(position, view, parent);
    }

    /**
     * The layout must contain a TextView with id desc.
     */
    private View buildView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        TextView text = (TextView) view.findViewById(R.id.desc);

        BankDetails item = items.get(position);
        String accountNo = item.getAccountNo();
        if (accountNo != null && accountNo.length() > 0) {
            text.setText(item.getBankName() + " - " + accountNo);
        } else {
            text.setText(item.getBankName());
        }
        return view;
    }
}
