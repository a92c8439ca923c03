/*
 * Backs a RecyclerView of editable key/value rows, held as OrderDetails in one list owned by the
 * adapter. Each holder gets its own KeyWatcher and ValueWatcher. onBindViewHolder points them at
 * the bound index, and typing replaces the OrderDetails at that index with a new one carrying the
 * edited half. The list starts with one seeded row, and getItems returns the live list, not a
 * copy.
 */
package com.zallarex.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallarex.R;
import com.payu.base.models.OrderDetails;

import java.util.ArrayList;

public class ReviewOrderAdapter extends RecyclerView.Adapter<ReviewOrderAdapter.ReviewOrderHolder> {

    private final ArrayList<OrderDetails> items = new ArrayList<>();

    public ReviewOrderAdapter() {
        // Seed row, so the list starts non-empty. While it is the only row its delete icon is
        // hidden, so it cannot be removed from the UI.
        items.add(new OrderDetails("Milk", "1"));
    }

    public ArrayList getItems() {
        return items;
    }

    @Override
    public ReviewOrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.review_order_row_layout, null);
        return new ReviewOrderHolder(v, new KeyWatcher(), new ValueWatcher());
    }

    @Override
    public void onBindViewHolder(final ReviewOrderHolder holder, int position) {
        // Positions are set before setText because setText fires the watchers at once. Setting
        // them afterwards would write this row's text into whatever index the watcher kept from
        // its previous binding.
        holder.keyWatcher.setPosition(holder.getAdapterPosition());
        holder.keyEdit.setText(items.get(position).getKey());
        holder.valueWatcher.setPosition(holder.getAdapterPosition());
        holder.valueEdit.setText(items.get(position).getValue());

        // Deleting is only offered while more than one row remains
        if (items.size() > 1)
            holder.deleteIcon.setVisibility(View.VISIBLE);
        else
            holder.deleteIcon.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        if (items != null && !items.isEmpty()) {
            return items.size();
        } else {
            return 0;
        }
    }

    public class ReviewOrderHolder extends RecyclerView.ViewHolder {

        EditText keyEdit;
        EditText valueEdit;
        ImageView deleteIcon;
        KeyWatcher keyWatcher;
        ValueWatcher valueWatcher;

        public ReviewOrderHolder(final View itemView, KeyWatcher keyWatcher, ValueWatcher valueWatcher) {
            super(itemView);
            keyEdit = (EditText) itemView.findViewById(R.id.etReviewOrderKey);
            valueEdit = (EditText) itemView.findViewById(R.id.etReviewOrderValue);
            deleteIcon = (ImageView) itemView.findViewById(R.id.ivDeleteOrderItem);
            this.keyWatcher = keyWatcher;
            this.valueWatcher = valueWatcher;
            keyEdit.addTextChangedListener(keyWatcher);
            valueEdit.addTextChangedListener(valueWatcher);
            // The handler reads getAdapterPosition at click time rather than a captured index, so
            // it stays correct after earlier rows are removed.
            deleteIcon.setOnClickListener(v -> onDeleteClick(v));
        }

        /**
         * Removes from the backing list first, then notifies with the same index and rebinds the
         * remaining rows so their watcher positions and delete icons are current.
         */
        private void onDeleteClick(View view) {
            int pos = getAdapterPosition();
            items.remove(pos);
            ReviewOrderAdapter.this.notifyItemRemoved(pos);
            // Example: deleting index 0 of three rows leaves two, and the rows formerly at 1 and 2
            // rebind as 0 and 1.
            ReviewOrderAdapter.this.notifyItemRangeChanged(0, items.size());
        }
    }

    /**
     * Writes key edits back into items. position must be set by onBindViewHolder before any text
     * change, since items.get throws on an index outside the list.
     */
    public final class KeyWatcher implements TextWatcher  {
        private int position;

        public final void setPosition(int pos) {
            position = pos;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            OrderDetails orderDetails = items.get(position);
            // The entry is replaced rather than mutated: it keeps the current value and takes the
            // full new key text.
            OrderDetails newOrderDetails = new OrderDetails(charSequence.toString() , orderDetails.getValue());
            items.set(position, newOrderDetails);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    public final class ValueWatcher implements TextWatcher {
        private int position;

        public final void setPosition(int pos) {
            position = pos;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            OrderDetails orderDetails = items.get(position);
            // Mirror of KeyWatcher: keeps the key and takes the full new value text.
            OrderDetails newOrderDetails = new OrderDetails(orderDetails.getKey(), charSequence.toString());
            items.set(position, newOrderDetails);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
