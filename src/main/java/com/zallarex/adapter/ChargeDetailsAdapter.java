package com.zallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallarex.Beans.ChargeDetail;
import com.zallarex.R;

import java.util.ArrayList;

/**
 * Lists the charges of the online top-up (PayUPGActivity): per payment type and sub-type the amount
 * range and the charge taken.
 */
public class ChargeDetailsAdapter extends RecyclerView.Adapter<ChargeDetailsAdapter.ChargeViewHolder> {
    Context context;
    ArrayList<ChargeDetail> items;
    int layoutRes;

    public ChargeDetailsAdapter(Context context, ArrayList<ChargeDetail> data, int layoutId) {
        this.context = context;
        this.items = data;
        this.layoutRes = layoutId;
    }

    @Override
    public ChargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        return new ChargeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChargeViewHolder holder, int position) {
        ChargeDetail item = items.get(position);
        holder.type.setText(item.getType());
        holder.subType.setText(item.getSubType());
        holder.amountRange.setText(item.getMinAmount() + " - " + item.getMaxAmount());
        holder.chargeType.setText(item.getChargeType());
        holder.chargeAmount.setText(item.getChargeAmount());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The layout must contain the TextViews chg_type, chg_subtype, chg_range, chg_chargetype and
     * chg_chargeamount.
     */
    static class ChargeViewHolder extends RecyclerView.ViewHolder {
        TextView type;
        TextView subType;
        TextView amountRange;
        TextView chargeType;
        TextView chargeAmount;

        ChargeViewHolder(View itemView) {
            super(itemView);
            type = (TextView) itemView.findViewById(R.id.chg_type);
            subType = (TextView) itemView.findViewById(R.id.chg_subtype);
            amountRange = (TextView) itemView.findViewById(R.id.chg_range);
            chargeType = (TextView) itemView.findViewById(R.id.chg_chargetype);
            chargeAmount = (TextView) itemView.findViewById(R.id.chg_chargeamount);
        }
    }
}
