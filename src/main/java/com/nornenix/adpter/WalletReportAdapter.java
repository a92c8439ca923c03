package com.nornenix.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.BeansLib.SettlementRecord;
import com.nornenix.IdRes;
import com.nornenix.LayoutRes;

import java.util.ArrayList;

/**
 * Wallet report rows. It reuses SettlementRecord as its item type and shows only six of its
 * fields.
 */
public final class WalletReportAdapter extends RecyclerView.Adapter<WalletReportAdapter.WalletViewHolder> {

    private final ArrayList<SettlementRecord> items;

    public WalletReportAdapter(Context context, ArrayList<SettlementRecord> items, int size) {
        this.items = items;
    }

    @NonNull
    @Override
    public WalletViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.walletrpt_npcustom_row, parent, false);
        return new WalletViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Row count reads the caller's list on every call, so the list must not shrink without a
        // notify call.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull WalletViewHolder holder, int position) {
        SettlementRecord rec = items.get(position);
        holder.getAmount().setText(rec.getAmount());
        holder.getTransactionId().setText(rec.getTransactionId());
        holder.getDate().setText(rec.getDate());
        // The mobile-number view is filled from getAccountNo, the same field the settlement report
        // shows as the account number.
        holder.getMobileNo().setText(rec.getAccountNo());
        holder.getStatus().setText(rec.getStatus());
        holder.getBankRefNo().setText(rec.getBankRefNo());
    }

    /**
     * Caches the six row views once per inflated row. Each id must exist in
     * walletrpt_npcustom_row: a missing one leaves its field null, and binding then throws.
     */
    public static final class WalletViewHolder extends RecyclerView.ViewHolder {

        private TextView transactionId;  // tranid
        private TextView date;           // o_date
        private TextView amount;         // o_amount
        private TextView mobileNo;       // tmobno
        private TextView status;         // tstatus
        private TextView bankRefNo;      // tbrefno

        public WalletViewHolder(@NonNull View itemView) {
            super(itemView);
            transactionId = (TextView) itemView.findViewById(IdRes.tranid);
            date = (TextView) itemView.findViewById(IdRes.o_date);
            amount = (TextView) itemView.findViewById(IdRes.o_amount);
            mobileNo = (TextView) itemView.findViewById(IdRes.tmobno);
            status = (TextView) itemView.findViewById(IdRes.tstatus);
            bankRefNo = (TextView) itemView.findViewById(IdRes.tbrefno);
        }

        public final TextView getAmount() {
            return this.amount;
        }

        public final TextView getBankRefNo() {
            return this.bankRefNo;
        }

        public final TextView getMobileNo() {
            return this.mobileNo;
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
    }
}
