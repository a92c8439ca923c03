/*
 * Shows the report rows that the previous screen stored in AppState as a scrolling vertical list.
 * The page_type extra only picks the adapter mode: "matm" or, in every other case, "aeps". Back
 * returns to the AEPS report form.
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

public final class NPAepsrptlist extends MainActivity {


    @Override
    public void onBackPressed() {
        // The default back handling finishes this list first, then the AEPS report form is opened
        // again with a slide-to-the-right animation.
        super.onBackPressed();
        startActivity(new Intent(NPAepsrptlist.this, NPAEPSReport.class));

        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_npwalletrptlist);
        int colorValue = Color.parseColor(AppState.getColour());
        ColorDrawable colorDrawable = new ColorDrawable(colorValue);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        RecyclerView walletList = findViewById(R.id.list_walletReport);
        TransactionReceiptAdapter walletAdapter;

        Intent intent = getIntent();
        String pageType = intent.getStringExtra("page_type");

        // The third argument false makes the match case-sensitive; a missing extra gives null,
        // fails the match and falls back to the "aeps" mode.
        if (StringsKt.equals(pageType, "matm", false)){
            // Rows come from AppState, not from the intent, so they must be stored there before
            // this screen starts.
            walletAdapter = new TransactionReceiptAdapter(AppState.getAepsList(), NPAepsrptlist.this,"matm");
        } else {
            walletAdapter = new TransactionReceiptAdapter(AppState.getAepsList(), NPAepsrptlist.this,"aeps");
        }


        walletList.setLayoutManager(new LinearLayoutManager(NPAepsrptlist.this));
        walletList.setItemAnimator(new DefaultItemAnimator());
        walletList.setAdapter(walletAdapter);
    }
}
