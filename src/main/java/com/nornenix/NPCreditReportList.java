/*
 * Shows the credit card report rows kept in AppState as a vertical list with default item
 * animations. The rows must be stored in AppState before this screen opens. Back returns to the
 * credit card report form.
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
import com.nornenix.adpter.CardReportAdapter;

public final class NPCreditReportList extends MainActivity {


    @Override
    public void onBackPressed() {
        // The default back handling finishes this list first, then the credit card report form is
        // opened again with a slide-to-the-right animation.
        super.onBackPressed();
        startActivity(new Intent(NPCreditReportList.this, NP_IPCreditcardReport.class));

        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipcreditrptlist_layout);
        int colorValue = Color.parseColor(AppState.getColour());
        ColorDrawable colorDrawable = new ColorDrawable(colorValue);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        RecyclerView paymentList = findViewById(R.id.list_creditReport);
        // Reads the rows at creation time only; later changes in AppState are not shown until the
        // screen is recreated.
        CardReportAdapter paymentAdapterList = new CardReportAdapter(NPCreditReportList.this, AppState.getNpCreditCardList());
        paymentList.setLayoutManager(new LinearLayoutManager(this));
        paymentList.setItemAnimator(new DefaultItemAnimator());
        paymentList.setAdapter(paymentAdapterList);
    }
}
