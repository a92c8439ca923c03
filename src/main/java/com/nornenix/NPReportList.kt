/*
 * Shows a one-column list of the report screens the user has rights to. Names, codes and icons
 * come from three arrays read by index, so their orders must match. buildServiceMap keys each name
 * and icon by its code and must run before buildServiceList, which keeps only the codes found in
 * AppState.rights. Back either closes the session on the server and returns the selected type as a
 * result, or goes to the home page.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.AppState
import com.nornenix.BeansLib.LabelledCountBean
import com.nornenix.BeansLib.TitledCountBean
import com.nornenix.adpter.MenuAdapter
import com.nornenix.interface_.ResponseHandler

import org.json.JSONObject

class NPReportList : MainActivity() {
    private lateinit var reportItems : ArrayList<TitledCountBean>
    lateinit var serviceIcons: IntArray
    private var serviceMap:HashMap<kotlin.String, LabelledCountBean>? =null
    private lateinit var currentService:LabelledCountBean

    /**
     * True when inter equals any element of ss.
     */
    private fun containsString(ss: Array<String>, inter: String): Boolean {
        return ss.toList().contains(inter)
    }


    /**
     * Each bean holds a label and, in its count field, the icon resource id at the same index.
     */
    private fun buildServiceMap() {
        serviceMap = HashMap()
        val serviceNames = getServiceNames()
        for (i in serviceNames!!.indices) {
            currentService = LabelledCountBean()
            currentService.label = serviceNames[i]
            currentService.count = getIconResources()!![i]
            serviceMap!! [getServiceCodes()!![i]] = currentService
        }
    }

    /**
     * Writes the permitted entries to the front of shopNames and serviceIcons, reusing the names
     * array. Icons past the last permitted entry stay 0, and the second loop drops those slots.
     * Example: if rights hold only 912 and 913, slots 0 and 1 get the wallet and AEPS names and
     * icons, slots 2 to 7 keep icon 0, and two items are shown.
     */
    private fun buildServiceList() {
        val shopNames = getServiceNames()
        serviceIcons = IntArray(getIconResources()!!.size)
        var counter = 0

        for (i in shopNames!!.indices) {
            if (containsString(AppState.rights, getServiceCodes()!![i])) {
                val codes = if (serviceMap == null) null else serviceMap!![getServiceCodes()!![i]]
                shopNames[counter] = codes!!.label as kotlin.String
                serviceIcons[counter] = codes.count
                counter++
            }
        }

        val stringLength = shopNames.size
        reportItems = ArrayList()
        for (i in 0 until stringLength) {
            if (serviceIcons[i] != 0) {
                beansHelper = TitledCountBean()
                beansHelper!!.title=(shopNames[i])
                beansHelper!!.count=(serviceIcons[i])
                reportItems.add(beansHelper!!)
            }
        }

        val adapter = MenuAdapter(this, reportItems)
        (findViewCached(R.id.other_recycler_view) as RecyclerView).layoutManager = GridLayoutManager(this, 1)
        (findViewCached(R.id.other_recycler_view) as RecyclerView).itemAnimator = DefaultItemAnimator()
        (findViewCached(R.id.other_recycler_view) as RecyclerView).adapter = adapter
    }


    /**
     * Views found by id, so that the three lookups in buildServiceList call findViewById only
     * once.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Returns the cached view or looks it up; a null result is not cached, so the next call looks
     * again.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) viewCache.put(id, view)
        }
        return view
    }

    /**
     * Labels in the same order as getServiceCodes and getIconResources.
     */
    fun getServiceNames(): Array<String>? {
        ticket = resources.getString(R.string.utilityreport)
        productCode = resources.getString(R.string.otherutilityreport)
        logoPath = resources.getString(R.string.walletreport)
        language = resources.getString(R.string.np_creditippayrpt)
        provider = resources.getString(R.string.aepsreport)
        billRef = resources.getString(R.string.np_settlemntrpt)
        deviceId = resources.getString(R.string.np_aadharpayrpt)
        reportDate = resources.getString(R.string.np_paytmupirpt)

        return arrayOf(ticket, productCode, logoPath, language, provider, billRef, deviceId, reportDate)
    }

    fun getServiceCodes(): Array<String>? {
        return arrayOf("911", "917", "912", "920", "913", "918", "919", "921")
    }

    fun getIconResources(): IntArray? {
        return intArrayOf(R.drawable.np_billreport,
                R.drawable.icnp_other,
                R.drawable.walletreport,
                R.drawable.icnp_creditcard,
                R.drawable.np_aepsrpt,
                R.drawable.np_settlemnetrpt,
                R.drawable.np_adhar,
                R.drawable.icnp_paytmupi)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.npactivity_reportlist)

        val shareColor = AppState.colour
        val colorDrawable = ColorDrawable(Color.parseColor(shareColor))
        // Set BackgroundDrawable
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        buildServiceMap()
        buildServiceList()

    }

    /**
     * Sends npsType back as Sertype with RESULT_OK, then closes this screen.
     */
    private fun returnSelectedType() {
        val data = Intent()
        data.putExtra("Sertype", AppState.npsType)
        setResult(RESULT_OK, data)
        finish()
        super.onBackPressed()
    }

    /**
     * With transactions enabled and a non-empty npsType, it sends a session close and returns the
     * type once the reply is handled; otherwise it goes to the home page.
     */
    override fun onBackPressed() {
        if (AppState.txnEnabled && AppState.npsType != "") {
            val strparameter = "<REQTYPE>NPWASC</REQTYPE>"
            callSoapService(strparameter, "NPWA_SessionClose", "AppService.asmx", this, object : ResponseHandler {
                override fun handle(jsonRes: JSONObject) {
                    ResponseHandler.ResponseHandlerHelper.handle(this, jsonRes)
                    returnSelectedType()
                }

            })
        } else {
            super.onBackPressed()
            startActivity(Intent(this, NPHomePage::class.java))
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        }
    }

}
