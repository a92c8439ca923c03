/*
 * Shows the service list held in AppState in a vertical RecyclerView through SerListReportAdapter,
 * and opens NPOtherUtilitytransactionReport on back.
 */
package com.nornenix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornenix.BeansLib.AppState;

public final class NPOtherSerreport extends MainActivity {

    @Override
    public void onBackPressed() {
        // super runs first, then the other utility report screen opens with its page name in the
        // pagenm extra.
        super.onBackPressed();
        Intent intent = new Intent(NPOtherSerreport.this, NPOtherUtilitytransactionReport.class);
        intent.putExtra("pagenm", getResources().getString(R.string.npotherutilityreport));
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npserreport);
        String mainColor= AppState.getColour();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(mainColor));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(colorDrawable);

        RecyclerView rv = findViewById(R.id.list_serReport);
        // The list is filled only when the opening intent carries page_type, and the extra's value
        // is not read. Without it the list has no adapter and stays empty.
        if (getIntent().hasExtra("page_type")) {
            RecyclerView recyclerView = findViewById(R.id.list_serReport);
            SerListReportAdapter adapter = new SerListReportAdapter(AppState.getServiceList(),NPOtherSerreport.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }
    }
}
