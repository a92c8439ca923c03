/*
 * Shows the records that NPSettlementReport stored in AppState's wallet report slot as a vertical
 * RecyclerView list, one settelmentrpt_npcustom_row per record. It fetches nothing itself, so it
 * only has content when opened after a successful settlement query. Back starts a fresh
 * NPSettlementReport, because that screen finished itself when opening this one.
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
import com.nornenix.adpter.SettlementReportAdapter;

public final class NPSettlementrptlist extends MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npwalletrptlist);

        int color = Color.parseColor(AppState.getColour());
// Appbar Background color
        ColorDrawable colorDrawable = new ColorDrawable(color);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        RecyclerView recyclerView = findViewById(R.id.list_walletReport);

        // NPWalletReport writes the same AppState slot, so this list shows whichever of the two
        // reports stored its records last.
        SettlementReportAdapter adapter = new SettlementReportAdapter(
                NPSettlementrptlist.this,
                AppState.getWalletRpt(),
                R.layout.settelmentrpt_npcustom_row
        );
        recyclerView.setLayoutManager(new LinearLayoutManager(NPSettlementrptlist.this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent dashboardpage = new Intent(NPSettlementrptlist.this, NPSettlementReport.class);
        startActivity(dashboardpage);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
