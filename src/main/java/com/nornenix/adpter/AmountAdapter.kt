/*
 * Shows each KeyValueBean as a checkbox labelled with its key and amount, and keeps a list of the
 * values of the checked rows. Every check or uncheck updates that list and hands it to the
 * context, so the context given to the constructor must implement AmountSelectionListener or the
 * cast throws.
 */
package com.nornenix.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.KeyValueBean
import com.nornenix.IdRes

import java.util.ArrayList

class AmountAdapter(
    private val context: Context,
    private val amounts: ArrayList<KeyValueBean>,
    private val layoutRes: Int
) : RecyclerView.Adapter<AmountAdapter.AmountViewHolder>() {

    /**
     * Value strings of the checked rows. It outlives view recycling and decides each row's checked
     * state on rebind, and the same list object is passed to the listener on every change.
     */
    private var selectedAmounts = ArrayList<String>()

    class AmountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox: AppCompatCheckBox = view.findViewById(IdRes.chkamt)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AmountViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return AmountViewHolder(view)
    }

    override fun onBindViewHolder(holder: AmountViewHolder, position: Int) {
        val amount = amounts[position]
        // For example, key "Gold" with value "500" shows "Gold", then a new line with " Rs500".
        holder.checkBox.text = amount.key +"\n Rs"+ amount.value

        // Set up checkbox toggle logic
        holder.checkBox.setOnCheckedChangeListener(null)
        // The listener is cleared first so that restoring a recycled view's state does not fire
        // the previous row's listener and add or remove a value.
        holder.checkBox.isChecked = selectedAmounts.contains(amount.value)
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Rows are matched by value string, so rows sharing a value share one checked
                // state, and remove drops only the first equal entry.
                selectedAmounts.add(amount.value)
                (context as AmountSelectionListener).onSelectionChanged(selectedAmounts)

            } else {
                selectedAmounts.remove(amount.value)
                (context as AmountSelectionListener).onSelectionChanged(selectedAmounts)

            } }
    }

    override fun getItemCount(): Int {
        return amounts.size
    }

}
