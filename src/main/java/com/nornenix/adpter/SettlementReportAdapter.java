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
 * Binds SettlementRecord items one-to-one onto rows of the settlement report layout. The list is
 * held by reference, so changes the caller makes show only after a notify call.
 */
public final class SettlementReportAdapter extends RecyclerView.Adapter<SettlementReportAdapter.SettlementViewHolder> {

    private final ArrayList<SettlementRecord> items;

    public SettlementReportAdapter(Context context, ArrayList<SettlementRecord> items, int size) {
        this.items = items;
    }

    @NonNull
    @Override
    public SettlementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.settelmentrpt_npcustom_row, parent, false);
        return new SettlementViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SettlementViewHolder holder, int position) {
        // position comes from RecyclerView and stays within 0..getItemCount()-1 as long as the
        // list is not changed between notify calls.
        SettlementRecord rec = items.get(position);
        holder.getAmount().setText(rec.getAmount());
        // The settlement-id view is filled from the record's transaction id.
        holder.getSettlementId().setText(rec.getTransactionId());
        holder.getDate().setText(rec.getDate());
        holder.getAccountNo().setText(rec.getAccountNo());
        holder.getStatus().setText(rec.getStatus());
        holder.getBankRefNo().setText(rec.getBankRefNo());
        holder.getTransferMode().setText(rec.getTransferMode());
        holder.getIfscCode().setText(rec.getIfscCode());
        holder.getCharge().setText(rec.getCharge());
        holder.getStatusMessage().setText(rec.getStatusMessage());
    }

    /**
     * Looks up all ten row views once per inflated row, so rebinding skips findViewById. Every id
     * must exist in settelmentrpt_npcustom_row: a missing one leaves its field null, and binding
     * then throws.
     */
    public static final class SettlementViewHolder extends RecyclerView.ViewHolder {

        private TextView settlementId;    // txt_npsettid
        private TextView date;            // o_date
        private TextView amount;          // o_amount
        private TextView accountNo;       // txt_npacno
        private TextView status;          // tstatus
        private TextView bankRefNo;       // txt_npbrefno
        private TextView charge;          // txt_npcharge
        private TextView transferMode;    // txt_nptrnmode
        private TextView ifscCode;        // txt_npifsce
        private TextView statusMessage;   // tstmsg
        public SettlementViewHolder(@NonNull View itemView) {
            super(itemView);
            settlementId = (TextView) itemView.findViewById(IdRes.txt_npsettid);
            date = (TextView) itemView.findViewById(IdRes.o_date);
            amount = (TextView) itemView.findViewById(IdRes.o_amount);
            accountNo = (TextView) itemView.findViewById(IdRes.txt_npacno);
            status = (TextView) itemView.findViewById(IdRes.tstatus);
            bankRefNo = (TextView) itemView.findViewById(IdRes.txt_npbrefno);
            charge = (TextView) itemView.findViewById(IdRes.txt_npcharge);
            transferMode = (TextView) itemView.findViewById(IdRes.txt_nptrnmode);
            ifscCode = (TextView) itemView.findViewById(IdRes.txt_npifsce);
            statusMessage = (TextView) itemView.findViewById(IdRes.tstmsg);
        }

        public final TextView getAccountNo() {
            return this.accountNo;
        }

        public final TextView getAmount() {
            return this.amount;
        }

        public final TextView getBankRefNo() {
            return this.bankRefNo;
        }

        public final TextView getCharge() {
            return this.charge;
        }

        public final TextView getIfscCode() {
            return this.ifscCode;
        }

        public final TextView getSettlementId() {
            return this.settlementId;
        }

        public final TextView getStatus() {
            return this.status;
        }

        public final TextView getStatusMessage() {
            return this.statusMessage;
        }

        public final TextView getDate() {
            return this.date;
        }

        public final TextView getTransferMode() {
            return this.transferMode;
        }
    }
}
