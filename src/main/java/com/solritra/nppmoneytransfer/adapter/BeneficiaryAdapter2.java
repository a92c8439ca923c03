package com.solritra.nppmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solritra.nppmoneytransfer.Beans.RecipientInfo;
import com.solritra.nppmoneytransfer.IdRes;
import com.solritra.nppmoneytransfer.Interface.TransferCallback;

import java.util.ArrayList;

/**
 * Rows of the recipient search dialog (DMR_SearchBeneficiary results). Tapping a row hands the
 * recipient to the callback as bank name, LTD, account number, recipient name and IFSC.
 */
public class BeneficiaryAdapter2 extends RecyclerView.Adapter<BeneficiaryAdapter2.RecipientViewHolder> {

    private Context context;
    private ArrayList<RecipientInfo> items;
    private int rowLayout;
    private TransferCallback callback;

    public BeneficiaryAdapter2(Context context, ArrayList<RecipientInfo> items, int rowLayout, TransferCallback callback) {
        this.context = context;
        this.items = items;
        this.rowLayout = rowLayout;
        this.callback = callback;
    }

    @Override
    public RecipientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        return new RecipientViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecipientViewHolder holder, int position) {
        final RecipientInfo info = items.get(position);
        holder.recipientName.setText(info.getRecipientName());
        holder.bankName.setText(info.getBankName());
        holder.accountNo.setText(info.getAcNo());
        holder.ifscCode.setText(info.getIfsc());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onTransferResult(info.getBankName(), info.getLtd(), info.getAcNo(),
                        info.getRecipientName(), info.getIfsc());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RecipientViewHolder extends RecyclerView.ViewHolder {
        TextView recipientName;
        TextView bankName;
        TextView accountNo;
        TextView ifscCode;

        RecipientViewHolder(View itemView) {
            super(itemView);
            recipientName = itemView.findViewById(IdRes.recepient_name);
            bankName = itemView.findViewById(IdRes.bank_name);
            accountNo = itemView.findViewById(IdRes.recepient_acno);
            ifscCode = itemView.findViewById(IdRes.ifsc_code);
        }
    }
}
