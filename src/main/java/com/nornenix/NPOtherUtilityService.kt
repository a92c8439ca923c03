/*
 * Shows the services of one type from a local SQLite table and lets the user search them by name.
 * onCreate reads the service type and page name from the launching intent. If the table already
 * holds matching rows, queryServices lists them; otherwise the NPWA_GetServiceList SOAP call runs
 * and parseServices writes the reply into the table before reading it back. showServiceList binds
 * the result to the RecyclerView, the options-menu search runs a LIKE query on the same table, and
 * back navigation either closes a server session and returns a result or reopens
 * NPUtilityCategory.
 */
package com.nornenix

import android.annotation.SuppressLint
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
import android.view.MenuItem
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

class NPOtherUtilityService : MainActivity() {

    /**
     * The list loaded at startup. The search menu is only inflated when it is non-empty, and an
     * empty search submit shows it again.
     */
    var services: ArrayList<ServiceInfo>? = null
    lateinit var adapter: LinearItemAdapter
    /**
     * The database name is "NP" plus the app name, and the version comes from AppState.
     * queryServices, parseServices and the search handler all share this one helper.
     */
    val dbHelper = ServiceDatabaseHelper(
        this,
        "NP" + AppState.getAppName(),
        null,
        AppState.getVersion()
    )
    /**
     * Used as the value of the service-type column when filtering rows, both at startup and in
     * search.
     */
    var sertype: String = ""
    /**
     * Handed to every LinearItemAdapter and passed back to NPUtilityCategory on back navigation.
     */
    var pageName: String = ""


    /**
     * Returns false at the first permission that is not granted, and true otherwise. Below API 21
     * it returns true without checking. The result is typed Any, so the caller has to cast it to
     * Boolean.
     */
    @SuppressLint("ObsoleteSdkInt")
    private fun checkPermissions(
        context: NPOtherUtilityService,
        permissions: Array<String>
    ): Any {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(
                        this, permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * The response is only read when queryServices finds no UB = 1 rows of type s. The list
     * returned is re-read from the table, not the parsed list itself, so it holds only rows of
     * type s with UB 1. For example, an STMSG array of three entries, two of type s with UB 1,
     * yields two services. It returns null after an error dialog when STCODE is non-zero, and on
     * any exception, such as a missing key.
     */
    private fun parseServices(response: JSONObject, s: String): ArrayList<ServiceInfo>? {

        var services1: ArrayList<ServiceInfo>? = null

        // Services already stored for this type are used instead of the response
        if (queryServices(this, s).size <= 0) {
            services1 = ArrayList()
            try {
                val STCODE: Int
                STCODE = response.getInt("STCODE")
                // STCODE 0 marks success. Any other value carries the error text in STMSG.
                if (STCODE == 0) {

                    // STMSG holds either a list of services or a single one
                    val serviceObj: Any = response.get("STMSG")
                    if (serviceObj is JSONArray) {
                        val array = response.getJSONArray("STMSG")
                        for (index in 0 until array.length()) {
                            val r = array.getJSONObject(index)
                            val service = ServiceInfo()
                            service.serviceId = r.getString("SERID")
                            service.operatorId = r.getString("OPRID")
                            service.serviceMode = r.getString("SERMODE")
                            service.serviceName = r.getString("SERNAME")
                            service.serviceType = r.getString("SERTYPE")
                            service.smsCode = r.getString("SERCODE")
                            service.remarks = r.getString("REM")
                            service.ubServices = r.getInt("UB")

                            services1.add(service)
                        }
                    } else {
                        val r = response.getJSONObject("STMSG")
                        val service = ServiceInfo()
                        service.serviceId = r.getString("SERID")
                        service.operatorId = r.getString("OPRID")
                        service.serviceMode = r.getString("SERMODE")
                        service.serviceName = r.getString("SERNAME")
                        service.serviceType = r.getString("SERTYPE")
                        service.smsCode = r.getString("SERCODE")
                        service.remarks = r.getString("REM")
                        service.ubServices = r.getInt("UB")

                        services1.add(service)
                    }
                    // The table is emptied before the insert, so afterwards it holds exactly the
                    // services in this response, of whatever types they carry.
                    if (services1.size > 0) {
                        dbHelper.clearTable(dbHelper.otherServiceTable)
                        dbHelper.insertServices(dbHelper.otherServiceTable, services1)
                    }
                    // Reading back through queryServices applies the type and UB filters, which
                    // the parsed list has not had.
                    services1 = queryServices(this, s)

                } else
                {
                    val SMSMsg = response.getString("STMSG")
                    showErrorDialog(this, SMSMsg, DrawableRes.nperror)
                    return null

                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        } else {
            services1 = queryServices(this, s)
        }
        return services1
    }

    /**
     * Returns the inherited message value and the current NPS type to the caller with RESULT_OK,
     * then closes the screen.
     */
    private fun finishWithResult() {
        val conData = Intent()
        conData.putExtra("msg", message)
        conData.putExtra("Sertype", AppState.getNpsType())
        setResult(RESULT_OK, conData)
        finish()
        super.onBackPressed()
    }

    override fun onBackPressed() {

        // With transactions enabled and an NPS type set, the session is closed on the server
        // first, and the screen only finishes once the reply arrives. Otherwise it goes back to
        // NPUtilityCategory with the page name and a slide animation.
        if (AppState.isTxnEnabled() && AppState.getNpsType() != "") {
            callSoapService(
                "<REQTYPE>NPWASC</REQTYPE>", "NPWA_SessionClose", "AppService.asmx", this,
                object : ResponseHandler {
                    override fun handle(response: JSONObject) {
                        // The shared helper sees the reply before the result is sent back.
                        ResponseHandler.ResponseHandlerHelper.handle(this, response)

                        finishWithResult()


                    }
                }
            )
        } else {
            super.onBackPressed()
            val intent = Intent(this, NPUtilityCategory::class.java)
            intent.putExtra("pagenm", pageName)
            startActivity(intent)
            overridePendingTransition(AnimRes.pull_in_left, AnimRes.push_out_right)
        }
    }

    @SuppressLint("RestrictedApi", "UseCompatLoadingForDrawables")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.np_utility_services)
        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed.
        val color = Color.parseColor(AppState.getColour())
        val colorDrawable = ColorDrawable(color)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)


        val i = intent

        // A missing extra is null, and null.toString() in Kotlin is the text "null", which then
        // becomes the type filter.
        sertype = i.getStringExtra("sertype").toString()
        pageName = i.getStringExtra("pagenm").toString()


        val permissions =
            arrayOf(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            )
        // Request code 1 is used when asking for both storage permissions together.
        val per = checkPermissions(this, permissions) as Boolean
        if (!per)
        {
            ActivityCompat.requestPermissions(this,
                permissions,1)
        }


        findViewById<ImageView>(IdRes.img_bbps).visibility = View.GONE

        // Stored rows of this type with UB 1 are shown immediately. Only when there are none is
        // the server asked.
        if (queryServices(this, sertype).size > 0) {
            (services) = queryServices(this, sertype)
            if (services != null) {
                showServiceList(services!!)
            }
        } else {
            // The request body asks for the service list with OU set to 1.
            callSoapService(
                "<REQTYPE>NPWAGSL</REQTYPE><OU>1</OU>",
                "NPWA_GetServiceList",
                "AppService.asmx",
                this,
                object : ResponseHandler {
                    @SuppressLint("RestrictedApi", "ResourceType")
                    override fun handle(response: JSONObject) {


                        // A null result means the reply failed or could not be parsed, which leads
                        // to the "Empty Data" dialog. An empty list instead reaches
                        // showServiceList, which shows the not-found text.
                        services = parseServices(response, sertype)

                        if (services != null) {
                            showServiceList(services!!)

                        } else

                            showErrorDialog(this@NPOtherUtilityService, "Empty Data", DrawableRes.nperror)

                    }
                }
            )
        }
    }

    @SuppressLint("ResourceType")


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Search is offered only if a list was already loaded when the menu is created.
        if (services != null && services!!.size > 0) {
            menuInflater.inflate(MenuRes.np_search_category, menu)
            var item: MenuItem? = null
            if (menu != null) {
                item = menu.findItem(IdRes.action_search)
            }
            val searchManager: SearchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
            val searchView = (item!!.actionView as SearchView)
            with(searchView) {
                setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextChange(newText: kotlin.String?): Boolean {
                        // Returning false leaves typing to SearchView's default handling, so
                        // filtering happens only on submit.
                        return false
                    }

                    override fun onQueryTextSubmit(query: kotlin.String?): Boolean {
                        // Queries of three or more characters search the table, and an empty query
                        // restores the startup list. One or two characters, such as "ab", change
                        // nothing but still consume the submit.
                        if (query!!.length >= 3) {
                            var arrName: Cursor? = null
                            try {
                                // Quotes are doubled so the text stays inside the string literals
                                arrName = dbHelper.queryRaw(
                                    "Select * From " + dbHelper.otherServiceTable + " Where "
                                            + dbHelper.colServiceName + " like '%" + query.replace("'", "''") + "%'"
                                            + "AND " + dbHelper.colServiceType
                                            + "='" + sertype.replace("'", "''") + "'"
                                )


                                val services = ArrayList<ServiceInfo>()

                                // Unlike queryServices, this loop keeps rows with any UB value, so
                                // search can list services the startup list left out.
                                if (arrName != null && arrName.count > 0) {

                                    arrName.moveToFirst()
                                    do {
                                        val serviceId = arrName.getString(
                                            arrName.getColumnIndex(
                                                dbHelper.colServiceId
                                            )
                                        )

                                        val serviceName: String = arrName.getString(
                                            arrName.getColumnIndex(
                                                dbHelper.colServiceName
                                            )
                                        )

                                        val smsCode: String = arrName.getString(
                                            arrName.getColumnIndex(
                                                dbHelper.colSmsCode
                                            )
                                        )
                                        val service = ServiceInfo()
                                        service.serviceId = serviceId
                                        service.serviceName = serviceName
                                        service.smsCode = smsCode
                                        service.serviceMode = arrName.getString(
                                            arrName.getColumnIndex(
                                                dbHelper.colServiceMode
                                            )
                                        )

                                        service.ubServices = arrName.getInt(
                                            arrName.getColumnIndex(
                                                dbHelper.colUbServices
                                            )
                                        )

                                        services.add(service)


                                    } while (arrName.moveToNext())


                                    if (services.size > 0) {


                                        this@NPOtherUtilityService.findViewById<TextView>(IdRes.service_not_found).visibility =
                                            View.GONE
                                        // A fresh adapter is built for each search, holding only
                                        // the matching rows.
                                        adapter = LinearItemAdapter(
                                            this@NPOtherUtilityService,
                                            services,
                                            pageName
                                        )
                                        with(this@NPOtherUtilityService.findViewById<RecyclerView>(IdRes.categorylistrv)) {

                                            layoutManager = LinearLayoutManager(this@NPOtherUtilityService)
                                            itemAnimator = DefaultItemAnimator()
                                            // Inside the with block, adapter refers to the
                                            // RecyclerView's own property, so the activity field
                                            // has to be named explicitly.
                                            adapter = this@NPOtherUtilityService.adapter

                                        }
                                    }


                                } else {
                                    // Shown when no row matches both the name pattern and the
                                    // type.
                                    showErrorDialog(this@NPOtherUtilityService,
                                        "Operator Not Found,Please try after sometime or Invalid Operator Character",
                                        DrawableRes.nperror
                                    )

                                }


                            } catch (exception: Exception) {
                                exception.printStackTrace()
                            } finally {

                                // The cursor and the helper are closed whether the query
                                // succeeded, matched nothing or threw.
                                arrName?.close()
                                dbHelper.close()
                            }

                        } else if (query == "") {

                            // Brings back the full list loaded at startup.
                            showServiceList(services!!)


                        }
                        return true
                    }
                })
            }
        }
        return super.onCreateOptionsMenu(menu)
    }
    /**
     * A non-empty list hides the not-found text and replaces the RecyclerView's adapter, layout
     * manager and animator. An empty list only shows the not-found text and leaves the previous
     * adapter in place.
     */
    private fun showServiceList(services: ArrayList<ServiceInfo>) {
        if (services.size > 0) {
            findViewById<TextView>(IdRes.service_not_found).visibility = View.GONE
            adapter = LinearItemAdapter(this, services, pageName)
            with(findViewById<RecyclerView>(IdRes.categorylistrv)) {

                layoutManager = LinearLayoutManager(this@NPOtherUtilityService)
                itemAnimator = DefaultItemAnimator()
                // As in search, the activity's adapter field is named explicitly because the
                // receiver has its own adapter property.
                adapter = this@NPOtherUtilityService.adapter

            }
        } else {
            findViewById<TextView>(IdRes.service_not_found).visibility = View.VISIBLE
        }
    }

    /**
     * Never returns null: when the cursor is null or has no rows, the result is an empty list.
     * Only id, name, SMS code, mode and UB are read, so fields such as operatorId, serviceType and
     * remarks stay unset. For example, four rows of the type with UB values 1, 0, 1 and 2 give two
     * services.
     */
    fun queryServices(context: Context?, sertype: String?): ArrayList<ServiceInfo> {
        var services: ArrayList<ServiceInfo>? = null
        val cursor = dbHelper.queryByColumn(
            dbHelper.otherServiceTable,
            dbHelper.colServiceType,
            "" + sertype
        )
        services = ArrayList()

        var serviceId: String
        var serviceName: String
        var smsCode: String
        var service: ServiceInfo
        if (cursor != null && cursor.count > 0) {

            // The count check above guarantees a first row, so the do-while reads it before
            // moveToNext is tested.
            cursor.moveToFirst()
            do {
                serviceId = cursor.getString(cursor.getColumnIndex(dbHelper.colServiceId))

                serviceName =
                    cursor.getString(cursor.getColumnIndex(dbHelper.colServiceName))

                smsCode = cursor.getString(cursor.getColumnIndex(dbHelper.colSmsCode))
                service = ServiceInfo()
                service.serviceId = serviceId
                service.serviceName = serviceName
                service.smsCode = smsCode
                service.serviceMode = cursor.getString(cursor.getColumnIndex(dbHelper.colServiceMode))

                service.ubServices = cursor.getInt(cursor.getColumnIndex(dbHelper.colUbServices))

                // Only services flagged with UB = 1 are listed
                if (service.ubServices === 1) {
                    services.add(service)
                }

            } while (cursor.moveToNext())
        }
        // The cursor is closed here, but the helper stays open for later queries.
        cursor?.close()

        return services
    }
}
