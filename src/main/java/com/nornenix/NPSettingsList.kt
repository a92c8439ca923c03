/*
 * Shows a one-column grid menu with a single refresh entry and decides how the back action leaves
 * the screen. When a transaction is enabled and AppState.npsType is not empty, back first calls
 * callSoapService. Only its handler then returns a result intent carrying msg and Sertype and
 * finishes. In every other case back returns to NPHomePage.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.AppState
import com.nornenix.BeansLib.TitledCountBean
import com.nornenix.adpter.MenuAdapter
import com.nornenix.interface_.ResponseHandler

import org.json.JSONObject

class NPSettingsList : MainActivity() {
    private lateinit var settingItems: ArrayList<TitledCountBean>

    /**
     * Sets RESULT_OK with the msg and Sertype extras before finish, so the calling activity
     * receives them; message is read as it stands when the handler runs.
     */
    private fun finishWithResult() {
        val returnIntent = Intent()
        returnIntent.putExtra("msg", message)
        returnIntent.putExtra("Sertype", AppState.npsType)
        setResult(RESULT_OK, returnIntent)
        finish()
        super.onBackPressed()

    }

    private fun setupSettingsList() {
        settingItems = ArrayList<TitledCountBean>()

        beansHelper = TitledCountBean().apply {
            title = resources.getString(com.nornenix.StringRes.nprefresh)
            // count is given a drawable resource id here.
            count = DrawableRes.nprefresh
        }
        settingItems.add(beansHelper)


        val menadt = settingItems?.let { MenuAdapter(this, it) }

        findViewById<RecyclerView>(IdRes.other_recycler_view).layoutManager = GridLayoutManager(this, 1)
        findViewById<RecyclerView>(IdRes.other_recycler_view).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(IdRes.other_recycler_view).adapter = menadt
    }

    override fun onBackPressed() {
        // Both conditions must hold for the session-close request; in that case the screen closes
        // only from the handler, not immediately.
        if (AppState.isTxnEnabled() && AppState.npsType != "") {
            callSoapService("<REQTYPE>NPWASC</REQTYPE>", "NPWA_SessionClose", "AppService.asmx",
                this@NPSettingsList, object : ResponseHandler {
                    override fun handle(json: JSONObject) {
                        ResponseHandler.ResponseHandlerHelper.handle(this, json)
                        finishWithResult()
                    }
                })
        } else {
            super.onBackPressed()
            val intent = Intent(this, NPHomePage::class.java)
            startActivity(intent)
            overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.npactivity_reportlist)
        val actionBarColor = Color.parseColor(AppState.colour)
        val colorDrawable = ColorDrawable(actionBarColor)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        setupSettingsList()
    }
}
