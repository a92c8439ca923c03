/*
 * Runs a screen where the user picks a date range, a transaction status and an operator, then
 * sends a report request to a SOAP service and, when rows come back, opens NPSerreport with them.
 * Operators come from a local table filled by a service-list request; only rows whose UB flag is 1
 * are listed, and the search box queries that table directly. The screen's state lives in the
 * activity's fields: date parts, status id, service code and operator list. Static-style helpers
 * in the companion object read and write these fields through the activity they receive. The
 * operator dialog must be opened before any search, list refresh or operator pick, because it
 * creates the dialog and RecyclerView those steps use.
 */
package com.nornenix

import android.app.DatePickerDialog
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
import android.widget.DatePicker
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
import java.util.Arrays
import java.util.Calendar
import java.util.Objects

/**
 * Implements ResultCallback so that picking an operator comes back through onResult.
 */
class NPUtilitytransactionReport : MainActivity(), ResultCallback {
    private lateinit var selectedDate: String
    /**
     * Date parts keep one-based months, so January is 1. The pickers add or subtract one to match
     * Calendar's zero-based months.
     */
    private var fromYear = 0
    private var fromDay = 0
    private var toDay = 0
    private var toYear = 0
    /**
     * Set to 0 when the "pagenm" extra equals the utilityreport string, and to 1 otherwise. It
     * stays 0 when there is no extra. It is sent as OU in both requests.
     */
    private var ouType = 0
    private var toMonth = 0
    private var fromMonth = 0
    private lateinit var operatorDialog: Dialog
    /**
     * Holds the last non-empty list of UB-flagged operators read from the table. onCreate sets it
     * to an empty list before the first load.
     */
    private var operatorList: ArrayList<ServiceInfo>? = null
    lateinit var operatorAdapter: LinearItemAdapter
    private lateinit var statusSpinner: Spinner
    /**
     * Maps each status label shown in the spinner to its id.
     */
    private lateinit var statusMap: HashMap<String, String>
    private lateinit var fromDate: String
    private lateinit var toDate: String
    lateinit var selectedOperatorView: TextView
    private lateinit var operatorRecycler: RecyclerView
    /**
     * Taken from the "pagenm" extra and passed on to the report screen as "page_type".
     */
    private var pageType = ""
    /**
     * Keeps "-1" until the report button looks up the selected label in statusMap.
     */
    private var statusId: String? = "-1"
    /**
     * Assigned only in onResult and sent as SERCODE in the report request.
     */
    private var serviceCode = ""
    /**
     * One list is reused across responses. It is cleared on each successful response, and the same
     * object is handed to AppState.serviceList.
     */
    private val transactionlst = ArrayList<ServiceInfo>()
    /**
     * Created when the activity is constructed. The database name is "NP" followed by
     * AppState.appName, and its version is AppState.version.
     */
    val database = ServiceDatabaseHelper(this, "NP" + AppState.appName, null, AppState.version)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npwallet_report)
        val newColor = ColorDrawable(Color.parseColor(AppState.colour))
        supportActionBar!!.setBackgroundDrawable(newColor)
        var operatorObject = ArrayList<ServiceInfo>()
        statusMap = HashMap()

        operatorList = ArrayList()
        val intent = intent
        // Without this extra, pageType stays empty and ouType stays 0.
        if (intent.hasExtra("pagenm")) {
            pageType = intent.getStringExtra("pagenm")!!
            ouType = if (pageType == resources.getString(R.string.utilityreport)) {
                0
            } else {
                1
            }
        }

        val mobileNo: EditText
        val fromDateView: TextView
        val toDateView: TextView
        statusSpinner = findViewById(R.id.wallet_status)
        fromDateView = findViewById(R.id.setwalletFromdate)
        toDateView = findViewById(R.id.setwalletTodate)
        selectedOperatorView = findViewById(R.id.txt_oprlist)
        val reportButton = findViewById<Button>(R.id.btn_walletreport)
        mobileNo = findViewById(R.id.mobileno)
        // The operator row is shown and the mobile number field is hidden. The report button still
        // receives that field.
        findViewById<LinearLayout>(R.id.ll_opr).visibility = View.VISIBLE
        mobileNo.visibility = View.GONE
        val statusOptions = resources.getStringArray(R.array.np_statusOption)
        // This local value shadows the statusId field. The field changes only when the report
        // button is clicked.
        val statusId = resources.getStringArray(R.array.np_statusID)
        val statusList = ArrayList(Arrays.asList(*statusOptions))

        selectedOperatorView.setOnClickListener { openOperatorDialog(this, it) }
        // The two resource arrays are paired by index. For example, the label at index 2 maps to
        // the id at index 2, so their orders must match.
        for (count in statusOptions.indices) {
            statusMap[statusOptions[count]] = statusId[count]
        }
        val statusAdapter = SuggestionAdapter(this, R.layout.np_listview_raw, R.id.desc, statusList)
        statusSpinner.adapter = statusAdapter
        val from = Calendar.getInstance()
        fromYear = from.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so March comes back as 2 and is stored as 3.
        fromMonth = from.get(Calendar.MONTH) + 1
        fromDay = from.get(Calendar.DAY_OF_MONTH)
        toYear = fromYear
        toMonth = fromMonth
        toDay = fromDay

        // Dates are written as day/month/year without zero padding. For example, day 5 of month 3
        // becomes "5/3/" followed by the year. Both views start on today's date.
        fromDate = fromDay.toString() + "/" + fromMonth + "/" + fromYear
        toDate = "$toDay/$toMonth/$toYear"
        selectedDate = fromDay.toString() + "/" + fromMonth + "/" + fromYear
        fromDateView.text = selectedDate
        toDateView.text = selectedDate

        fromDateView.setOnClickListener { showFromDatePicker(this, fromDateView, it) }
        toDateView.setOnClickListener { showToDatePicker(this, toDateView, it) }
        try {
            // no cached operators yet: fetch the service list from the server
            if (loadOperatorsFromDb()!!.size <= 0) {
                // This error dialog appears before the fetch starts, so the user sees it even when
                // the fetch then succeeds.
                showErrorDialog(this, "Operator Not Found,Please try after sometime or Invalid Operator Character", R.drawable.nperror)
                // The response goes through handleServiceList to parseServiceList. That method
                // refreshes the table and returns the filtered list, and a null or empty result
                // shows "Empty Data".
                callSoapService("<REQTYPE>NPWAGSL</REQTYPE><OU>$ouType</OU>", "NPWA_GetServiceList", "AppService.asmx", this, object : ResponseHandler {
                    override fun handle(response: JSONObject) {
                        if (handleServiceList(this@NPUtilitytransactionReport, response).isNullOrEmpty()) {
                            showErrorDialog(this@NPUtilitytransactionReport, "Empty Data", R.drawable.nperror)
                        }
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Click handling lives in the companion object, which reads the date views' text at the
        // moment of the click.
        reportButton.setOnClickListener { onReportButtonClick(this, fromDateView, toDateView, mobileNo, it) }
    }

    /**
     * Turns a service-list response into operators, replaces the operator table with them, and
     * returns the re-read, UB-filtered list. It returns null when STCODE is not 0 or when parsing
     * throws.
     */
    private fun parseServiceList(response: JSONObject): ArrayList<ServiceInfo>? {
        val operators = ArrayList<ServiceInfo>()
        try {
            if (response.getInt("STCODE") == 0) {
                // STMSG is either an array of entries or a single object. Both shapes fill the
                // same fields.
                if (response.get("STMSG") is JSONArray) {
                    val dataArray = response.getJSONArray("STMSG")
                    for (i in 0 until dataArray.length()) {
                        val dataObject = dataArray.getJSONObject(i)
                        val operator = ServiceInfo()
                        operator.serviceId = dataObject.getString("SERID")
                        operator.operatorId = dataObject.getString("OPRID")
                        operator.serviceMode = dataObject.getString("SERMODE")
                        operator.serviceName = dataObject.getString("SERNAME")
                        operator.serviceType = dataObject.getString("SERTYPE")
                        operator.serviceCode = dataObject.getString("SERCODE")
                        operator.remarks = dataObject.getString("REM")
                        // UB is stored as an int. Only entries with the value 1 survive
                        // loadOperatorsFromDb.
                        operator.ubServices = dataObject.getInt("UB")
                        operators.add(operator)
                    }
                } else {
                    val dataObject = response.getJSONObject("STMSG")
                    val operator = ServiceInfo()
                    operator.serviceId = dataObject.getString("SERID")
                    operator.operatorId = dataObject.getString("OPRID")
                    operator.serviceMode = dataObject.getString("SERMODE")
                    operator.serviceName = dataObject.getString("SERNAME")
                    operator.serviceType = dataObject.getString("SERTYPE")
                    operator.serviceCode = dataObject.getString("SERCODE")
                    operator.remarks = dataObject.getString("REM")
                    operator.ubServices = dataObject.getInt("UB")
                    operators.add(operator)
                }

                // The table is wiped and refilled only when at least one entry was parsed. An
                // empty array keeps the old rows.
                if (operators.size > 0) {
                    // ----------Delete All record from OperatorTabel------------//
                    database.clearTable(database.operatorTable)
                    database.insertServices(database.operatorTable, operators)
                }
                // The result is read back from the table rather than taken from the parsed list.
                // If no row has UB 1, the earlier operatorList is returned.
                return loadOperatorsFromDb()
            } else {
                // When STCODE is not 0, STMSG carries the message to show.
                showErrorDialog(this, response.getString("STMSG"), R.drawable.nperror)
                return null
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    // Separate function for loading operators
    private fun loadOperatorsFromDb(): ArrayList<ServiceInfo>? {
        var cursor: Cursor? = null
        try {
            cursor = database.queryRaw("Select * From " + database.operatorTable)
            var operators = ArrayList<ServiceInfo>()

            if (cursor != null) {
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        val sno = cursor.getString(cursor.getColumnIndex(database.colServiceId))
                        val snm = cursor.getString(cursor.getColumnIndex(database.colServiceName))
                        val smc = cursor.getString(cursor.getColumnIndex(database.colSmsCode))

                        val operator = ServiceInfo()
                        operator.serviceId = sno
                        operator.serviceName = snm
                        operator.serviceCode = smc
                        operator.serviceMode = cursor.getString(cursor.getColumnIndex(database.colServiceMode))
                        operator.ubServices = cursor.getInt(cursor.getColumnIndex(database.colUbServices))
                        // only operators flagged for utility bills are listed
                        if (operator.ubServices == 1) {
                            operators.add(operator)
                        }
                    } while (cursor.moveToNext())

                    // operatorList is replaced only when at least one flagged row exists.
                    // Otherwise it keeps its previous value, such as the empty list set in
                    // onCreate.
                    if (operators.size > 0) {
                        operatorList = operators
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The cursor and the database helper are closed after every load.
            cursor!!.close()
            database.close()
        }
        return operatorList
    }

    /**
     * An empty list leaves the RecyclerView as it was. operatorRecycler must already exist, and
     * only showOperatorDialog creates it.
     */
    private fun populateOperatorList(operators: ArrayList<ServiceInfo>) {
        if (operators.size > 0) {
            operatorAdapter = LinearItemAdapter(this, operators, "Report")
            operatorRecycler.layoutManager = LinearLayoutManager(this)
            operatorRecycler.itemAnimator = DefaultItemAnimator()
            operatorRecycler.adapter = operatorAdapter
        }
    }

    // Separate function for handling transaction response
    private fun handleTransactionResponse(response: JSONObject): ArrayList<ServiceInfo>? {
        try {
            if (response.getInt("STCODE") == 0) {
                // Clearing first stops rows from an earlier response from piling up with the new
                // ones.
                if (transactionlst.size > 0) {
                    transactionlst.clear()
                }

                // STMSG is either an array of transactions or a single object. Both shapes map the
                // same keys.
                if (response.get("STMSG") is JSONArray) {
                    val dataArray = response.getJSONArray("STMSG")
                    for (i in 0 until dataArray.length()) {
                        val dataObject = dataArray.getJSONObject(i)
                        val serviceInfo = ServiceInfo().apply {
                            transactionNo = dataObject.getString("TRNNO")
                            transactionDate = dataObject.getString("TRNDATE")
                            serviceId = dataObject.getString("SERID")
                            productId = dataObject.getString("PROID")
                            serviceName = dataObject.getString("SERNAME")
                            serviceTypeName = dataObject.getString("SERTYPE")
                            customerNo = dataObject.getString("CUSTNO")
                            amount = dataObject.getString("AMT")
                            operatorId = dataObject.getString("OPRID")
                            statusDescription = dataObject.getString("STTDSC")
                            statusMessage = dataObject.getString("STTMSG")
                        }
                        transactionlst.add(serviceInfo)
                    }
                } else {
                    val dataObject = response.getJSONObject("STMSG")
                    val serviceInfo = ServiceInfo().apply {
                        transactionNo = dataObject.getString("TRNNO")
                        transactionDate = dataObject.getString("TRNDATE")
                        serviceId = dataObject.getString("SERID")
                        productId = dataObject.getString("PROID")
                        serviceName = dataObject.getString("SERNAME")
                        serviceTypeName = dataObject.getString("SERTYPE")
                        customerNo = dataObject.getString("CUSTNO")
                        amount = dataObject.getString("AMT")
                        operatorId = dataObject.getString("OPRID")
                        statusDescription = dataObject.getString("STTDSC")
                        statusMessage = dataObject.getString("STTMSG")
                    }
                    transactionlst.add(serviceInfo)
                }

                // The app moves to the report screen only when there are rows. An empty array
                // leaves the user on this screen with no message.
                if (transactionlst.size > 0) {
                    AppState.serviceList = transactionlst
                    val i = Intent(this, NPSerreport::class.java).apply {
                        putExtra("page_type", pageType)
                    }
                    startActivity(i)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    // finish() closes this screen once the report screen has started.
                    finish()
                }
            } else {
                // When STCODE is not 0, STMSG is shown as the error text.
                showErrorDialog(this, response.getString("STMSG"), R.drawable.nperror)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    /**
     * Builds a new dialog on every call. It reassigns operatorRecycler and operatorAdapter, which
     * populateOperatorList and the search watcher rely on afterwards.
     */
    fun showOperatorDialog(selectedOperatorView: TextView) {
        operatorDialog = Dialog(this, R.style.NPDialogSlideAnim)

        // Both branches set the same transparent background. They differ only in how a null window
        // is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            Objects.requireNonNull<Window>(operatorDialog.window).setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        else
            operatorDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        operatorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        operatorDialog.setContentView(R.layout.select_opertor)
        operatorDialog.setCancelable(true)
        val operatorEditText = operatorDialog.findViewById<EditText>(R.id.dialog_et_operator)
        operatorRecycler = operatorDialog.findViewById<View>(R.id.dialog_operator) as RecyclerView
        val noOperator = operatorDialog.findViewById<TextView>(R.id.dialog_et_nooperator)
        operatorEditText.addTextChangedListener(OperatorSearchWatcher(operatorEditText, this))
        // The keyboard stays hidden when the dialog opens.
        operatorDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // With no operators, the search box is hidden and the "no operator" text is shown instead.
        if (this.operatorList!!.size > 0) {
            operatorAdapter = LinearItemAdapter(this, this.operatorList!!, "Report")
            operatorRecycler.setLayoutManager(LinearLayoutManager(this))
            operatorRecycler.itemAnimator = DefaultItemAnimator()
            operatorRecycler.adapter = operatorAdapter
        } else {
            operatorEditText.visibility = View.GONE
            noOperator.visibility = View.VISIBLE
        }
        operatorDialog.show()
    }


    /**
     * Dismissing needs operatorDialog, so showOperatorDialog must have run first. The code becomes
     * serviceCode, and the text replaces the operator label.
     */
    override fun onResult(serviceCode: String, displayText: String) {
        ResultCallback.Defaults.onResult(this, serviceCode, displayText)
        operatorDialog.dismiss()
        this.serviceCode = serviceCode
        selectedOperatorView.text = displayText
    }

    /**
     * super finishes this screen, then the report list screen is opened with a reverse slide.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, NPReportList::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    /**
     * Filters the operator dialog by the typed text. Three or more characters query the table, and
     * empty text restores the full operatorList. Lengths of one or two characters change nothing.
     */
    class OperatorSearchWatcher(private val text: EditText, private val report: NPUtilitytransactionReport) : TextWatcher {
        /**
         * Lets the not-found dialog appear once for a run of failed searches.
         */
        private var notFoundShown = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val writtenText = s.toString()
            Log.d("text", "" + writtenText)
            val textLength = writtenText.length
            if (text != null) {

                // search the local operator table once at least three characters are typed
                if (writtenText.length >= 3) {
                    var cursor: Cursor? = null
                    try {
                        // Single quotes are doubled, so typing ab'c searches for ab''c. Unlike
                        // loadOperatorsFromDb, these rows are not filtered by the UB flag.
                        val sql = "Select * From " + report.database.operatorTable + " Where " + report.database.colServiceName + " like '%" + s.toString().replace("'", "''") + "%'"
                        cursor = report.database.queryRaw(sql)
                        val operators = ArrayList<ServiceInfo>()
                        if (cursor != null && cursor.count > 0) {
                            cursor.moveToFirst()
                            do {
                                val sno = cursor.getString(cursor.getColumnIndex(report.database.colServiceId))
                                val snm = cursor.getString(cursor.getColumnIndex(report.database.colServiceName))
                                val smc = cursor.getString(cursor.getColumnIndex(report.database.colSmsCode))
                                val operator = ServiceInfo()
                                operator.serviceId = sno
                                operator.serviceName = snm
                                operator.serviceCode = smc
                                operator.serviceMode = cursor.getString(cursor.getColumnIndex(report.database.colServiceMode))
                                operator.ubServices = cursor.getInt(cursor.getColumnIndex(report.database.colUbServices))
                                operators.add(operator)
                            } while (cursor.moveToNext())

                            if (operators.size > 0) {
                                notFoundShown = false
                                showOperatorList(report, operators)
                            }
                        } else if (!notFoundShown) {
                            // Shown once for a run of non-matching searches, until a search
                            // matches again.
                            notFoundShown = true
                            report.showErrorDialog(report, "Operator Not Found,Please try after sometime or Invalid Operator Character", R.drawable.nperror)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        // The cursor and the database helper are closed after every search.
                        cursor!!.close()
                        report.database.close()
                    }

                } else if (textLength == 0) {
                    showOperatorList(report, getOperatorList(report) as ArrayList<ServiceInfo>)
                }
            }
        }

        /**
         * Reads the field's current text rather than s and restores the full list when it is
         * empty.
         */
        override fun afterTextChanged(s: Editable?) {
            val writtenText = text.text.toString()
            if (writtenText == "") {
                try {
                    showOperatorList(report, getOperatorList(report) as ArrayList<ServiceInfo>)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Helpers that take the activity explicitly. Being inside the class, they can read and write
     * its private fields.
     */
    private companion object {
        fun getOperatorList(report: NPUtilitytransactionReport) = report.operatorList

        fun showOperatorList(report: NPUtilitytransactionReport, operators: ArrayList<ServiceInfo>) {
            report.populateOperatorList(operators)
        }

        fun handleServiceList(report: NPUtilitytransactionReport, response: JSONObject) = report.parseServiceList(response)

        fun handleReportResponse(report: NPUtilitytransactionReport, response: JSONObject) = report.handleTransactionResponse(response)

        fun openOperatorDialog(report: NPUtilitytransactionReport, v: View) {
            report.showOperatorDialog(report.selectedOperatorView)
        }

        /**
         * DatePickerDialog expects a zero-based month, so one is subtracted from the stored month.
         */
        fun showFromDatePicker(report: NPUtilitytransactionReport, fromDateView: TextView, it: View) {
            DatePickerDialog(report, { picker, y, m, d -> onFromDateSet(report, fromDateView, picker, y, m, d) },
                report.fromYear, report.fromMonth - 1, report.fromDay).show()
        }

        /**
         * The picker reports a zero-based month. For example, picking day 5 with month 2 stores
         * fromMonth 3 and shows "5/3/" followed by the year.
         */
        fun onFromDateSet(report: NPUtilitytransactionReport, fromDateView: TextView, picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
            report.fromDay = dayOfMonth
            report.fromMonth = month + 1
            report.fromYear = year
            fromDateView.text = "${report.fromDay}/${report.fromMonth}/${report.fromYear}"
        }

        /**
         * The same month conversion as the from-date picker, applied to the end date.
         */
        fun showToDatePicker(report: NPUtilitytransactionReport, toDateView: TextView, it: View) {
            DatePickerDialog(report, { picker, y, m, d -> onToDateSet(report, toDateView, picker, y, m, d) },
                report.toYear, report.toMonth - 1, report.toDay).show()
        }

        /**
         * Stores the end date with a one-based month and shows it as day/month/year.
         */
        fun onToDateSet(report: NPUtilitytransactionReport, toDateView: TextView, picker: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
            report.toDay = dayOfMonth
            report.toMonth = month + 1
            report.toYear = year
            toDateView.text = "${report.toDay}/${report.toMonth}/${report.toYear}"
        }

        /**
         * Builds and sends the report request from the spinner, the two date texts and the stored
         * serviceCode and ouType.
         */
        fun onReportButtonClick(report: NPUtilitytransactionReport, fromDateView: TextView, toDateView: TextView, mobileNo: EditText, it: View) {
            // The position is negative only when nothing is selected. The error is then shown on
            // the spinner's first child view.
            if (report.statusSpinner.selectedItemPosition < 0) {
                val errorText = report.statusSpinner.getChildAt(0) as TextView
                errorText.error = report.resources.getString(R.string.plsselectstatusoption)
                report.statusSpinner.requestFocus()
            } else {
                val status = report.statusSpinner.selectedItem.toString()
                // The selected label is turned into its id through statusMap.
                report.statusId = report.statusMap[status]
                // The dates sent are exactly the text shown, in the unpadded day/month/year form.
                report.fromDate = fromDateView.text.toString()
                report.toDate = toDateView.text.toString()
                val number = mobileNo.text.toString()

                report.callSoapService("<REQTYPE>NPWAUBTR</REQTYPE><FDT>${report.fromDate}</FDT><TDT>${report.toDate}</TDT><ST>${report.statusId}</ST><SERCODE>${report.serviceCode}</SERCODE><OU>${report.ouType}</OU>", "NPWA_UBTransactionRep", "AppService.asmx", report, object : ResponseHandler {
                    override fun handle(response: JSONObject) {
                        ResponseHandler.ResponseHandlerHelper.handle(this, response)
                        // Successful rows lead to NPSerreport, and a non-zero STCODE shows STMSG
                        // as an error.
                        handleReportResponse(report, response)
                    }
                })

            }
        }
    }

}
