/*
 * Shows the services of one type, named by the launching intent, in a RecyclerView. Rows come from
 * a local database table when it already has matching rows, and otherwise from a SOAP call whose
 * reply replaces that table's contents. onCreate picks the source. parseServices turns the server
 * JSON into ServiceInfo objects, stores them and re-reads them through queryLocalServices, and
 * showAllServices binds whatever list results. The search box filters the same table with a LIKE
 * query, and back navigation either closes a server session and returns a result or reopens
 * NPUtilityCategory.
 */
package com.nornenix

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.AppState
import com.nornenix.BeansLib.ServiceInfo
import com.nornenix.adpter.LinearItemAdapter
import com.nornenix.interface_.ResponseHandler
import org.json.JSONArray
import org.json.JSONObject

/**
 * Inherits callSoapService, showErrorDialog, message and the overridden onCreate/onBackPressed
 * chain from MainActivity.
 */
class NPUtilityService : MainActivity() {
    /**
     * Replaced with a new adapter every time a list is bound, whether the full list or search
     * results.
     */
    lateinit var categoryAdapter: LinearItemAdapter
    /**
     * Full list for the current type, kept so that clearing the search box can restore it; stays
     * null until a load succeeds.
     */
    var serviceTypes:ArrayList<ServiceInfo>?=null
    /**
     * Database named "NP" followed by AppState.appName, at schema version AppState.version,
     * created with this activity as its context when the object is constructed.
     */
    val serviceDb=ServiceDatabaseHelper(
        this, "NP" +
                "${AppState.appName}", null, AppState.version
    )
    /**
     * Service type used to filter both the initial load and every search query.
     */
    var serviceType:String=""
    var pageName:String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_utility_services)
        val colorCode = Color.parseColor(AppState.colour)
        val actionBar = supportActionBar
        actionBar!!.setBackgroundDrawable(ColorDrawable(colorCode))
        val i = intent
        // getStringExtra gives null when an extra is absent, and toString() then turns it into the
        // text "null", so the filter would look for that literal value.
        serviceType = i.getStringExtra("sertype").toString()
        pageName= i.getStringExtra("pagenm").toString()

        val PERMISSIONS =
            arrayOf(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
        // checkPermissions is declared to return Any, so its result is cast back to Boolean here;
        // request code 1 is passed with the request.
        if (!(this.checkPermissions(this, PERMISSIONS) as Boolean)) {
            ActivityCompat.requestPermissions(
                this, PERMISSIONS, 1
            )
        }

        val imgBbps: ImageView = findViewById(R.id.img_bbps)
        imgBbps.setVisibility(View.VISIBLE)

        // Local rows come back from queryLocalServices only when their ubServices is 1. A type
        // whose cached rows all have another UB value therefore still goes to the server.
        if (queryLocalServices(this,serviceType).size > 0) {
            serviceTypes=queryLocalServices(this, serviceType)
            if(serviceTypes!=null) {
                showAllServices(serviceTypes!!)
            }
        }else {

            // Request parameters are sent as an XML fragment to the NPWA_GetServiceList method of
            // AppService.asmx.
            val parameters = "<REQTYPE>NPWAGSL</REQTYPE><OU>0</OU>"
            callSoapService(
                parameters,
                "NPWA_GetServiceList",
                "AppService.asmx",
                this,
                object : ResponseHandler {
                    override fun handle(response: JSONObject) {
                        // parseServices returns null both for a non-zero STCODE, after it has
                        // already shown the server's message, and for any parsing exception;
                        // either case shows the "Empty Data" dialog here.
                        serviceTypes=parseServices(response,serviceType)

                        if(serviceTypes!=null) {
                            showAllServices(serviceTypes!!)
                        }else {
                            showErrorDialog(this@NPUtilityService,"Empty Data",R.drawable.nperror)
                        }
                    }
                }
            )
        }

    }

    // Returns true when every permission is granted (always true before Lollipop)
    private fun checkPermissions(context: NPUtilityService, permissions: Array<out String>): Any {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (permission in permissions) {
                // Returns false at the first permission that is not granted, checked against this
                // activity rather than the context argument.
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        // The search menu is inflated only if serviceTypes already holds entries when the options
        // menu is built.
        if (serviceTypes != null && serviceTypes!!.size > 0) {

            menuInflater.inflate(R.menu.np_search_category, menu)
            val searchItem = menu?.findItem(R.id.action_search)
            val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
            val searchView = searchItem?.actionView as SearchView
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // Only queries of three or more characters hit the database. Typing "ab"
                    // leaves the current list unchanged, and an empty box restores the full list.
                    if (newText!!.length >= 3) {
                        // Single quotes are doubled to escape them inside SQL string literals, so
                        // "O'Neil" becomes "O''Neil". Unlike queryLocalServices, this query does
                        // not filter on ubServices, so search can show rows that the full list
                        // leaves out.
                        val searchQuery =
                            "Select * From " + serviceDb.operatorTable + " Where " + serviceDb.colServiceName + " like '%" + newText.replace("'", "''") + "%'" + "AND " + serviceDb.colServiceType + "='" + serviceType.replace("'", "''") + "'"
                        var filterCursor: Cursor? = null

                        try {
                            filterCursor = serviceDb.queryRaw(searchQuery)
                            val list = ArrayList<ServiceInfo>()
                            // With no matching rows the error dialog appears and the RecyclerView
                            // keeps showing its previous contents.
                            if (filterCursor != null && filterCursor.count > 0) {
                                filterCursor.moveToFirst()

                                do {
                                    val serviceId: String =
                                        filterCursor.getString(filterCursor.getColumnIndex(serviceDb.colServiceId))
                                    val serviceName: String =
                                        filterCursor.getString(filterCursor.getColumnIndex(serviceDb.colServiceName))
                                    val smsCode: String =
                                        filterCursor.getString(filterCursor.getColumnIndex(serviceDb.colSmsCode))

                                    val serviceInfo = ServiceInfo()
                                    serviceInfo.serviceId = serviceId
                                    serviceInfo.serviceName = serviceName
                                    serviceInfo.smsCode = smsCode
                                    serviceInfo.serviceMode =
                                        filterCursor.getString(filterCursor.getColumnIndex(serviceDb.colServiceMode))
                                    serviceInfo.ubServices =
                                        filterCursor.getInt(filterCursor.getColumnIndex(serviceDb.colUbServices))

                                    list.add(serviceInfo)

                                } while (filterCursor.moveToNext())
                                if (list.size > 0) {
                                    findViewById<TextView>(R.id.service_not_found).setVisibility(View.GONE)
                                    categoryAdapter =
                                        LinearItemAdapter(this@NPUtilityService, list, pageName)
                                    findViewById<RecyclerView>(R.id.categorylistrv).layoutManager =
                                        LinearLayoutManager(this@NPUtilityService)
                                    findViewById<RecyclerView>(R.id.categorylistrv).itemAnimator =
                                        DefaultItemAnimator()
                                    findViewById<RecyclerView>(R.id.categorylistrv).adapter =
                                        categoryAdapter
                                }


                            } else {
                                showErrorDialog(
                                    this@NPUtilityService, "Operator Not Found," +
                                            "Please try after sometime or Invalid Operator Character", R.drawable.nperror
                                )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // The cursor and the whole database helper are closed after each
                            // search, including when the query or the column reads throw.
                            filterCursor?.close()
                            serviceDb.close()
                        }
                    } else if (newText == "") {
                        showAllServices(serviceTypes!!)
                    }
                    return true
                }
            })
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Rebuilds the adapter and layout manager on every call; an empty list only reveals the
     * not-found text and leaves the old adapter in place.
     */
    private fun showAllServices(list: ArrayList<ServiceInfo>) {
        if (list.size > 0) {
            findViewById<TextView>(R.id.service_not_found).setVisibility(View.GONE)
            categoryAdapter = LinearItemAdapter(this@NPUtilityService, list, pageName)
            findViewById<RecyclerView>(R.id.categorylistrv).layoutManager =
                LinearLayoutManager(this@NPUtilityService)
            findViewById<RecyclerView>(R.id.categorylistrv).itemAnimator = DefaultItemAnimator()
            findViewById<RecyclerView>(R.id.categorylistrv).adapter = categoryAdapter
        } else {
            findViewById<TextView>(R.id.service_not_found).setVisibility(View.VISIBLE)
        }
    }

    override fun onBackPressed() {
        // When a transaction is enabled and npsType is set, the server session is closed first,
        // and the activity finishes only from inside the response handler.
        if (AppState.txnEnabled && AppState.npsType != "") {
            callSoapService(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this,
                object : ResponseHandler {
                    override fun handle(response: JSONObject) {
                        // The shared helper processes the close-session response before the result
                        // is set and the activity finishes.
                        ResponseHandler.ResponseHandlerHelper.handle(this, response)
                        setResultAndFinish()
                    }
                }
            )
        } else {
            super.onBackPressed()
            // After the default back handling, NPUtilityCategory is started with the same page
            // name and a slide animation.
            val intent = Intent(this, NPUtilityCategory::class.java)
            intent.putExtra("pagenm", pageName)
            startActivity(intent)
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        }
    }

    /**
     * Returns RESULT_OK to the caller, with the inherited message under "msg" and AppState.npsType
     * under "Sertype" (capital S).
     */
    private fun setResultAndFinish() {
        val intent = Intent()
        intent.putExtra("msg", message)
        intent.putExtra("Sertype", AppState.npsType)
        setResult(RESULT_OK, intent)
        finish()
        super.onBackPressed()
    }

    /**
     * Reads the rows whose service type column equals sertype and keeps only those with ubServices
     * equal to 1. The context argument is unused, and the cursor is closed but the database is
     * not; the result is an empty list rather than null when nothing matches.
     */
    fun queryLocalServices(context: Context, sertype: String): ArrayList<ServiceInfo> {
        val warningTableCursor =
            serviceDb!!.queryByColumn(serviceDb.operatorTable, serviceDb.colServiceType, "" +sertype )
        val list = ArrayList<ServiceInfo>()

        if (warningTableCursor != null && warningTableCursor.count > 0) {
            warningTableCursor.moveToFirst()

            do {
                val serviceId: String =
                    warningTableCursor.getString(warningTableCursor.getColumnIndex(serviceDb.colServiceId))
                val serviceName: String =
                    warningTableCursor.getString(warningTableCursor.getColumnIndex(serviceDb.colServiceName))
                val smsCode: String =
                    warningTableCursor.getString(warningTableCursor.getColumnIndex(serviceDb.colSmsCode))

                val serviceInfo = ServiceInfo()
                serviceInfo.serviceId = serviceId
                serviceInfo.serviceName = serviceName
                serviceInfo.smsCode = smsCode
                serviceInfo.serviceMode =
                    warningTableCursor.getString(warningTableCursor.getColumnIndex(serviceDb.colServiceMode))
                serviceInfo.ubServices =
                    warningTableCursor.getInt(warningTableCursor.getColumnIndex(serviceDb.colUbServices))
                // If the rows for a type have UB values 0, 1 and 1, only the last two are
                // returned.
                if (serviceInfo.ubServices == 1)
                    list.add(serviceInfo)
            } while (warningTableCursor.moveToNext())
        }
        warningTableCursor?.close()

        return list
    }

    /**
     * Checks the local table again first and returns those rows if there are any, without reading
     * the response at all.
     */
    private fun parseServices(jsonResponse: JSONObject,sertype: String):ArrayList<ServiceInfo>? {

        if (queryLocalServices(this,sertype).size > 0) {
            return queryLocalServices(this,sertype)
        }
        val list = ArrayList<ServiceInfo>()
        try {

            if (jsonResponse.getInt("STCODE") == 0) {
                // STMSG may hold an array of services or a single service object; both shapes map
                // the same keys, and any missing key throws a JSONException, which is caught
                // below.
                if (jsonResponse.get("STMSG") is JSONArray) {
                    val jsonArray = jsonResponse.getJSONArray("STMSG")
                    for (i in 0 until jsonArray.length()) {
                        val serviceInfo = jsonArray.getJSONObject(i)
                        val serviceList = ServiceInfo()
                        serviceList.serviceId = serviceInfo.getString("SERID")
                        serviceList.operatorId = serviceInfo.getString("OPRID")
                        serviceList.serviceMode = serviceInfo.getString("SERMODE")
                        serviceList.serviceName = serviceInfo.getString("SERNAME")
                        serviceList.serviceType = serviceInfo.getString("SERTYPE")
                        serviceList.smsCode = serviceInfo.getString("SERCODE")
                        serviceList.remarks= serviceInfo.getString("REM")
                        serviceList.ubServices=serviceInfo.getInt("UB")
                        list.add(serviceList)
                    }

                } else {
                    val serviceInfo = jsonResponse.getJSONObject("STMSG")
                    val serviceList = ServiceInfo()
                    serviceList.serviceId = serviceInfo.getString("SERID")
                    serviceList.operatorId = serviceInfo.getString("OPRID")
                    serviceList.serviceMode = serviceInfo.getString("SERMODE")
                    serviceList.serviceName = serviceInfo.getString("SERNAME")
                    serviceList.serviceType = serviceInfo.getString("SERTYPE")
                    serviceList.smsCode = serviceInfo.getString("SERCODE")
                    serviceList.remarks= serviceInfo.getString("REM")
                    serviceList.ubServices=serviceInfo.getInt("UB")
                    list.add(serviceList)

                }


                if (list.size > 0) {
                    // The entire operator table is cleared, all types and not only sertype, and
                    // refilled with the server's list. If the server returns 10 services across
                    // several types, the table then holds exactly those 10.
                    serviceDb!!.clearTable(serviceDb.operatorTable)
                    serviceDb.insertServices(serviceDb.operatorTable, list)

                }

                // The returned list is re-read from the table, so it carries the type and UB
                // filtering of queryLocalServices rather than the raw server list.
                return queryLocalServices(this,sertype)

            } else {
                // A non-zero STCODE means STMSG holds the error text to show.
                showErrorDialog(this, jsonResponse.getString("STMSG"), R.drawable.nperror)
            }

        }
        catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached after an error status or an exception; an exception in the middle of the array
        // skips the table update, so the cached rows are left unchanged.
        return null
    }

}
