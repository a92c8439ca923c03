/*
 * Lists the UPI report records held in AppState's Paytm report list in a vertical RecyclerView
 * through PaytmUpiReportAdapter. The data comes only from AppState, so that list has to be filled
 * before this screen opens; back starts NPPaytmUPIReport.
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

public final class NPUPIPaytm_rptlist extends MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npupipaytm_rptlist);

        int color = Color.parseColor(AppState.getColour());
// Appbar Background color
        ColorDrawable colorDrawable = new ColorDrawable(color);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);

        RecyclerView recyclerView = findViewById(R.id.list_upipaytmReport);

        Intent getPaytmRptdata = getIntent();
        // This adapter takes the record list first and the context second, the reverse order of
        // the settlement and wallet adapters.
        PaytmUpiReportAdapter adapter = new PaytmUpiReportAdapter(AppState.getPaytmRptList(), NPUPIPaytm_rptlist.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(NPUPIPaytm_rptlist.this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back starts NPPaytmUPIReport explicitly after the default handling, sliding in from the
        // left.
        Intent dashboardpage = new Intent(NPUPIPaytm_rptlist.this, NPPaytmUPIReport.class);
        startActivity(dashboardpage);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
}
