package com.zallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.BeansLib.LedgerBean;
import com.zallarex.R;

import java.util.ArrayList;

/**
 * Ledger rows. A MyLedger row carries date, particulars, credit, debit and balance; a LedgerLoader
 * row date, description, amount, balance and remarks. Values a row does not carry are hidden.
 */
public class LedgerAdapter extends ArrayAdapter<LedgerBean> {

    int layoutRes;

    public LedgerAdapter(Context context, int layoutId, ArrayList<LedgerBean> items) {
        super(context, layoutId, items == null ? new ArrayList<LedgerBean>() : items);
        layoutRes = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        LedgerBean item = getItem(position);
        show(row, R.id.ledger_date, item.getTrnDate() != null ? item.getTrnDate() : item.getDate());
        show(row, R.id.ledger_particulars, item.getParticulars() != null ? item.getParticulars() : item.getDescription());
        show(row, R.id.ledger_credit, item.getCreditAmount());
        show(row, R.id.ledger_debit, item.getDebitAmount());
        show(row, R.id.ledger_amount, item.getAmount());
        show(row, R.id.ledger_balance, item.getBalance());
        show(row, R.id.ledger_remarks, item.getRemarks());
        return row;
    }

    void show(View row, int viewId, String value) {
        TextView view = (TextView) row.findViewById(viewId);
        view.setText(value);
        view.setVisibility(value == null ? View.GONE : View.VISIBLE);
    }
}
