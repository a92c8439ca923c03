/*
 * Lets the user pick a date range, a status and an operator, then asks a SOAP service for a
 * utility transaction report and hands the rows to NPOtherSerreport. On create it sets both dates
 * to today and maps spinner labels to status ids. It then loads operators from a local table, and
 * first fetches and stores the service list when that table gives none. The operator dialog, its
 * search watcher and onResult share operatorList, operatorRecycler and serviceCode, so the dialog
 * must be shown before the watcher or setupOperatorList touch operatorRecycler. Submit sends the
 * chosen values, and fetchTransactions parses the reply.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.app.Dialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.AppState
import com.nornenix.BeansLib.ServiceInfo
import com.nornenix.adpter.LinearItemAdapter
import com.nornenix.adpter.ResultCallback
import com.nornenix.adpter.SuggestionAdapter
import com.nornenix.interface_.ResponseHandler

import org.json.JSONArray
import org.json.JSONObject

import java.util.Calendar

class NPOtherUtilitytransactionReport : MainActivity(), ResultCallback {
    private lateinit var operatorDialog: Dialog
    /**
     * 0 when the launching intent's pagenm extra equals the utilityreport string, otherwise 1; it
     * stays 0 when that extra is absent. It is sent as the OU tag of both requests.
     */
    private var ouType = 0
    /**
     * Operators whose ub flag is 1, as last loaded by loadOperatorsFromDb; only a non-empty result
     * replaces it, so an empty table leaves the previous list in place.
     */
    private var operatorList: ArrayList<ServiceInfo>? = null
    private val transactionList = ArrayList<ServiceInfo>()
    /**
     * Maps each status label shown in the spinner to the id at the same index of np_statusID, so
     * both arrays need the same order.
     */
    private var statusMap: HashMap<String, String>? = null
    private var statusCode: String? = "-1"
    /**
     * Months in these fields are 1-based for display, while DatePickerDialog takes and returns
     * 0-based months, hence the -1 and +1 around each picker.
     */
    private var fromDay = 0
    private var fromMonth = 0
    private var fromYear = 0
    private var toDay = 0
    private var toMonth = 0
    private var toYear = 0
    private var dateText = ""
    private var fromDate: String? = null
    private var toDate: String? = null
    /**
     * The database name is NP followed by the app name; loadOperatorsFromDb and the search watcher
     * both close this helper after each query.
     */
    val dbHelper = ServiceDatabaseHelper(this, "NP" + AppState.appName, null, AppState.version)
    /**
     * Code of the operator picked in onResult; it stays empty until a pick is made and is sent as
     * SERCODE on submit.
     */
    private var serviceCode = ""
    lateinit var operatorAdapter: LinearItemAdapter
    private val pageType = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwallet_report)
        val colour = AppState.colour
        val colorDrawable = ColorDrawable(Color.parseColor(colour))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        statusMap = HashMap()
        operatorList = ArrayList()
        val strticket = resources.getString(R.string.utilityreport)
        val intent1 = intent
        if (intent1.hasExtra("pagenm")) {
            val pageNm = intent1.getStringExtra("pagenm")
            ouType = if (pageNm == strticket) {
                0
            } else {
                1
            }
        }
        val status = findViewById<Spinner>(R.id.wallet_status)
        val setfromdate = findViewById<TextView>(R.id.setwalletFromdate)
        val settodate = findViewById<TextView>(R.id.setwalletTodate)
        operatorTextView = findViewById<TextView>(R.id.txt_oprlist)
        val btnSubmit = findViewById<Button>(R.id.btn_walletreport)
        val phoneNo = findViewById<EditText>(R.id.mobileno)
        // The operator row is shown and the phone number field hidden for this report.
        findViewById<LinearLayout>(R.id.ll_opr).visibility = View.VISIBLE
        phoneNo.visibility = View.GONE
        val strarrays = resources.getStringArray(R.array.np_statusOption)
        val strIds = resources.getStringArray(R.array.np_statusID)
        val stringArray: ArrayList<String> = ArrayList(strarrays.toList())
        operatorTextView.setOnClickListener { showOperatorDialog(operatorTextView) }
        // Labels and ids are paired by index.
        for (i in strarrays.indices) {
            statusMap!![strarrays[i]] = strIds[i]
        }
        val adapter = SuggestionAdapter(this, R.layout.np_listview_raw, R.id.desc, stringArray)
        status.adapter = adapter
        val c = Calendar.getInstance()
        fromYear = c[Calendar.YEAR]
        fromMonth = c[Calendar.MONTH] + 1
        fromDay = c[Calendar.DAY_OF_MONTH]
        toYear = fromYear
        toMonth = fromMonth
        toDay = fromDay
        // Example: on day 7 of the third month, fromMonth is 3 and the text reads 7/3/ followed by
        // the year, with no zero padding.
        fromDate = fromDay.toString() + "/" + fromMonth + "/" + fromYear
        toDate = toDay.toString() + "/" + toMonth + "/" + toYear
        dateText = fromDay.toString() + "/" + fromMonth + "/" + fromYear
        setfromdate.text = dateText
        settodate.text = dateText
        // The picker opens at the last chosen from date; on set it stores the date and rewrites
        // the label, and submit sends that label as FDT.
        setfromdate.setOnClickListener {
            val datePickerDialog = DatePickerDialog(this@NPOtherUtilitytransactionReport,
                OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    fromYear = year
                    fromMonth = monthOfYear + 1
                    fromDay = dayOfMonth
                    setfromdate.text = "" + fromDay + "/" + fromMonth + "/" + fromYear
                }, fromYear, fromMonth - 1, fromDay)
            datePickerDialog.show()
        }
        // Same as the from picker, for the label that submit sends as TDT.
        settodate.setOnClickListener {
            val datePickerDialog = DatePickerDialog(this@NPOtherUtilitytransactionReport,
                OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    toYear = year
                    toMonth = monthOfYear + 1
                    toDay = dayOfMonth
                    settodate.text = "" + toDay + "/" + toMonth + "/" + toYear
                }, toYear, toMonth - 1, toDay)
            datePickerDialog.show()
        }
        try {
            // When no stored operator has the ub flag set, the user is told, and the service list
            // is fetched; parseServiceList stores it and reloads, which refreshes operatorList for
            // the next dialog.
            val operatorList1 = loadOperatorsFromDb()
            if (operatorList1!!.size <= 0) {
                showErrorDialog(this, "Operator Not Found,Please try after sometime or Invalid Operator Character", R.drawable.nperror)
                val strparameter = "<REQTYPE>NPWAGSL</REQTYPE><OU>" + ouType + "</OU>"

                callSoapService(strparameter, "NPWA_GetServiceList", "AppService.asmx", this, object : ResponseHandler {
                    override fun handle(jsonRes: JSONObject) {
                        val parsedList = parseServiceList(jsonRes)
                        if (parsedList == null) {
                            showErrorDialog(this@NPOtherUtilitytransactionReport, "Empty Data", R.drawable.nperror)
                        }
                    }

                })
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // The request takes its dates from the label texts, not from the date fields, so labels
        // and fields must keep the same d/m/year form.
        btnSubmit.setOnClickListener(View.OnClickListener {
            // The position is negative only when the spinner has nothing selected; the error mark
            // goes on its first child view.
            if (status.selectedItemPosition < 0) {
                val errorText = status.getChildAt(0) as TextView
                errorText.error = resources.getString(R.string.plsselectstatusoption)
                status.requestFocus()
                return@OnClickListener
            }
            val selectedOption = status.selectedItem.toString()
            statusCode = statusMap!![selectedOption]
            fromDate = setfromdate.text.toString()
            toDate = settodate.text.toString()
            val Bankaccno = phoneNo.text.toString()
            val strparameter = ("<REQTYPE>NPWAUBTR</REQTYPE>" + "<FDT>" + fromDate + "</FDT>" + "<TDT>" + toDate + "</TDT>" + "<ST>" + statusCode + "</ST>" + "<SERCODE>" + serviceCode + "</SERCODE>" + "<OU>" + ouType + "</OU>")
            // The generic handler runs first, then fetchTransactions parses the rows and may leave
            // this screen.
            callSoapService(strparameter, "NPWA_UBTransactionRep", "AppService.asmx", this, object : ResponseHandler {
                override fun handle(jsonRes: JSONObject) {
                    ResponseHandler.ResponseHandlerHelper.handle(this, jsonRes)
                    fetchTransactions(jsonRes)
                }

            })
        })
    }

    /**
     * Parses an NPWAGSL reply into ServiceInfo rows. STCODE 0 means success, and STMSG then holds
     * either an array of services or one object, both read with the same keys. A non-empty result
     * replaces the other service table, and the return value is the filtered reload from the
     * database, so only rows with ub 1 come back. A non-zero STCODE shows STMSG as an error and
     * returns null; a missing key or a wrong type is caught and also returns null.
     */
    private fun parseServiceList(jsonRes: JSONObject): ArrayList<ServiceInfo>? {
        val operatorList = ArrayList<ServiceInfo>()
        try {
            val pcode = jsonRes.getInt("STCODE")
            if (pcode == 0) {
                val serviceCode = jsonRes.get("STMSG")
                if (serviceCode is JSONArray) {
                    val jsonArray = jsonRes.getJSONArray("STMSG")
                    for (j in 0 until jsonArray.length()) {
                        val object1 = jsonArray.getJSONObject(j)
                        val site = ServiceInfo()
                        val serviceId = object1.getString("SERID")
                        val oprid = object1.getString("OPRID")
                        val serMode = object1.getString("SERMODE")
                        val serName = object1.getString("SERNAME")
                        val sertype = object1.getString("SERTYPE")
                        val serCode = object1.getString("SERCODE")
                        val remark = object1.getString("REM")
                        val ub = object1.getInt("UB")
                        site.serviceId = serviceId
                        site.operatorId = oprid
                        site.serviceMode = serMode
                        site.serviceName = serName
                        site.serviceType = sertype
                        site.serviceCode = serCode
                        site.remark = remark
                        site.ubServices = ub
                        operatorList.add(site)
                    }
                } else {
                    val site = ServiceInfo()
                    val I_jsonObject = jsonRes.getJSONObject("STMSG")
                    val serviceId = I_jsonObject.getString("SERID")
                    val oprid = I_jsonObject.getString("OPRID")
                    val serMode = I_jsonObject.getString("SERMODE")
                    val serName = I_jsonObject.getString("SERNAME")
                    val sertype = I_jsonObject.getString("SERTYPE")
                    val serCode = I_jsonObject.getString("SERCODE")
                    val remark = I_jsonObject.getString("REM")
                    val ub = I_jsonObject.getInt("UB")
                    site.serviceId = serviceId
                    site.operatorId = oprid
                    site.serviceMode = serMode
                    site.serviceName = serName
                    site.serviceType = sertype
                    site.serviceCode = serCode
                    site.remark = remark
                    site.ubServices = ub
                    operatorList.add(site)
                }
                // The table is cleared only when there are new rows, so an empty parse keeps the
                // stored services.
                if (operatorList.size > 0) {
                    dbHelper.clearTable(dbHelper.otherServiceTable)
                    dbHelper.insertServices(dbHelper.otherServiceTable, operatorList)
                }
                return loadOperatorsFromDb()
            }
            showErrorDialog(this, jsonRes.getString("STMSG"), R.drawable.nperror)
            return null
        } catch (exception: Exception) {
            exception.printStackTrace()
            return null
        }
    }


    /**
     * Reads every row of the other service table and keeps those whose ub flag is 1. It returns
     * the field, not the local list: with zero matches the field keeps what it held before, such
     * as the empty list set in onCreate.
     */
    private fun loadOperatorsFromDb(): ArrayList<ServiceInfo>? {
        var cursor: Cursor? = null
        try {
            val query = "Select * From " + dbHelper.otherServiceTable
            cursor = dbHelper.queryRaw(query)
            val operatorList = ArrayList<ServiceInfo>()
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    val serviceId = cursor.getString(cursor.getColumnIndex(dbHelper.colServiceId))
                    val serviceName = cursor.getString(cursor.getColumnIndex(dbHelper.colServiceName))
                    val serviceCode = cursor.getString(cursor.getColumnIndex(dbHelper.colSmsCode))
                    val info = ServiceInfo()
                    info.serviceId = serviceId
                    info.serviceName = serviceName
                    info.serviceCode = serviceCode
                    info.serviceMode = (cursor.getString(cursor.getColumnIndex(dbHelper.colServiceMode)))
                    info.ubServices = (cursor.getInt(cursor.getColumnIndex(dbHelper.colUbServices)))
                    if (info.ubServices == 1) {
                        operatorList.add(info)
                    }
                } while (cursor.moveToNext())
                if (operatorList.size > 0) {
                    this.operatorList = operatorList
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        } finally {
            cursor!!.close()
            dbHelper.close()
        }
        return this.operatorList
    }

    lateinit var operatorTextView: TextView
    private lateinit var operatorRecycler: RecyclerView
    /**
     * Builds a new dialog on each call and points operatorRecycler at its list, which
     * setupOperatorList later refills. With no operators, the search box is hidden and a
     * no-operator label is shown instead of the list.
     */
    fun showOperatorDialog(view: TextView) {
        operatorDialog = Dialog(this, R.style.NPDialogSlideAnim)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            operatorDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } else {
            operatorDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        operatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        operatorDialog.setContentView(R.layout.select_opertor)
        operatorDialog.setCancelable(true)
        val searchOperator = operatorDialog.findViewById<EditText>(R.id.dialog_et_operator)
        operatorRecycler = operatorDialog.findViewById<RecyclerView>(R.id.dialog_operator)
        val nooperator = operatorDialog.findViewById<TextView>(R.id.dialog_et_nooperator)
        // The watcher gets this activity so it can query its helper and swap the dialog's list.
        searchOperator.addTextChangedListener(OperatorTextWatcher(searchOperator, this))
        // Keeps the soft keyboard hidden when the dialog opens.
        operatorDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        if (operatorList!!.size > 0) {
            operatorAdapter = LinearItemAdapter(this, operatorList!!, "Report")
            val linearLayoutManager1 = LinearLayoutManager(this)
            operatorRecycler.layoutManager = linearLayoutManager1
            operatorRecycler.itemAnimator = DefaultItemAnimator()
            operatorRecycler.adapter = operatorAdapter
        } else {
            searchOperator.visibility = View.GONE
            nooperator.visibility = View.VISIBLE
        }
        operatorDialog.show()
    }

    /**
     * Filters the operator dialog as the user types. From three characters on, it queries the
     * table for names that contain the text; one or two characters change nothing, and clearing
     * the box restores the full operatorList.
     */
    private class OperatorTextWatcher(private val searchText: EditText, private val report: NPOtherUtilitytransactionReport) : TextWatcher {
        /**
         * Set once the not-found dialog has shown, so repeated misses while typing raise it only
         * once.
         */
        private var notFoundShown = false

        override fun afterTextChanged(s: Editable) {
            val data_search = searchText.text.toString()
            // Empty text restores the full list, as onTextChanged also does at length zero.
            if (data_search == "") {
                try {
                    report.setupOperatorList(report.operatorList!!)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val searchOperator = s.toString()
            Log.d("text", "" + searchOperator)
            val searchCount = searchOperator.length
            if (searchCount >= 3) {
                var cursor: Cursor? = null
                try {
                    // quotes are doubled so the typed text stays inside the SQL string literal
                    val searchQuery = "Select * From " + report.dbHelper.otherServiceTable + " Where " + report.dbHelper.colServiceName + " like '%" + s.toString().replace("'", "''") + "%'"
                    cursor = report.dbHelper.queryRaw(searchQuery)
                    val operatorList = ArrayList<ServiceInfo>()
                    if (cursor != null && cursor.count > 0) {
                        cursor.moveToFirst()
                        do {
                            val serviceId = cursor.getString(cursor.getColumnIndex(report.dbHelper.colServiceId))
                            val serviceName = cursor.getString(cursor.getColumnIndex(report.dbHelper.colServiceName))
                            val serviceCode = cursor.getString(cursor.getColumnIndex(report.dbHelper.colSmsCode))
                            val info = ServiceInfo()
                            info.serviceId = serviceId
                            info.serviceName = serviceName
                            info.serviceCode = serviceCode
                            info.serviceMode = (cursor.getString(cursor.getColumnIndex(report.dbHelper.colServiceMode)))
                            info.ubServices=(cursor.getInt(cursor.getColumnIndex(report.dbHelper.colUbServices)))
                            // Unlike loadOperatorsFromDb, every matching row is kept, whatever its
                            // ub flag.
                            operatorList.add(info)
                        } while (cursor.moveToNext())
                        // The list is only replaced when there are matches. When nothing matches,
                        // the error dialog is shown once, until a search matches again, and the
                        // previous list stays.
                        if (operatorList.size > 0) {
                            notFoundShown = false
                            report.setupOperatorList(operatorList)
                        }
                    } else if (!notFoundShown) {
                        notFoundShown = true
                        report.showErrorDialog(report, "Operator Not Found,Please try after sometime or Invalid Operator Character", R.drawable.nperror)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                } finally {
                    cursor!!.close()
                    report.dbHelper.close()
                }
            } else if (searchCount == 0) {
                // Clearing the box shows the full ub-filtered list again.
                report.setupOperatorList(report.operatorList!!)
            }
        }

    }

    /**
     * Swaps in a new adapter over the given list; an empty list is ignored, so the current rows
     * stay. It needs operatorRecycler, which is set only once showOperatorDialog has run.
     */
    private fun setupOperatorList(operatorList: ArrayList<ServiceInfo>) {
        if (operatorList.size > 0) {
            operatorAdapter = LinearItemAdapter(this, operatorList, "Report")
            val linearLayoutManager1 = LinearLayoutManager(this)
            operatorRecycler.layoutManager = linearLayoutManager1
            operatorRecycler.itemAnimator = DefaultItemAnimator()
            operatorRecycler.adapter = operatorAdapter
        }
    }

    /**
     * Parses an NPWAUBTR reply with the same STCODE and STMSG shape as parseServiceList, adding
     * each row to transactionList. When that list is non-empty, it is handed over through
     * AppState.serviceList, NPOtherSerreport is started and this screen finishes. A non-zero
     * STCODE shows STMSG as an error instead.
     */
    private fun fetchTransactions(jsonRes: JSONObject): ArrayList<ServiceInfo>? {
        try {
            val pcode = jsonRes.getInt("STCODE")
            if (pcode == 0) {
                val serviceCode = jsonRes.get("STMSG")
                if (serviceCode is JSONArray) {
                    val jsonArray = jsonRes.getJSONArray("STMSG")
                    for (j in 0 until jsonArray.length()) {
                        val object1 = jsonArray.getJSONObject(j)
                        val site = ServiceInfo()
                        val trnno = object1.getString("TRNNO")
                        val trndate = object1.getString("TRNDATE")
                        val serviceId = object1.getString("SERID")
                        val proid = object1.getString("PROID")
                        val serName = object1.getString("SERNAME")
                        val sertype = object1.getString("SERTYPE")
                        val custno = object1.getString("CUSTNO")
                        val amount = object1.getString("AMT")
                        val oprid = object1.getString("OPRID")
                        val statusdesc = object1.getString("STTDSC")
                        val statusmsg = object1.getString("STTMSG")
                        site.trnNo = trnno
                        site.trnDate = trndate
                        site.serviceId = serviceId
                        site.providerId = proid
                        site.serviceName = serName
                        site.serType = sertype
                        site.customerNo = custno
                        site.amount = amount
                        site.operatorId = oprid
                        site.statusDesc = statusdesc
                        site.statusMsg = statusmsg
                        transactionList.add(site)
                    }
                } else {
                    val site = ServiceInfo()
                    val I_jsonObject = jsonRes.getJSONObject("STMSG")
                    val trnno = I_jsonObject.getString("TRNNO")
                    val trndate = I_jsonObject.getString("TRNDATE")
                    val serviceId = I_jsonObject.getString("SERID")
                    val proid = I_jsonObject.getString("PROID")
                    val serName = I_jsonObject.getString("SERNAME")
                    val sertype = I_jsonObject.getString("SERTYPE")
                    val custno = I_jsonObject.getString("CUSTNO")
                    val amount = I_jsonObject.getString("AMT")
                    val oprid = I_jsonObject.getString("OPRID")
                    val statusdesc = I_jsonObject.getString("STTDSC")
                    val statusmsg = I_jsonObject.getString("STTMSG")
                    site.trnNo = trnno
                    site.trnDate = trndate
                    site.serviceId = serviceId
                    site.providerId = proid
                    site.serviceName = serName
                    site.serType = sertype
                    site.customerNo = custno
                    site.amount = amount
                    site.operatorId = oprid
                    site.statusDesc = statusdesc
                    site.statusMsg = statusmsg
                    transactionList.add(site)
                }
                if (transactionList.size > 0) {
                    // The next screen gets the rows from shared state, not from the intent.
                    AppState.serviceList = transactionList
                    val intent1 = Intent(this, NPOtherSerreport::class.java)
                    intent1.putExtra("page_type", pageType)
                    startActivity(intent1)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                }
            } else {
                showErrorDialog(this, jsonRes.getString("STMSG"), R.drawable.nperror)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return null
    }

    /**
     * Called when an operator is chosen: it closes the dialog, stores the code for SERCODE and
     * puts the name on the label.
     */
    override fun onResult(providerCode: String, providerName: String) {
        ResultCallback.Defaults.onResult(this, providerCode, providerName)
        operatorDialog.dismiss()
        serviceCode = providerCode
        operatorTextView.text = providerName
    }

    /**
     * Returns to the report list after the default back handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPReportList::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
