/*
 * Hosts two tabs, login and enquiry, each running its own activity inside a TabHost, with the
 * login tab shown first.
 */
package com.zallarex;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.zallarex.CrashingReport.CrashHandler;

public class LoginEnquiryTab extends TabActivity implements TabHost.OnTabChangeListener {
	 
	Intent intent;
	TabHost tabHost;
    LocalActivityManager localActivityManager;
    TabHost.TabSpec tab1Spec, tab2Spec;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // Installs the crash handler only if one is not already the default.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
        	Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        }
 
        // The local activity manager gets create, pause and resume calls from this activity's own
        // lifecycle methods. On pause it is told whether the activity is finishing.
        localActivityManager = new LocalActivityManager(this, false);
        localActivityManager.dispatchCreate(savedInstanceState);
 
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        
        tab1Spec = tabHost.newTabSpec("tab1");
        tab2Spec = tabHost.newTabSpec("tab2");
        
        // The same intent field is reused: first for LoginActivity in tab1, then for Enquiry in
        // tab2.
        intent = new Intent().setClass(this, LoginActivity.class);
        
        tab1Spec.setIndicator(getResources().getString(R.string.btn_login));
        tab1Spec.setContent(intent);
        tabHost.addTab(tab1Spec);                        
         
        intent = new Intent().setClass(this, Enquiry.class);
        tab2Spec.setIndicator(getResources().getString(R.string.enquiry));
        tab2Spec.setContent(intent);
        tabHost.addTab(tab2Spec);
      
        tabHost.setCurrentTab(0); 
    }
 
    @Override
    protected void onPause() {
        super.onPause();
        localActivityManager.dispatchPause(isFinishing());
    }
 
    @Override
    protected void onResume() {
        super.onResume();
        localActivityManager.dispatchResume();
    }

	@Override
	public void onTabChanged(String arg0) {
		// Prints the tag of the selected tab, tab1 or tab2, to standard output.
		System.out.println(arg0);
	}
}
