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
 * Ledger rows: date, particulars, credit, debit and balance. MyLedger fills them by name; LedgerLoader
 * fills description, date, amount, balance and remarks from TRNDATE, PARTICULARS, CRAMT, DRAMT and
 * BALANCE in turn.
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
        boolean loaded = item.getTrnDate() == null;
        show(row, R.id.ledger_date, loaded ? item.getDescription() : item.getTrnDate());
        show(row, R.id.ledger_particulars, loaded ? item.getDate() : item.getParticulars());
        show(row, R.id.ledger_credit, loaded ? item.getAmount() : item.getCreditAmount());
        show(row, R.id.ledger_debit, loaded ? item.getBalance() : item.getDebitAmount());
        show(row, R.id.ledger_balance, loaded ? item.getRemarks() : item.getBalance());
        return row;
    }

    void show(View row, int viewId, String value) {
        TextView view = (TextView) row.findViewById(viewId);
        view.setText(value);
        view.setVisibility(value == null ? View.GONE : View.VISIBLE);
    }
}
