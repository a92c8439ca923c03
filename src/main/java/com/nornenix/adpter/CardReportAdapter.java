package com.nornenix.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.BeansLib.CreditCardBean;
import com.nornenix.IdRes;
import com.nornenix.LayoutRes;

import java.util.ArrayList;

import kotlin.text.StringsKt;

/**
 * Credit card report rows. Besides binding text, it picks the status text color from the status
 * value.
 */
public final class CardReportAdapter extends RecyclerView.Adapter<CardReportAdapter.CardViewHolder> {

    private final ArrayList<CreditCardBean> items;

    public CardReportAdapter(Context context, ArrayList<CreditCardBean> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.npip_credicard_report, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        CreditCardBean rec = items.get(position);
        holder.getTransactionId().setText(rec.getBankName());
        holder.getDate().setText(rec.getCardNo());
        holder.getMobileNo().setText(rec.getHolderName());
        holder.getCardNo().setText(rec.getExpiry());
        holder.getCardType().setText(rec.getIssuer());
        // Amount gets a display prefix, so an amount of 250 shows as "Rs : 250".
        holder.getAmount().setText("Rs : " + rec.getCvv());
        holder.getBankRefNo().setText(rec.getMobile());
        holder.getBankName().setText(rec.getEmail());
        holder.getStatus().setText(rec.getAddress());
        holder.getStatusMessage().setText(rec.getPincode());

        // Status comparisons ignore case, so "success" and "SUCCESS" match alike, and a null
        // status matches no branch. A status that matches no branch leaves the color unchanged, so
        // a recycled row keeps the color set for the item it showed before.
        if (StringsKt.equals(rec.getAddress(), "PENDING", true)) {
            holder.getStatus().setTextColor(Color.parseColor("#0096ff00"));
        } else if (StringsKt.equals(rec.getAddress(), "SUCCESS", true)) {
            holder.getStatus().setTextColor(Color.rgb(0, 100, 0));
        } else if (StringsKt.equals(rec.getAddress(), "FAILED", true)) {
            holder.getStatus().setTextColor(Color.RED);
        } else if (StringsKt.equals(rec.getAddress(), "Hold", true)) {
            holder.getStatus().setTextColor(Color.parseColor("#a020f0"));
        } else if (StringsKt.equals(rec.getAddress(), "Refunded", true)) {
            holder.getStatus().setTextColor(Color.parseColor("#F880A9"));
        } else if (StringsKt.equals(rec.getAddress(), "Under Queue", true)) {
            holder.getStatus().setTextColor(Color.BLUE);
            holder.getStatus().setTextColor(Color.CYAN);
        }
    }

    public static final class CardViewHolder extends RecyclerView.ViewHolder {

        private View root;
        private TextView transactionId;   // tv_trnid
        private TextView date;            // tv_trndate
        private TextView mobileNo;        // tv_mobileno
        private TextView cardNo;          // tv_cardno
        private TextView cardType;        // tv_cardtype
        private TextView amount;          // tv_amount
        private TextView bankRefNo;       // tv_bankrefno
        private TextView bankName;        // tv_bankname
        private TextView status;          // tv_status
        private TextView statusMessage;   // tv_statusmsg

        /**
         * All lookups run once against the inflated row. Any id missing from npip_credicard_report
         * leaves its field null, and the matching setText in onBindViewHolder throws.
         */
        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            this.root = itemView;
            transactionId = (TextView) itemView.findViewById(IdRes.tv_trnid);
            date = (TextView) root.findViewById(IdRes.tv_trndate);
            mobileNo = (TextView) root.findViewById(IdRes.tv_mobileno);
            TextView cardHolderName = (TextView) root.findViewById(IdRes.tv_cardholdername);
            cardNo = (TextView) root.findViewById(IdRes.tv_cardno);
            cardType = (TextView) root.findViewById(IdRes.tv_cardtype);
            amount = (TextView) root.findViewById(IdRes.tv_amount);
            bankRefNo = (TextView) root.findViewById(IdRes.tv_bankrefno);
            bankName = (TextView) root.findViewById(IdRes.tv_bankname);
            status = (TextView) root.findViewById(IdRes.tv_status);
            statusMessage = (TextView) root.findViewById(IdRes.tv_statusmsg);
        }

        public final TextView getCardNo() {
            return this.cardNo;
        }

        public final TextView getStatus() {
            return this.status;
        }

        public final TextView getDate() {
            return this.date;
        }

        public final TextView getTransactionId() {
            return this.transactionId;
        }

        public final TextView getAmount() {
            return this.amount;
        }

        public final TextView getBankName() {
            return this.bankName;
        }

        public final TextView getBankRefNo() {
            return this.bankRefNo;
        }

        public final TextView getCardType() {
            return this.cardType;
        }

        public final TextView getMobileNo() {
            return this.mobileNo;
        }

        public final TextView getStatusMessage() {
            return this.statusMessage;
        }
    }
}
