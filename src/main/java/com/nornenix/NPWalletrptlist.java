/*
 * Shows the wallet records stored in AppState by NPWalletReport as a vertical RecyclerView list,
 * one walletrpt_npcustom_row each, through WalletReportAdapter. It makes no request, so it depends
 * on that slot being filled first, and back starts NPWalletReport again because that screen
 * finished itself.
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
import com.nornenix.adpter.WalletReportAdapter;

public final class NPWalletrptlist extends MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npwalletrptlist);

        int color = Color.parseColor(AppState.getColour());
// Appbar Background color
        ColorDrawable colorDrawable = new ColorDrawable(color);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        RecyclerView recyclerView = findViewById(R.id.list_walletReport);

        // The settlement list reads the same AppState slot through its own adapter, so the record
        // field meanings depend on which report screen stored them.
        WalletReportAdapter adapter = new WalletReportAdapter(
                NPWalletrptlist.this,
                AppState.getWalletRpt(),
                R.layout.walletrpt_npcustom_row
        );
        recyclerView.setLayoutManager(new LinearLayoutManager(NPWalletrptlist.this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent dashboardpage = new Intent(NPWalletrptlist.this, NPWalletReport.class);
        startActivity(dashboardpage);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
