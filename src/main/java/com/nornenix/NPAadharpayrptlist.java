/*
 * Shows the report rows previously stored in AppState in a vertical RecyclerView. A
 * TransactionReceiptAdapter runs in matm or aeps mode depending on the page_type extra, and back
 * navigation returns to NPAdharPayReport.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.BeansLib.AppState;
import com.nornenix.adpter.TransactionReceiptAdapter;

import kotlin.text.StringsKt;

public final class NPAadharpayrptlist extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.activity_npwalletrptlist);
        String colour = AppState.getColour();
        int color = Color.parseColor(colour);
        ColorDrawable colorDrawable = new ColorDrawable(color);
        this.getSupportActionBar().setBackgroundDrawable(colorDrawable);

        // The list reads AppState once at creation, so the rows must be stored before this screen
        // starts.
        RecyclerView mList = (RecyclerView)this.findViewById(IdRes.list_walletReport);
        TransactionReceiptAdapter rptAdapter;
        // The comparison is case-sensitive. A missing extra gives null, which Kotlin's equals
        // treats as not equal, so the adapter falls back to aeps mode.
        if (StringsKt.equals(this.getIntent().getStringExtra("page_type"), "matm", false)) {
            rptAdapter = new TransactionReceiptAdapter(AppState.getAepsList(), this, "matm");
        } else {
            rptAdapter = new TransactionReceiptAdapter(AppState.getAepsList(), this, "aeps");
        }

        mList.setLayoutManager(new LinearLayoutManager(this));
        mList.setItemAnimator(new DefaultItemAnimator());

        mList.setAdapter(rptAdapter);

    }

    @Override
    public void onBackPressed() {
        // Default back handling finishes this screen, then the report form is opened again with
        // the reverse slide animation.
        super.onBackPressed();
        this.startActivity(new Intent(this, NPAdharPayReport.class));
        int enterAnim = AnimRes.pull_in_left;
        int exitAnim = AnimRes.push_out_right;
        this.overridePendingTransition(enterAnim, exitAnim);
    }
}
