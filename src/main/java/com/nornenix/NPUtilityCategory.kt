/*
 * Shows the service types for a utility payment category, or opens the service screen directly for
 * certain NPS types. In onCreate the page-name extras pick a local table. Cached rows from that
 * table are used if there are any; if not, a SOAP request fetches the list, and parseServiceTypes
 * both shows it and rewrites the cache. routeServices is where every path ends: it either starts
 * NPUtilityService and finishes, or fills the RecyclerView. The search menu filters the same table
 * by name, and the back key may close a server session before leaving.
 */
package com.nornenix

import android.annotation.SuppressLint
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.AppState
import com.nornenix.BeansLib.ServiceInfo
import com.nornenix.adpter.UtilityAdapter
import com.nornenix.interface_.ResponseHandler

class NPUtilityCategory : MainActivity() {
    /**
     * Assigned only when a list is shown, in routeServices or in a search result; as a lateinit it
     * must not be read before one of those has run.
     */
    lateinit var categoryAdapter: UtilityAdapter
    /**
     * Filled from the "pagenm" extra and null if that extra is missing; it is passed on to
     * NPUtilityService and to UtilityAdapter.
     */
    var pageName : String? = ""
        private set
    /**
     * Stays "" unless the intent carries "otherpagenm"; onCreate compares it with the
     * other-utility page name.
     */
    private var otherPageName : String? = ""
    /**
     * The full, unfiltered list, null until the cache or the server fills it; the search menu and
     * the empty-query reset both depend on it.
     */
    var serviceTypes: ArrayList<ServiceInfo>? = null
        private set
    /**
     * Chosen in onCreate and then used by the cache read, the cache rewrite and the search query,
     * so it must be set before any of those runs.
     */
    var tableName: String = ""
        private set
    /**
     * Built while the activity is constructed, with the activity as context; the name passed is
     * "NP" followed by AppState's app name.
     */
    val db = ServiceDatabaseHelper(this, "NP" + AppState.getAppName(), null, AppState.getVersion())

    @SuppressLint("Range")
    private fun loadCachedServices(): ArrayList<ServiceInfo> {
        // A null cursor or one with no rows skips the loop, so the method then returns an empty
        // list.
        val cursor = db.queryTable(tableName)
        val list = ArrayList<ServiceInfo>()
        if (cursor != null && cursor.count > 0) {
            // A new cursor sits before its first row, and the do-while reads that row before it
            // advances.
            cursor.moveToFirst()
            do {
                list.add(ServiceInfo().apply {
                    setServiceTypeId(cursor.getString(cursor.getColumnIndex(db.colServiceTypeId)))
                    // The name comes from colServiceNameAlt, the same column the search query
                    // matches against.
                    setServiceTypeName(cursor.getString(cursor.getColumnIndex(db.colServiceNameAlt)))
                })
            } while (cursor.moveToNext())
        }
        cursor?.close()
        return list
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_utility_services)

        // Color.parseColor throws IllegalArgumentException for a string it can't parse, such as
        // one without the leading '#' of "#RRGGBB".
        val colour: Int = Color.parseColor(AppState.getColour())
        val colorDrawable: Drawable = ColorDrawable(colour)
        // The !! throws if the current theme gives the activity no support action bar.
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        val extras: Intent = intent
        pageName = extras.getStringExtra("pagenm")
        if (extras.hasExtra("otherpagenm")) {
            otherPageName = extras.getStringExtra("otherpagenm")
        }

        // Cached service types are used when present, otherwise they are fetched from the server
        if (pageName == getResources().getString(R.string.otherutility)) {
            tableName = db.otherServiceTypeTable
            // The first call only tests whether the table has rows; when it does, a second read
            // supplies the list that is stored and routed.
            if (loadCachedServices().size > 0) {
                serviceTypes = loadCachedServices()
                routeServices(serviceTypes!!)
            } else {
                // This request differs from the plain list request further down only by the OU
                // element.
                val REQXML = "<REQTYPE>NPWAGSTL</REQTYPE><OU>1</OU>"
                val ServiceURl = "AppService.asmx"
                val methodName = "NPWA_GetServiceTypeList"
                // The list appears only when this callback runs; until then the screen shows just
                // its layout.
                callSoapService(REQXML, methodName, ServiceURl, this@NPUtilityCategory, object : ResponseHandler {
                    override fun handle(res: org.json.JSONObject) {
                        // The shared helper gets the response first, and only after that is the
                        // payload parsed.
                        ResponseHandler.ResponseHandlerHelper.handle(this, res)
                        parseServiceTypes(res)
                    }
                })
            }
        }

        // This check does not depend on the block above, so when both extras name the
        // other-utility page, both blocks run against the same table.
        if (otherPageName == getResources().getString(R.string.otherutility)) {
            tableName = db.otherServiceTypeTable
            if (loadCachedServices().size > 0) {
                serviceTypes = loadCachedServices()
                routeServices(serviceTypes!!)
            } else {
                val REQXML = "<REQTYPE>NPWAGSTL</REQTYPE><OU>1</OU>"
                val ServiceURl = "AppService.asmx"
                val methodName = "NPWA_GetServiceTypeList"
                callSoapService(REQXML, methodName, ServiceURl, this@NPUtilityCategory, object : ResponseHandler {
                    override fun handle(res: org.json.JSONObject) {
                        ResponseHandler.ResponseHandlerHelper.handle(this, res)
                        parseServiceTypes(res)
                    }
                })
            }
        } else if (pageName != getResources().getString(R.string.otherutility)) {
            // Reached only when otherPageName did not match, so the plain service list never
            // overwrites the other-service table.
            if (tableName == "") {
                // tableName is still "" here, because the first block sets it only when pageName
                // matches, so this branch always picks serviceTypeTable.
                tableName = db.serviceTypeTable
            }
            if (loadCachedServices().size > 0) {
                serviceTypes = loadCachedServices()
                routeServices(serviceTypes!!)
            } else {
                val REQXML = "<REQTYPE>NPWAGSTL</REQTYPE>"
                val ServiceURl = "AppService.asmx"
                val methodName = "NPWA_GetServiceTypeList"
                callSoapService(REQXML, methodName, ServiceURl, this@NPUtilityCategory, object : ResponseHandler {
                    override fun handle(res: org.json.JSONObject) {
                        ResponseHandler.ResponseHandlerHelper.handle(this, res)
                        parseServiceTypes(res)
                    }
                })
            }
        }
    }

    /**
     * An STCODE of 0 means success and STMSG carries the entries; any other code shows STMSG as
     * the error text.
     */
    private fun parseServiceTypes(res: org.json.JSONObject) {
        val list = ArrayList<ServiceInfo>()
        try {
            if (res.getInt("STCODE") == 0) {
                // STMSG may come as an array or as a single object, and both shapes are read into
                // the same list.
                if (res.get("STMSG") is org.json.JSONArray) {
                    val arr = res.getJSONArray("STMSG")
                    for (i in 0 until arr.length()) {
                        val obj = arr.getJSONObject(i)
                        list.add(ServiceInfo().apply {
                            setServiceTypeId(obj.getString("SERTYPEID"))
                            setServiceTypeName(obj.getString("SERTYPENAME"))
                        })
                    }
                } else {
                    val obj = res.getJSONObject("STMSG")
                    list.add(ServiceInfo().apply {
                        setServiceTypeId(obj.getString("SERTYPEID"))
                        setServiceTypeName(obj.getString("SERTYPENAME"))
                    })
                }

                // An empty result changes nothing: no list is shown and the cached table is left
                // as it was.
                if (list.size > 0) {
                    serviceTypes = list
                    // Routing comes before the cache write; finish() inside routeServices does not
                    // stop this method, so the table is still rewritten.
                    routeServices(serviceTypes!!)
                    // Clearing first leaves the table holding exactly this response, with no rows
                    // left over from an earlier fetch.
                    db.clearTable(tableName)
                    db.insertServiceTypes(tableName, serviceTypes!!)
                }
            } else {
                showErrorDialog(
                    this@NPUtilityCategory,
                    res.getString("STMSG"),
                    R.drawable.nperror
                )
            }
        } catch (e: Exception) {
            // A missing key or a value of the wrong type is only printed, and the screen stays as
            // it is.
            e.printStackTrace()
        }
    }

    // Service types with their own screen open it directly; others are listed
    private fun routeServices(list: ArrayList<ServiceInfo>) {
        // An empty list does nothing, and service_not_found keeps the visibility the layout gives
        // it.
        if (list.size > 0) {
            findViewById<TextView>(R.id.service_not_found).visibility = View.GONE
            // The NPS type is checked against nine resource ids in turn, and the first match wins.
            // Each match sends its fixed sertype code along with pageName, then finishes this
            // screen so that Back does not return to it.
            if (AppState.getNpsType().equals(resources.getString(R.string.npelectricityserviceid))) {
                val i1 = Intent(this@NPUtilityCategory, NPUtilityService::class.java)
                i1.putExtra("sertype", "15")
                i1.putExtra("pagenm", pageName)
                startActivity(i1)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                // finish() takes this screen off the back stack once the service screen has
                // started.
                finish()
            } else if (AppState.getNpsType().equals(resources.getString(R.string.nplandserviceid))) {
                val i1 = Intent(this@NPUtilityCategory, NPUtilityService::class.java)
                i1.putExtra("sertype", "16")
                i1.putExtra("pagenm", pageName)
                startActivity(i1)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            } else if (AppState.getNpsType().equals(resources.getString(R.string.npgasserviceid))) {
                val i1 = Intent(this@NPUtilityCategory, NPUtilityService::class.java)
                i1.putExtra("sertype", "13")
                i1.putExtra("pagenm", pageName)
                startActivity(i1)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            } else if (AppState.getNpsType().equals(resources.getString(R.string.npinsuranceid))) {
                val i1 = Intent(this@NPUtilityCategory, NPUtilityService::class.java)
                i1.putExtra("sertype", "19")
                i1.putExtra("pagenm", pageName)
                startActivity(i1)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            } else if (AppState.getNpsType().equals(resources.getString(R.string.npwaterid))) {
                val i1 = Intent(this@NPUtilityCategory, NPUtilityService::class.java)
                i1.putExtra("sertype", "18")
                i1.putExtra("pagenm", pageName)
                startActivity(i1)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            } else if (AppState.getNpsType().equals(resources.getString(R.string.nploanser))) {
                val i1 = Intent(this@NPUtilityCategory, NPUtilityService::class.java)
                i1.putExtra("sertype", "49")
                i1.putExtra("pagenm", pageName)
                startActivity(i1)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            } else if (AppState.getNpsType().equals(resources.getString(R.string.nppostpaid))) {
                val i1 = Intent(this@NPUtilityCategory, NPUtilityService::class.java)
                i1.putExtra("sertype", "12")
                i1.putExtra("pagenm", pageName)
                startActivity(i1)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            } else if (AppState.getNpsType().equals(resources.getString(R.string.npfastag))) {
                val i1 = Intent(this@NPUtilityCategory, NPUtilityService::class.java)
                i1.putExtra("sertype", "37")
                i1.putExtra("pagenm", pageName)
                startActivity(i1)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            } else if (AppState.getNpsType().equals(resources.getString(R.string.nplpggas))) {
                val i1 = Intent(this@NPUtilityCategory, NPUtilityService::class.java)
                i1.putExtra("sertype", "39")
                i1.putExtra("pagenm", pageName)
                startActivity(i1)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            } else {
                // When no id matches, the given list is shown through a new UtilityAdapter.
                categoryAdapter = UtilityAdapter(this@NPUtilityCategory, list, pageName)
                // Each call sets a new layout manager, animator and adapter, replacing the ones
                // already on the RecyclerView.
                findViewById<RecyclerView>(R.id.categorylistrv).layoutManager = LinearLayoutManager(this@NPUtilityCategory)
                findViewById<RecyclerView>(R.id.categorylistrv).itemAnimator = DefaultItemAnimator()
                findViewById<RecyclerView>(R.id.categorylistrv).adapter = categoryAdapter
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The search item is inflated only if serviceTypes is non-null and non-empty when the
        // framework asks for the menu.
        if (serviceTypes != null && serviceTypes!!.size > 0) {
            menuInflater.inflate(R.menu.np_search_category, menu)

            val searchViewItem = menu?.findItem(R.id.action_search)
            // The as-cast throws if the action view is null or is not an androidx SearchView.
            val searchView = searchViewItem?.actionView as SearchView
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(s: String): Boolean {
                    // A query of one or two characters leaves the current list unchanged; only
                    // three or more characters run a query.
                    if (s.length >= 3) {
                        var cursor: Cursor? = null
                        try {
                            // Single quotes are doubled before the text goes into the literal, so
                            // typing o'ne produces like '%o''ne%'.
                            cursor = db.queryRaw(
                                "Select * From " + tableName + " Where " + db.colServiceNameAlt + " like '%" + s.replace("'", "''") + "%'"
                            )
                            val list = ArrayList<ServiceInfo>()
                            if (cursor != null && cursor.count > 0) {
                                cursor.moveToFirst()
                                do {
                                    list.add(ServiceInfo().apply {
                                        setServiceTypeId(cursor.getString(cursor.getColumnIndex(db.colServiceTypeId)))
                                        setServiceTypeName(cursor.getString(cursor.getColumnIndex(db.colServiceNameAlt)))
                                    })
                                } while (cursor.moveToNext())
                                if (list.size > 0) {
                                    findViewById<TextView>(R.id.service_not_found).visibility = View.GONE
                                    categoryAdapter = UtilityAdapter(this@NPUtilityCategory, list, pageName)
                                    findViewById<RecyclerView>(R.id.categorylistrv).layoutManager = LinearLayoutManager(this@NPUtilityCategory)
                                    findViewById<RecyclerView>(R.id.categorylistrv).itemAnimator = DefaultItemAnimator()
                                    findViewById<RecyclerView>(R.id.categorylistrv).adapter = categoryAdapter
                                }
                            } else {
                                // A null cursor or a query with no rows shows this dialog and
                                // leaves the list that is already on screen.
                                showErrorDialog(this@NPUtilityCategory, "Service Type Not Found,Please try after sometime or Invalid Operator Character", R.drawable.nperror)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            cursor?.close()
                            // The helper is closed after every search, whether it succeeded or
                            // failed.
                            db.close()
                        }
                    } else if (s == "") {
                        // An empty query shows the full list again. The !! holds because this
                        // listener is attached only when serviceTypes is non-null, and nothing
                        // here sets it back to null.
                        routeServices(serviceTypes!!)
                    }
                    return true
                }
                override fun onQueryTextSubmit(s: String): Boolean {
                    // Returning false leaves a submit to SearchView's default handling; filtering
                    // happens only as the text changes.
                    return false
                }
            })
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Called from the session-close callback.
     */
    private fun setResultAndFinish() {
        val returnIntent = Intent()
        returnIntent.putExtra("Sertype", AppState.getNpsType())
        // The caller receives the current NPS type under "Sertype".
        setResult(RESULT_OK, returnIntent)
        finish()
        // super goes to MainActivity's onBackPressed, not to the override below, so this does not
        // start another session-close request.
        super.onBackPressed()
    }

    override fun onBackPressed() {
        // Only when transactions are enabled and an NPS type is set is the server session closed
        // before leaving.
        if (AppState.isTxnEnabled() && AppState.getNpsType() != "") {
            val REQXML = "<REQTYPE>NPWASC</REQTYPE>"
            val ServiceURl = "AppService.asmx"
            val methodName = "NPWA_SessionClose"
            // The activity stays open until the response arrives, and only then does
            // setResultAndFinish return the result.
            callSoapService(REQXML, methodName, ServiceURl, this@NPUtilityCategory, object : ResponseHandler {
                override fun handle(res: org.json.JSONObject) {
                    ResponseHandler.ResponseHandlerHelper.handle(this, res)
                    setResultAndFinish()
                }
            })
        } else {
            // Without a session to close, the normal back handling runs and the home page is then
            // started with the reverse slide animation.
            super.onBackPressed()
            startActivity(Intent(this, NPHomePage::class.java))
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        }
    }
}
