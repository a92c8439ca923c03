/*
 * Shows a list of report rows in a RecyclerView. The adapter keeps the caller's list and reports
 * its size as the item count. RecyclerView calls onCreateViewHolder to inflate a row and wrap it
 * in a holder that looks up its seven TextViews once, then calls onBindViewHolder for each visible
 * position to copy that row's seven strings into them. Because the list is shared by reference, a
 * caller that changes it must notify the adapter so the screen refreshes.
 */
package com.nornenix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.BeansLib.PaytmRptBean;

import java.util.ArrayList;

public final class PaytmUpiReportAdapter extends RecyclerView.Adapter<PaytmUpiReportAdapter.PaytmUpiViewHolder>{

    /**
     * Must be non-null: getItemCount and onBindViewHolder read it directly.
     */
    private final ArrayList<PaytmRptBean> items;

    public static final class PaytmUpiViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView trnIdView;
        private TextView dateView;
        private TextView custNameView;
        private TextView custMobView;
        private TextView custEmailView;
        private TextView discountView;
        private TextView statusView;

        /**
         * Finds each child view once here, so binding a recycled row only sets text instead of
         * searching the layout again.
         */
        public PaytmUpiViewHolder(@NonNull View itemView) {
            super(itemView);
            trnIdView=itemView.findViewById(ViewIds.txt_trnid);
            dateView=itemView.findViewById(ViewIds.txt_trndate);
            custNameView=itemView.findViewById(ViewIds.txt_trncustname);
            custMobView=itemView.findViewById(ViewIds.txt_trncustmob);
            custEmailView=itemView.findViewById(ViewIds.txt_trncustemail);
            discountView=itemView.findViewById(ViewIds.txt_trndiscount);
            statusView=itemView.findViewById(ViewIds.txt_trnstatus);
        }

        public TextView getCustEmailView() {
            return custEmailView;
        }

        public TextView getCustMobView() {
            return custMobView;
        }

        public TextView getCustNameView() {
            return custNameView;
        }

        public TextView getDateView() {
            return dateView;
        }

        public TextView getDiscountView() {
            return discountView;
        }

        public TextView getTrnIdView() {
            return trnIdView;
        }

        public TextView getStatusView() {
            return statusView;
        }
    }

    public PaytmUpiReportAdapter(ArrayList<PaytmRptBean> data, Context co) {
        this.items = data;
    }

    public @NonNull PaytmUpiReportAdapter.PaytmUpiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params resolve against it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nppaytmupi_rpt_row, parent, false);
        return new PaytmUpiViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PaytmUpiReportAdapter.PaytmUpiViewHolder holder, int position) {
        // RecyclerView only asks for positions below getItemCount, so this lookup is in range
        // while the list is unchanged.
        PaytmRptBean b =items.get(position);
        holder.getTrnIdView().setText(b.getTrnId());
        holder.getDateView().setText(b.getTrnDate());
        holder.getCustNameView().setText(b.getCustName());
        holder.getCustMobView().setText(b.getCustMob());
        holder.getCustEmailView().setText(b.getCustEmail());
        holder.getDiscountView().setText(b.getDiscount());
        holder.getStatusView().setText(b.getStatus());
    }
}
