package com.zallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.MemberBean;
import com.zallarex.R;

import java.util.ArrayList;

/**
 * Downline member rows: firm, member name, mobile, member code and balances.
 */
public class MemberAdapter extends ArrayAdapter<MemberBean> {

    int layoutRes;

    public MemberAdapter(Context context, int layoutId, ArrayList<MemberBean> items) {
        super(context, layoutId, items);
        layoutRes = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        MemberBean item = getItem(position);
        ((TextView) row.findViewById(R.id.member_firm)).setText(item.getFirmName());
        ((TextView) row.findViewById(R.id.member_name)).setText(item.getMemberName());
        ((TextView) row.findViewById(R.id.member_mobile)).setText(item.getMobileNumber());
        ((TextView) row.findViewById(R.id.member_code)).setText(item.getMemberCode());
        ((TextView) row.findViewById(R.id.member_balance)).setText(item.getBalance());
        ((TextView) row.findViewById(R.id.member_dmrbal)).setText(item.getDMRBal());
        return row;
    }
}
