/*
 * Builds a bill-payment form for one service at run time from a server-supplied field list, then
 * verifies the bill and pays it through callSoapService requests. onCreate reads the service id
 * from the intent and asks for the field list, and buildFieldList turns each entry into a tagged
 * text box or spinner in the detail container while recording it in fieldList. The verify and pay
 * buttons gather the form into a "FLDID|value$FLDID|value" string held in fieldData, which is
 * XML-escaped and sent as DATA. A verify reply either fills the amount field or opens a bill
 * dialog, and that dialog leads through a confirm dialog, and optionally a save-option-amount
 * call, to the payment request. Fields are matched to views only by the tags "FIELD"+FLDID and
 * "spinner"+FLDID, so the builders and every reader must use the same prefixes.
 */
package com.nornenix

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.nornenix.BeansLib.AppState
import com.nornenix.BeansLib.KeyValueBean
import com.nornenix.BeansLib.StatusBean
import com.nornenix.adpter.AmountAdapter
import com.nornenix.adpter.AmountSelectionListener
import com.nornenix.interface_.ResponseHandler

import java.util.ArrayList

import kotlin.text.equals
import kotlin.text.replace

import org.json.JSONArray
import org.json.JSONObject

/**
 * Being an AmountSelectionListener, the activity is handed to AmountAdapter in the bill dialog,
 * and the amounts ticked there arrive through onSelectionChanged.
 */
class NPUtilityDetails : MainActivity(), AmountSelectionListener {

    /**
     * Last form string built by collectFieldData, validateAndBuildData or resetFieldsAfterPayment;
     * it stays null until one of them succeeds. For example, text field 11 holding "123" and
     * spinner 12 on value "A" give "11|123$12|A".
     */
    var fieldData: String? = null
        private set
    /**
     * Adapter of the most recently created spinner; each addSpinnerField call replaces it.
     */
    private var spinnerAdapter: OptionAdapter? = null
    /**
     * Amount box of the bill dialog, bound in showBillDialog; as a lateinit it cannot be read
     * before a bill dialog has been built.
     */
    lateinit var amountEditText: EditText
    /**
     * Shows the amount plus the extra charge typed in ccfEditText, kept up to date by the text
     * watcher and by onSelectionChanged.
     */
    lateinit var totalAmountView: TextView
    /**
     * One StatusBean per server field, in server order, with remark = FLDID, ackCode = FLDNAME,
     * refId = FLDTYPE, retryCount = ISPF, statusCode = ISAF and isSuccess = (ISMND == 1); every
     * form walk below goes through this list.
     */
    private var fieldList = ArrayList<StatusBean>()
    /**
     * Charge box in the bill dialog whose number is added to the amount to give the total.
     */
    lateinit var ccfEditText: EditText
    lateinit var billDialog: Dialog
    /**
     * The text box tagged adjustableTag, assigned in buildFieldList only when hasPrimaryField ends
     * true; the verify reply writes BAMT into it.
     */
    lateinit var adjustableField: EditText
    /**
     * Tag ("FIELD" + FLDID) of the last field with ISAF 1; it stays empty when no field has that
     * flag.
     */
    private var adjustableTag: String = ""
    /**
     * Confirmation text built by setResultAndFinish and read as the confirm dialog's message.
     */
    private var detailsSummary: String = ""
    /**
     * BAMT from the last bill reply, kept as text so that onSelectionChanged can reset the amount
     * box to it.
     */
    private var billAmount: String = ""
    /**
     * Amount values ticked in the bill dialog; when it is not empty, confirming goes through
     * saveOptionAmount instead of paying straight away.
     */
    var selectedAmounts = ArrayList<String>()
        private set
    /**
     * Taken from the "pagenm" extra and handed back to the category screen on back; it also
     * decides whether the logo is hidden.
     */
    private var pageName: String = ""
    /**
     * Option list of the most recently created spinner; populateSpinner fills whichever list this
     * holds when a reply is handled.
     */
    private var spinnerOptions: OptionList? = null
    /**
     * Amount choices from AMTOPT, each with key = AMTNM and value = AMTVAL.
     */
    private var amountOptions = ArrayList<KeyValueBean>()
    private var serviceName2: String = ""
    /**
     * Sent as SID in the field-list, verify and payment requests; it stays empty when the intent
     * has no "serid".
     */
    var serviceId: String = ""
        private set
    /**
     * Views found by findCachedView, keyed by resource id, for the life of the activity.
     */
    private val viewCache = mutableMapOf<Int, View>()

    // Looks a view up once and keeps it by id.
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            // Only views that were found are stored, so an id that is missing is searched for
            // again on the next call instead of being remembered as absent.
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }


    init {
        val dbHelper = ServiceDatabaseHelper(this, "NP" + AppState.appName, null, AppState.version)
    }

    /**
     * The helpers here pass service replies on to instance methods and build the confirm dialog.
     */
    companion object {

        /**
         * Each on... helper only forwards the reply to the matching instance method of the
         * activity that the handler captured.
         */
        private fun onMasterListResponse(details: NPUtilityDetails, response: JSONObject) {
            details.populateSpinner(response)
        }

        private fun onBillFetched(details: NPUtilityDetails, response: JSONObject) {
            details.handleBillResponse(response)
        }

        private fun onPaymentResult(details: NPUtilityDetails, response: JSONObject) {
            details.handlePaymentResponse(response)
        }

        private fun onPaymentConfirmed(details: NPUtilityDetails, response: JSONObject) {
            details.sendBillPayment(response)
        }

        private fun onFieldListResponse(details: NPUtilityDetails, response: JSONObject) {
            details.buildFieldList(response)
        }

        /**
         * Pressing Yes either saves the ticked amount options under label (the REQID of the bill
         * reply) or sends the payment directly; view is not read.
         */
        private fun showConfirmDialog(
            details: NPUtilityDetails,
            label: String,
            view: View,
        ) {
            // Must run before setMessage below, which reads detailsSummary at build time; it also
            // copies the dialog amount into the adjustable field so that collectFieldData sends it
            // later.
            details.setResultAndFinish()
            com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(details)
                .setTitle(AppState.appName)
                .setMessage(details.detailsSummary)
                .setColoredCircle(ColorRes.dialogInfoBackgroundColor)
                .setDialogIconAndColor(DrawableRes.ic_dialog_info, ColorRes.white)
                .setCancelable(true)
                .setPositiveButtonText(details.getString(StringRes.dialog_yes_button))
                .setPositiveButtonbackgroundColor(ColorRes.dialogInfoBackgroundColor)
                .setPositiveButtonTextColor(ColorRes.white)
                .setNegativeButtonText(details.getString(StringRes.dialog_no_button))
                .setNegativeButtonbackgroundColor(ColorRes.dialogInfoBackgroundColor)
                .setNegativeButtonTextColor(ColorRes.white)
                .setPositiveButtonClick(object : com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure {
                    override fun exec() {
                        // Ticked amounts take the save-option-amount path, and its reply triggers
                        // the payment in sendBillPayment.
                        if (details.selectedAmounts.size > 0) {
                            // Joins the values with commas and no trailing comma, so ["100","250"]
                            // becomes "100,250".
                            val bld = StringBuilder()
                            for (i in details.selectedAmounts.indices) {
                                if (i == details.selectedAmounts.size - 1) {
                                    bld.append(details.selectedAmounts[i])
                                } else {
                                    bld.append(details.selectedAmounts[i]).append(",")
                                }
                            }
                            details.saveOptionAmount(bld.toString(), label)
                        } else {
                            try {
                                // A false result means a field was already marked with an error,
                                // so nothing is sent.
                                val data: Boolean = details.collectFieldData()
                                if (data) {
                                    // collectFieldData sets fieldData on every true result, so the
                                    // !! holds here.
                                    if (details.fieldData!!.length == 0) {
                                        val datas = details.resources.getString(StringRes.allfild)
                                        details.showErrorDialog(details, datas, DrawableRes.nperror)
                                    } else {
                                        // Same payment request as payBill; the trim removes spaces
                                        // and control characters at both ends before escaping.
                                        details.callSoapService(
                                            "<REQTYPE>NPWAUBP</REQTYPE><SID>"
                                                    + details.serviceId + "</SID><DATA>"
                                                    + details.escapeXml(details.fieldData!!.trim { it <= ' ' }) +
                                                    "</DATA>" +
                                                    "<LAT>"
                                                    + AppState.latitude +
                                                    "</LAT><LONG>" +
                                                    AppState.longitude +
                                                    "</LONG><GA>" +
                                                    AppState.accuracy +
                                                    "</GA>", "NPWA_UBBillPayment",
                                            "AppService.asmx", details,
                                            object : ResponseHandler {
                                                // The shared helper sees every reply first, then the
                                                // reply is routed to handlePaymentResponse.
                                                override fun handle(response: JSONObject) {
                                                    ResponseHandler.ResponseHandlerHelper.handle(this, response)
                                                    onPaymentResult(details, response)
                                                }
                                            })
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
                .setNegativeButtonClick(object : com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure {
                    // No closes the dialog and leaves the form and the ticks as they were.
                    override fun exec() {}
                })
                .show()
        }

        /**
         * Gives code outside this class static access to the private field collection.
         */
        @JvmStatic
        fun collectFieldDataFor(details: NPUtilityDetails): Boolean {
            return details.collectFieldData()
        }

        @JvmStatic
        fun saveOptionAmountFor(details: NPUtilityDetails, amounts: String, label: String) {
            details.saveOptionAmount(amounts, label)
        }
    }

    /**
     * Ordered store of spinner options; getOptions returns the backing list itself, which
     * OptionAdapter reads labels from by position.
     */
    class OptionList {
        private val options: ArrayList<Option> = ArrayList()

        /**
         * Uses ArrayList insertion, so index must lie between 0 and the current size;
         * populateSpinner inserts the placeholder at 0 and server entries after it, in order.
         */
        fun insertOption(index: Int, option: Option) {
            options.add(index, option)
        }

        fun getOption(index: Int): Option {
            return options[index]
        }

        fun getOptions(): ArrayList<Option> {
            return options
        }
    }

    /**
     * The count and getItem come from ArrayAdapter's own list, which populateSpinner fills with
     * addAll, while buildView takes labels from items; both must hold the same options in the same
     * order.
     */
    class OptionAdapter(
        context: Context,
        private val layoutId: Int,
        private val items: ArrayList<Option>,
    ) : ArrayAdapter<Option>(context, layoutId) {

        inner class ViewHolder {
            lateinit var textView: TextView
        }

        /**
         * Inflates a fresh row on every call and sets its desc TextView to the option label.
         */
        fun buildView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View =
                (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(layoutId, parent, false)
            val holder = ViewHolder().apply {
                textView = view.findViewById(IdRes.desc)
            }

            // The position indexes items directly, so items must be at least as long as the
            // adapter's count.
            val option = items[position]
            holder.textView.text = option.label

            return view
        }

        /**
         * The open drop-down list and the closed spinner use the same row layout.
         */
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
            buildView(position, convertView, parent)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            buildView(position, convertView, parent)

    }

    /**
     * label is what the user sees and value is what goes into the form string; the "--- Select
     * ---" placeholder has the value "".
     */
    class Option {
        var label: String? = null
        var value: String? = null
    }

    /**
     * Adds one padded text input inside its own LinearLayout to the detail container; any failure
     * is printed and the field is simply left out.
     */
    private fun addTextField(
        label: String,
        fieldId: String,
        inputType: Int,
        maxLength: Int,
    ) {
        try {
            val margin = this.resources.getDimensionPixelOffset(DimenRes.npactivity_horizontal_margin)
            val container = LinearLayout(this)
            val params = buildLayoutParams(0)

            val editText =
                TextInputEditText(this).apply {
                    // The tag is "FIELD" plus the id, so id 12 becomes "FIELD12"; an id that is
                    // exactly "FIELDPIN" is used as the tag unchanged.
                    tag = if (fieldId != "FIELDPIN") "FIELD" + fieldId else fieldId
                    this@apply.inputType = inputType
                    textSize = 14f
                    // Typing stops at MAXLEN characters.
                    filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
                    hint = label
                    setHintTextColor(resources.getColor(ColorRes.npblack))
                    maxLines = 1
                    setPadding(margin, margin, margin, margin)
                    layoutParams = params

                    // From API 21 the drawable is loaded with a theme argument of null; older
                    // versions use the deprecated single-argument call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        background =
                            resources.getDrawable(DrawableRes.np_edittext_background, null)
                    } else {
                        @Suppress("DEPRECATION")
                        background =
                            resources.getDrawable(DrawableRes.np_edittext_background)
                    }
                }

            val _margin = margin
            editText.setPadding(_margin, _margin, _margin, _margin)
            editText.layoutParams = params
            // The top padding on the wrapper puts space between fields.
            container.setPadding(0, margin, 0, 0)
            container.addView(editText)

            // If the container is missing, the cast throws and the catch below skips this field.
            val detailContainer =
                findCachedView(IdRes.detail_container) as LinearLayout
            detailContainer.addView(container)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds a label and an empty spinner tagged "spinner" + id, then asks the master-list service
     * for that field's options; every call replaces spinnerOptions and spinnerAdapter with new
     * objects.
     */
    private fun addSpinnerField(label: String, fieldId: String) {
        try {
            spinnerOptions = OptionList()

            val params = buildLayoutParams(0)
            val textView =
                TextView(this).apply {
                    text = label
                    layoutParams = params
                }

            (findCachedView(IdRes.detail_container) as LinearLayout).addView(
                textView, params)

            val spinner =
                Spinner(this).apply {
                    tag = "spinner" + fieldId
                    // The adapter starts on the empty option list and only gets rows once
                    // populateSpinner runs.
                    spinnerAdapter = OptionAdapter(context,
                            LayoutRes.np_listview_raw, spinnerOptions!!.getOptions())
                    adapter = spinnerAdapter

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        background =
                            resources.getDrawable(DrawableRes.npwhite_background_border, null)
                    } else {
                        @Suppress("DEPRECATION")
                        background =
                            resources.getDrawable(DrawableRes.npwhite_background_border)
                    }

                    // Height is 35 dp, so at a density of 2.0 the spinner is 70 px tall.
                    val height = dpToPx(35f, this@NPUtilityDetails)
                    layoutParams =
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, height)
                }

            (findCachedView(IdRes.detail_container) as LinearLayout).addView(spinner)
            // This spinner's list and adapter are captured here because a later addSpinnerField
            // may replace the fields before the reply arrives.
            val options = spinnerOptions
            val optionAdapter = spinnerAdapter

            try {
                callSoapService(
                    "<REQTYPE>NPWAUGML</REQTYPE>" +
                            "<FID>" + fieldId + "</FID>",
                    "NPWA_UBGetMasterList", "AppService.asmx", this,
                    object : ResponseHandler {
                        // The captured list and adapter are put back before populateSpinner, which
                        // reads the fields, so each reply fills its own spinner.
                        override fun handle(response: JSONObject) {
                            spinnerOptions = options
                            spinnerAdapter = optionAdapter
                            onMasterListResponse(this@NPUtilityDetails, response)
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Escapes the five XML special characters so a field value cannot break the request markup,
     * e.g. "A&B<1" becomes "A&amp;B&lt;1". Only the DATA values go through it.
     */
    private fun escapeXml(text: String): String {
        val sb = StringBuilder(text.length)
        for (ch in text) {
            // Escaping is done character by character, so "a<b" becomes "a&lt;b" and every other
            // character is copied as is.
            when (ch) {
                '&' -> sb.append("&amp;")
                '<' -> sb.append("&lt;")
                '>' -> sb.append("&gt;")
                '"' -> sb.append("&quot;")
                '\'' -> sb.append("&apos;")
                else -> sb.append(ch)
            }
        }
        return sb.toString()
    }

    /**
     * Scales by the display density and truncates, so 35 dp at 2.625 gives 91.875, which becomes
     * 91 px.
     */
    private fun dpToPx(dp: Float, context: Context): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            dp, context.resources.displayMetrics).toInt()
    }

    /**
     * A height of 0 gives full width with wrap-content height; any other height is used as a raw
     * pixel count.
     */
    private fun buildLayoutParams(height: Int): LinearLayout.LayoutParams {
        val params: LinearLayout.LayoutParams
        if (height != 0) {
            dpToPx(height.toFloat(), this)
            params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        } else {
            params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return params
    }

    /**
     * Checks required fields and builds fieldData from the current form, for payBill,
     * sendBillPayment and the confirm dialog. It returns false after marking the first required
     * field that is empty, and also when anything throws.
     */
    private fun collectFieldData(): Boolean {
        val cData = StringBuilder()
        return try {
            val rootView = findCachedView(IdRes.detail_container) as LinearLayout
            var i = 0
            while (i < fieldList.size) {
                val field = fieldList[i]
                // Types "master" and "choice", in any case, are spinners; every other type is a
                // text box found by its "FIELD" tag.
                if (!field.refId.equals("master", ignoreCase = true) &&
                    !field.refId.equals("choice", ignoreCase = true)
                ) {
                    val editText =
                        rootView.findViewWithTag<EditText>("FIELD" + field.remark)
                    if (fieldList[i].isSuccess) {
                        // Only mandatory (ISMND) fields are checked; an optional empty box still
                        // adds "id|" to the string.
                        if (editText.text.toString().length == 0) {
                            editText.error = "Enter " + field.ackCode
                            editText.requestFocus()
                            return false
                        }
                    }
                    cData.append(fieldList[i].remark).append("|")
                        .append(editText.text.toString()).append("$")
                } else {
                    val spinner =
                        rootView.findViewWithTag<Spinner>("spinner" + fieldList[i].remark)
                    if (field.isSuccess) {
                        // Position 0 is the placeholder, so a required spinner left on it fails.
                        if (spinner.selectedItemPosition == 0) {
                            (spinner.getChildAt(0) as TextView).error = "Message"
                            spinner.requestFocus()
                            return false
                        }
                    }
                    // A spinner with no items has no selected item, so this cast throws and the
                    // catch shows the error dialog.
                    cData.append(field.remark).append("|")
                        .append((spinner.selectedItem as Option).value).append("$")
                }
                i++
            }
            // Drops the trailing "$"; with an empty fieldList the end index is -1, so substring
            // throws and the method returns false through the catch.
            fieldData = cData.toString().substring(0, cData.length - 1)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorDialog(this, "Error Occured - Get Field Data",
                DrawableRes.nperror)
            false
        }
    }

    /**
     * Runs after a successful payment: it empties mandatory text boxes, puts mandatory spinners
     * back on the placeholder, then rebuilds fieldData from the cleared form. Optional fields keep
     * their values.
     */
    private fun resetFieldsAfterPayment() {
        val cData = StringBuilder()
        try {
            val rootView = findCachedView(IdRes.detail_container) as LinearLayout
            var isEmpty: Boolean
            for (i in fieldList.indices) {
                val field = fieldList[i]
                if (!field.refId.equals("master", ignoreCase = true) &&
                    !field.refId.equals("choice", ignoreCase = true)
                ) {
                    val editText =
                        rootView.findViewWithTag<EditText>("FIELD" + field.remark)
                    if (fieldList[i].isSuccess) {
                        // isEmpty is true here when the box holds text, and only then is the box
                        // cleared.
                        isEmpty = editText.text.toString().length > 0
                        if (isEmpty) {
                            editText.setText("")
                        }
                    }
                    cData.append(fieldList[i].remark).append("|")
                        .append(editText.text.toString()).append("$")
                } else {
                    val spinner =
                        rootView.findViewWithTag<Spinner>("spinner" + field.remark)
                    if (field.isSuccess) {
                        if (spinner.selectedItemPosition > 0) {
                            spinner.setSelection(0)
                        }
                    }
                    cData.append(field.remark).append("|")
                        .append((spinner.selectedItem as Option).value).append("$")
                }
            }
            // The catch turns a failure to rebuild the string into the same error dialog that
            // collectFieldData shows.
            fieldData = cData.toString().substring(0, cData.length - 1)
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorDialog(this, "Error Occured - Get Field Data",
                DrawableRes.nperror)
        }
    }

    /**
     * Asks for the service's field definitions; the reply builds the form in buildFieldList.
     */
    private fun fetchFieldList(serviceId: String) {
        try {
            callSoapService(
                "<REQTYPE>NPWAUGFL</REQTYPE>" +
                        "<SID>" + serviceId + "</SID>",
                "NPWA_UBGetFieldList", "AppService.asmx", this,
                object : ResponseHandler {
                    override fun handle(response: JSONObject) {
                        onFieldListResponse(this@NPUtilityDetails, response)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Action of the verify button: validates and builds fieldData, then sends the bill-verify
     * request, whose reply goes to handleBillResponse.
     */
    private fun verifyAndFetchBill() {
        try {
            if (!validateAndBuildData()) {
                return
            }
            // Blocks a request with an empty DATA and shows the "all fields" message instead.
            if (fieldData.isNullOrEmpty()) {
                showErrorDialog(this, resources.getString(StringRes.allfild), DrawableRes.nperror)
                return
            }
            // Location values are read from AppState at the moment the request is built.
            callSoapService(
                "<REQTYPE>NPWAUBBV</REQTYPE>" +
                        "<SID>" + serviceId + "</SID>" +
                        "<DATA>" + escapeXml(fieldData.orEmpty()) + "</DATA>" +
                        "<LAT>" + AppState.latitude + "</LAT><LONG>" + AppState.longitude + "</LONG><GA>" +
                        AppState.accuracy + "</GA>",
                "NPWA_UBBillVerify", "AppService.asmx", this,
                object : ResponseHandler {
                    override fun handle(response: JSONObject) {
                        ResponseHandler.ResponseHandlerHelper.handle(this, response)
                        onBillFetched(this@NPUtilityDetails, response)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Validation and string building for the verify request. It differs from collectFieldData in
     * three ways: text boxes are required when ISPF is 1, spinners when ISMND is 1, and fields
     * with ISAF 1 send "1" instead of what was typed.
     */
    private fun validateAndBuildData(): Boolean {
        val cData = StringBuilder()
        return try {
            val rootView = findCachedView(IdRes.detail_container) as LinearLayout
            for (i in fieldList.indices) {
                val field = fieldList[i]
                // Looked up for every field; for spinner rows it finds no view and is not used.
                val editText = rootView.findViewWithTag<EditText>("FIELD" + field.remark)
                if (!field.refId.equals("master", ignoreCase = true) &&
                    !field.refId.equals("choice", ignoreCase = true)
                ) {
                    // retryCount holds ISPF, which decides whether a text box is required during
                    // verify.
                    if (fieldList[i].retryCount == 1) {
                        if (editText.text.toString().length <= 0) {
                            editText.error = "Enter " + field.ackCode
                            editText.requestFocus()
                            return false
                        }
                    }
                } else {
                    val spinner =
                        rootView.findViewWithTag<Spinner>("spinner" + field.remark)
                    if (field.isSuccess) {
                        // Both -1, meaning no selection at all, and the placeholder at position 0
                        // fail this check.
                        if (spinner.selectedItemPosition <= 0) {
                            (spinner.getChildAt(0) as TextView).error = "Please Select " + field.ackCode
                            spinner.requestFocus()
                            return false
                        }
                    }
                }

                if (!field.refId.equals("master", ignoreCase = true) &&
                    !field.refId.equals("choice", ignoreCase = true)
                ) {
                    // statusCode holds ISAF, so amount field 7 is sent as "7|1" whatever the box
                    // shows.
                    if (field.statusCode == 1) {
                        cData.append(fieldList[i].remark).append("|").append("1").append("$")
                    } else {
                        cData.append(fieldList[i].remark).append("|")
                            .append(editText.text.toString()).append("$")
                    }
                } else {
                    val spinner =
                        rootView.findViewWithTag<Spinner>("spinner" + field.remark)
                    cData.append(field.remark).append("|")
                        .append((spinner.selectedItem as Option).value).append("$")
                }
            }
            // Drops the final "$"; an empty fieldList makes substring throw, and the catch returns
            // false.
            fieldData = cData.toString().substring(0, cData.length - 1)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorDialog(this, "Error Occured - Get Field Data",
                DrawableRes.nperror)
            false
        }
    }

    /**
     * billData is the BILLRESP object, obj the raw AMTOPT value (object or array), label the REQID
     * used later when saving amounts, and content the whole STMSG. A new dialog is built on every
     * call and replaces billDialog.
     */
    private fun showBillDialog(billData: JSONObject, obj: Any, label: String, content: JSONObject) {
        billDialog = Dialog(this, StyleIds.NPDialogSlideAnim).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(LayoutRes.np_billavnue_layout)
            setCancelable(true)
        }

        val billerName  = billDialog.findViewById<TextView>(IdRes.billername)
        val customerName = billDialog.findViewById<TextView>(IdRes.customername)
        val billDate     = billDialog.findViewById<TextView>(IdRes.billdate)
        val billPeriod   = billDialog.findViewById<TextView>(IdRes.billperiod)
        val billNumber   = billDialog.findViewById<TextView>(IdRes.billnumber)
        val dueDate      = billDialog.findViewById<TextView>(IdRes.duedate)
        amountEditText   = billDialog.findViewById(IdRes.tvtotalamount)
        val rvAmountOpts = billDialog.findViewById<RecyclerView>(IdRes.rvchekbox)
        totalAmountView  = billDialog.findViewById(IdRes.tvamountafterccf)
        ccfEditText      = billDialog.findViewById(IdRes.etamountccf)
        val payButton    = billDialog.findViewById<Button>(IdRes.button4)

        try {
            // getString throws JSONException for a missing key; the catch then skips the remaining
            // setup, and the dialog is still shown at the end.
            billerName.text    = billData.getString("Biller-Name")
            customerName.text  = billData.getString("Customer-Name")
            billDate.text      = billData.getString("Bill-Date")
            billPeriod.text    = billData.getString("Bill-Period")
            billNumber.text    = billData.getString("Bill-Number")
            dueDate.text       = billData.getString("DueDate")
            amountEditText.setText(billData.getString("BAMT"))
            billAmount = billData.getString("BAMT")

            // New lists so that amount choices from an earlier bill are not shown again.
            amountOptions = ArrayList()
            // Ticks made in an earlier bill dialog are not this bill's.
            selectedAmounts = ArrayList()
            if (content.has("AMTOPT")) {
                // The type of obj decides the branch; an empty array adds no choices and sets no
                // adapter.
                if (obj is JSONArray) {
                    val arr = content.getJSONArray("AMTOPT")
                    if (arr.length() > 0) {
                        for (i in 0 until arr.length()) {
                            val amtJson = arr.getJSONObject(i)
                            val bean    = KeyValueBean().apply {
                                key   = amtJson.getString("AMTNM")
                                value = amtJson.getString("AMTVAL")
                            }
                            amountOptions.add(bean)
                        }
                        // The list shows one row per amount choice, and ticking rows reports back
                        // through onSelectionChanged.
                        val adapter = AmountAdapter(this, amountOptions, LayoutRes.npbillavenue_row)
                        rvAmountOpts.layoutManager = LinearLayoutManager(this)
                        rvAmountOpts.itemAnimator  = DefaultItemAnimator()
                        rvAmountOpts.adapter       = adapter
                    }
                } else if (obj is JSONObject) {
                    val amtJson = content.getJSONObject("AMTOPT")
                    val bean    = KeyValueBean().apply {
                        key   = amtJson.getString("AMTNM")
                        value = amtJson.getString("AMTVAL")
                    }
                    amountOptions.add(bean)
                    val adapter = AmountAdapter(this, amountOptions, LayoutRes.npbillavenue_row)
                    rvAmountOpts.layoutManager = LinearLayoutManager(this)
                    rvAmountOpts.itemAnimator  = DefaultItemAnimator()
                    rvAmountOpts.adapter       = adapter
                }
            }

            // On every edit the total becomes charge plus amount, so a charge of "10" with an
            // amount of "250" shows "260.0".
            ccfEditText.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // A box holding no number yet ("" or a lone ".") counts as 0.
                    val total = if (ccfEditText.text.toString().isNotEmpty()) {
                        ((ccfEditText.text.toString().toDoubleOrNull() ?: 0.0) +
                                (amountEditText.text.toString().toDoubleOrNull() ?: 0.0)).toString()
                    } else {
                        (0 + (amountEditText.text.toString().toDoubleOrNull() ?: 0.0)).toString()
                    }
                    totalAmountView.text = total
                }
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun afterTextChanged(s: Editable) {}
            })

            // Shows the bill amount as a double, so "1250" is shown as "1250.0". A BAMT that is
            // not a number throws NumberFormatException, which the JSONException catch here does
            // not handle, so it reaches handleBillResponse's catch and no dialog is shown.
            var initialAmount = amountEditText.text.toString().toDouble()
            totalAmountView.text = initialAmount.toString()

            // Pay opens the confirm dialog and passes it the REQID.
            payButton.setOnClickListener { v ->
                showConfirmDialog(this, label, v)
            }

        } catch (e: org.json.JSONException) {
            e.printStackTrace()
        }

        billDialog.show()
    }

    /**
     * Resets the amount box to BAMT, then sets it to each ticked value in turn, so the last value
     * in the list is the one that stays; the total is the charge plus that amount. For example,
     * BAMT "500", ticks ["120","80"] and charge "5" give an amount of "80.0" and a total of
     * "85.0".
     */
    override fun onSelectionChanged(selected: ArrayList<String>) {
        // Requires that a bill dialog has set billAmount to a number; an empty or non-numeric
        // value throws here.
        val billAmounts = billAmount.toDouble()
        amountEditText.setText(billAmounts.toString())

        if (selected.size > 0) {
            for (s in selected) {
                val total = s.toDouble()
                amountEditText.setText(total.toString())

                if (ccfEditText.text.toString().length > 0) {
                    totalAmountView.text =
                        ((ccfEditText.text.toString().toDoubleOrNull() ?: 0.0) + amountEditText.text.toString().toDouble()).toString()
                } else if (ccfEditText.text.toString().length == 0) {
                    totalAmountView.text = (0 + amountEditText.text.toString().toDouble()).toString()
                }
            }
        } else {
            if (ccfEditText.text.toString().length == 0) {
                totalAmountView.text = (0 + amountEditText.text.toString().toDouble()).toString()
            } else {
                totalAmountView.text =
                    ((ccfEditText.text.toString().toDoubleOrNull() ?: 0.0) + amountEditText.text.toString().toDouble()).toString()
            }
        }

        // Keeps the list it was given, and the confirm dialog reads it when Yes is pressed.
        selectedAmounts = selected
    }

    /**
     * Handles the verify reply. On STCODE 0, a BILLRESP with AMTOPT opens the bill dialog; a
     * BILLRESP without AMTOPT, or a reply with no BILLRESP at all, lists the key/value pairs in an
     * info dialog and writes BAMT into the amount field. The pay button and the amount field are
     * then shown.
     */
    private fun handleBillResponse(response: JSONObject) {
        try {
            if (response.getInt("STCODE") == 0) {
                val content = response.getJSONObject("STMSG")
                if (content.has("BILLRESP")) {
                    val billData = content.getJSONObject("BILLRESP")
                    if (content.has("AMTOPT")) {
                        // AMTOPT may arrive as one object or as an array, and showBillDialog
                        // branches on which type it gets.
                        val amtOptionsDisplay = if (content.get("AMTOPT") is JSONObject) {
                            content.getJSONObject("AMTOPT")
                        } else {
                            content.getJSONArray("AMTOPT")
                        }
                        showBillDialog(billData, amtOptionsDisplay, content.getString("REQID"), content)
                    } else {
                        val detailsMsg = StringBuilder()
                        // Each pair becomes a line with its dashes turned into spaces, so
                        // "Bill-Number" with "42" becomes "Bill Number : 42".
                        val anotherKey = billData.keys()
                        while (anotherKey.hasNext()) {
                            val nextKey  = anotherKey.next() as String
                            val valueStr = billData.getString(nextKey)
                            detailsMsg.append(nextKey.replace("-", " "))
                                .append(" : ")
                                .append(valueStr)
                                .append("\n")
                        }
                        (findCachedView(IdRes.detail_container) as LinearLayout)
                            .findViewWithTag<EditText>(adjustableTag)
                            .setText(billData.getString("BAMT"))
                        com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(this)
                            .setTitle(AppState.appName)
                            .setMessage(detailsMsg.toString())
                            .setColoredCircle(ColorRes.dialogInfoBackgroundColor)
                            .setDialogIconAndColor(DrawableRes.ic_dialog_info, ColorRes.white)
                            .setCancelable(true)
                            .setPositiveButtonText(getString(StringRes.dialog_ok_button))
                            .setPositiveButtonClick(object : com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure {
                                override fun exec() {}
                            })
                            .setPositiveButtonbackgroundColor(ColorRes.dialogInfoBackgroundColor)
                            .setPositiveButtonTextColor(ColorRes.white)
                            .show()
                    }
                } else {
                    val detailsMsg = StringBuilder()
                    val anotherKey = content.keys()
                    while (anotherKey.hasNext()) {
                        val nextKey  = anotherKey.next() as String
                        val valueStr = content.getString(nextKey)
                        detailsMsg.append(nextKey.replace("-", " "))
                            .append(" : ")
                            .append(valueStr)
                            .append("\n")
                    }
                    (findCachedView(IdRes.detail_container) as LinearLayout)
                        .findViewWithTag<EditText>(adjustableTag)
                        .setText(content.getString("BAMT"))
                    com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog(this)
                        .setTitle(AppState.appName)
                        .setMessage(detailsMsg.toString())
                        .setColoredCircle(ColorRes.dialogInfoBackgroundColor)
                        .setDialogIconAndColor(DrawableRes.ic_dialog_info, ColorRes.white)
                        .setCancelable(true)
                        .setPositiveButtonText(getString(StringRes.dialog_ok_button))
                        .setPositiveButtonbackgroundColor(ColorRes.dialogInfoBackgroundColor)
                        .setPositiveButtonTextColor(ColorRes.white)
                        .show()
                }
                (findCachedView(IdRes.nprecharge_btn) as Button).visibility = View.VISIBLE
                // adjustableField is only assigned when buildFieldList found an ISAF text field;
                // otherwise this access throws and the catch shows the parsing error.
                adjustableField.visibility = View.VISIBLE
            } else {
                // On a non-zero STCODE, STMSG holds the message text that is shown.
                showErrorDialog(this, response.getString("STMSG"), DrawableRes.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorDialog(this, "Data Parsing Error", DrawableRes.nperror)
        }
    }

    /**
     * Action of the pay button: pays with the form as it stands, with no verify and no bill
     * dialog, and the reply goes to handlePaymentResponse.
     */
    private fun payBill() {
        try {
            if (!collectFieldData()) {
                return
            }
            // Same guard as in the confirm dialog; the payment is sent only when fieldData is
            // non-empty.
            if (fieldData!!.length == 0) {
                showErrorDialog(this, resources.getString(StringRes.allfild), DrawableRes.nperror)
                return
            }
            callSoapService(
                "<REQTYPE>NPWAUBP</REQTYPE>" +
                        "<SID>" + serviceId + "</SID>" +
                        "<DATA>" + escapeXml(fieldData!!.trim { it <= ' ' }) + "</DATA>" +
                        "<LAT>" + AppState.latitude + "</LAT><LONG>" +
                        AppState.longitude + "</LONG><GA>" + AppState.accuracy + "</GA>",
                "NPWA_UBBillPayment", "AppService.asmx", this,
                object : ResponseHandler {
                    override fun handle(response: JSONObject) {
                        ResponseHandler.ResponseHandlerHelper.handle(this, response)
                        onPaymentResult(this@NPUtilityDetails, response)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * STCODE 0 shows the server message with the success icon, then clears the form for the next
     * payment; other codes show it as an error and leave the form as it is.
     */
    private fun handlePaymentResponse(response: JSONObject) {
        try {
            if (response.getInt("STCODE") == 0) {
                showErrorDialog(this, response.getString("STMSG"), DrawableRes.npsuccess)
                resetFieldsAfterPayment()
            } else {
                showErrorDialog(this, response.getString("STMSG"), DrawableRes.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorDialog(this, "Data Parsing Error", DrawableRes.nperror)
        }
    }

    /**
     * Handles the save-option-amount reply; only STCODE 0 goes on to the payment request, whose
     * reply goes to handlePaymentResponse.
     */
    private fun sendBillPayment(response: JSONObject) {
        try {
            if (response.getInt("STCODE") == 0) {
                // The fields are collected again, so DATA carries the amount chosen in the bill
                // dialog rather than the "1" that verify sends.
                if (!collectFieldData()) {
                    return
                }
                callSoapService(
                    "<REQTYPE>NPWAUBP</REQTYPE>" +
                            "<SID>" + serviceId + "</SID>" +
                            "<DATA>" + escapeXml(fieldData!!.trim { it <= ' ' }) + "</DATA>" +
                            "<LAT>" + AppState.latitude + "</LAT><LONG>" +
                            AppState.longitude + "</LONG><GA>" + AppState.accuracy + "</GA>",
                    "NPWA_UBBillPayment", "AppService.asmx", this,
                    object : ResponseHandler {
                        override fun handle(response: JSONObject) {
                            ResponseHandler.ResponseHandlerHelper.handle(this, response)
                            onPaymentResult(this@NPUtilityDetails, response)
                        }
                    })
            } else {
                showErrorDialog(this, response.getString("STMSG"), DrawableRes.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorDialog(this, "Data Parsing Error", DrawableRes.nperror)
        }
    }

    /**
     * Fills the option list held in spinnerOptions (put back by the handler) with a placeholder at
     * 0 followed by the server entries, using DF as the label and VF as the value.
     */
    private fun populateSpinner(response: JSONObject) {
        try {
            if (response.getInt("STCODE") == 0) {
                val any = response.get("STMSG")
                val tempList = ArrayList<Option>()
                if (any is JSONArray) {
                    val arr = response.getJSONArray("STMSG")
                    var i = 0
                    // A do-while runs its body once even for an empty array, so getJSONObject(0)
                    // then throws and the catch shows "Exception Generate".
                    do {
                        // The placeholder goes in on the first pass, so server entry i lands at i
                        // + 1; two entries give placeholder, first, second.
                        if (i == 0) {
                            val defaultOption = Option().apply {
                                label = "--- Select ---"
                                value = ""
                            }
                            spinnerOptions!!.insertOption(0, defaultOption)
                        }
                        val option = Option()
                        val obj = arr.getJSONObject(i)
                        option.label = obj.getString("DF")
                        option.value = obj.getString("VF")
                        spinnerOptions?.insertOption(i + 1, option)
                        i++
                    } while (i < arr.length())
                } else if (any is JSONObject) {
                    val content = response.getJSONObject("STMSG")
                    val defaultOption = Option().apply {
                        label = "--- Select ---"
                        value = ""
                    }
                    spinnerOptions?.insertOption(0, defaultOption)
                    val option = Option()
                    option.label = content.getString("DF")
                    option.value = content.getString("VF")
                    spinnerOptions?.insertOption(1, option)
                }
                // addAll copies the options into the adapter's own list so that its count matches
                // items; notify then redraws the spinner.
                spinnerAdapter?.addAll(spinnerOptions?.getOptions())
                spinnerAdapter?.notifyDataSetChanged()
            } else {
                val defaultOption = Option().apply {
                    label = "--- Select ---"
                    value = ""
                }
                spinnerOptions?.insertOption(0, defaultOption)
                showErrorDialog(this, response.getString("STMSG"), DrawableRes.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorDialog(this, "Exception Generate", DrawableRes.nperror)
        }
    }

    /**
     * Handles the field-list reply. On STCODE 0 it rebuilds fieldList from STMSG (an array, or one
     * object), adds a view for each field, tracks the ISAF field, and sets the buttons from ISVBE.
     * On failure it clears the form, hides both buttons and shows the message.
     */
    private fun buildFieldList(response: JSONObject) {
        try {
            if (response.getInt("STCODE") == 0) {
                var hasPrimaryField = false
                // Each reply starts a new list, and later form walks see only these fields.
                fieldList = ArrayList()
                if (response.get("STMSG") is JSONArray) {
                    val arr = response.getJSONArray("STMSG")
                    for (i in 0 until arr.length()) {
                        val fieldObj = arr.getJSONObject(i)
                        val field    = StatusBean().apply {
                            remark     = fieldObj.getString("FLDID")
                            ackCode    = fieldObj.getString("FLDNAME")
                            refId      = fieldObj.getString("FLDTYPE")
                            setReserved(fieldObj.getInt("MAXLEN"))
                            retryCount = fieldObj.getInt("ISPF")
                            statusCode = fieldObj.getInt("ISAF")
                            isSuccess  = fieldObj.getInt("ISMND") == 1
                        }
                        fieldList.add(field)
                        if (fieldObj.getString("FLDNAME") == "Customer Name") {
                            val customerNameTag = "FIELD" + fieldObj.getString("FLDID")
                        }
                        // With several ISAF 1 fields, the last one sets adjustableTag.
                        if (fieldObj.getInt("ISAF") == 1) {
                            hasPrimaryField = true
                            adjustableTag   = "FIELD" + fieldObj.getString("FLDID")
                        }
                        if (!fieldObj.getString("FLDTYPE").equals("master", true) &&
                            !fieldObj.getString("FLDTYPE").equals("choice", true)) {
                            // input type 2 is a number, 1 plain text
                            addTextField(
                                fieldObj.getString("FLDNAME"), fieldObj.getString("FLDID"),
                                if (fieldObj.getString("FLDTYPE").equals("Numeric", true)) 2 else 1,
                                fieldObj.getInt("MAXLEN")
                            )
                        } else {
                            addSpinnerField(fieldObj.getString("FLDNAME"), fieldObj.getString("FLDID"))
                            // A master or choice field clears the flag only when it is itself an
                            // ISAF 1 field, since it has no text view to hold the amount.
                            // adjustableTag keeps the last ISAF field's tag either way.
                            if (fieldObj.getInt("ISAF") == 1) hasPrimaryField = false
                        }
                    }
                } else {
                    val fieldObj = response.getJSONObject("STMSG")
                    val field    = StatusBean().apply {
                        remark     = fieldObj.getString("FLDID")
                        ackCode    = fieldObj.getString("FLDNAME")
                        refId      = fieldObj.getString("FLDTYPE")
                        setReserved(fieldObj.getInt("MAXLEN"))
                        retryCount = fieldObj.getInt("ISPF")
                        statusCode = fieldObj.getInt("ISAF")
                        isSuccess  = fieldObj.getInt("ISMND") == 1
                    }
                    fieldList.add(field)
                    if (fieldObj.getInt("ISAF") == 1) {
                        hasPrimaryField = true
                        adjustableTag   = "FIELD" + fieldObj.getString("FLDID")
                    }
                    if (!fieldObj.getString("FLDTYPE").equals("master", true) &&
                        !fieldObj.getString("FLDTYPE").equals("choice", true)) {
                        // 8194 is a decimal number, 2 a number, 1 plain text
                        addTextField(
                            fieldObj.getString("FLDNAME"), fieldObj.getString("FLDID"),
                            when {
                                // A Numeric field with ISAF 1 gets the decimal input type; the
                                // array branch above never uses that type.
                                fieldObj.getString("FLDTYPE").equals("Numeric", true) && hasPrimaryField ->
                                    8194
                                fieldObj.getString("FLDTYPE").equals("Numeric", true) -> 2
                                else -> 1
                            },
                            fieldObj.getInt("MAXLEN")
                        )
                    } else {
                        addSpinnerField(fieldObj.getString("FLDNAME"), fieldObj.getString("FLDID"))
                        // Here a master or choice field always clears the flag, unlike the array
                        // branch, which clears it only for an ISAF 1 field.
                        hasPrimaryField = false
                    }
                }
                // The amount field is bound only when an ISAF text field was added, since the tag
                // lookup relies on its view being in the container.
                val rootView = findCachedView(IdRes.detail_container) as LinearLayout
                if (hasPrimaryField) {
                    adjustableField = rootView.findViewWithTag(adjustableTag)
                }
                // ISVBE 1 shows only verify and hides the amount field until the verify reply
                // shows it; 2 shows only pay with the amount field; any other value shows pay and
                // leaves verify as the layout sets it.
                if (response.getInt("ISVBE") == 1) {
                    (findCachedView(IdRes.npverify_btn) as Button).visibility = View.VISIBLE
                    (findCachedView(IdRes.nprecharge_btn) as Button).visibility = View.GONE
                    if (adjustableField != null) {
                        adjustableField.visibility = View.GONE
                    }
                } else if (response.getInt("ISVBE") == 2) {
                    (findCachedView(IdRes.npverify_btn) as Button).visibility = View.GONE
                    (findCachedView(IdRes.nprecharge_btn) as Button).visibility = View.VISIBLE
                    if (adjustableField != null) {
                        adjustableField.visibility = View.VISIBLE
                    }
                } else {
                    (findCachedView(IdRes.nprecharge_btn) as Button).visibility = View.VISIBLE
                }
            } else {
                // On failure any earlier form views are removed so that no stale fields remain.
                val rootView = findCachedView(IdRes.detail_container) as LinearLayout
                if (rootView.childCount > 0) {
                    rootView.removeAllViews()
                }
                showErrorDialog(this, response.getString("STMSG"), DrawableRes.nperror)
                (findCachedView(IdRes.npverify_btn) as Button).visibility = View.GONE
                (findCachedView(IdRes.nprecharge_btn) as Button).visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the dialog amount into the amount field, then builds detailsSummary as a header line
     * followed by one "name:value" line per field, where spinners show their option value. For
     * example, "Consumer No" 123 and "Amount" 250 give the header line, then "Consumer No:123" and
     * "Amount:250".
     */
    fun setResultAndFinish() {
        val cData = StringBuilder()
        try {
            val rootView = findCachedView(IdRes.detail_container) as LinearLayout
            // If no view has adjustableTag, this lookup finds nothing, setText throws, and the
            // catch shows the error dialog.
            val editText = rootView.findViewWithTag<EditText>(adjustableTag)
            editText.setText(amountEditText.text.toString())
            cData.append("Please conform bill payment details").append("\n")
            for (i in fieldList.indices) {
                val field = fieldList[i]
                if (!field.refId.equals("master", ignoreCase = true) &&
                    !field.refId.equals("choice", ignoreCase = true)) {
                    val editText2 = rootView.findViewWithTag<EditText>("FIELD" + field.remark)
                    cData.append(field.ackCode).append(":").append(editText2.text.toString()).append("\n")
                } else {
                    val spinner =
                        rootView.findViewWithTag<Spinner>("spinner" + field.remark)
                    cData.append(field.ackCode).append(":")
                        .append((spinner.selectedItem as Option).value).append("\n")
                }
                // Reassigned on every pass, so the value after the last field is what counts; the
                // substring drops its final newline.
                detailsSummary = cData.toString().substring(0, cData.length - 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorDialog(this, "Error Occured - Get Field Data",
                DrawableRes.nperror)
        }
    }

    /**
     * Sends the REQID and the comma-joined amounts, and its reply goes to sendBillPayment, which
     * makes the payment.
     */
    private fun saveOptionAmount(amounts: String, label: String) {
        try {
            callSoapService(
                "<REQTYPE>NPWAUBSOA</REQTYPE>" +
                        "<REQID>" + label + "</REQID>" +
                        "<AMTLST>" + amounts + "</AMTLST>",
                "NPWA_UBSaveOptionAmount", "AppService.asmx", this,
                object : ResponseHandler {
                    override fun handle(response: JSONObject) {
                        ResponseHandler.ResponseHandlerHelper.handle(this, response)
                        onPaymentConfirmed(this@NPUtilityDetails, response)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * After the default back handling, it opens the category screen and passes pageName back as
     * "pagenm".
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, NPUtilityCategory::class.java).apply {
            putExtra("pagenm", pageName)
        }
        startActivity(intent)
    }

    /**
     * Sets up the screen: action bar colour and title, the intent extras, the field-list request,
     * the logo and the two button actions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.np_utility_details)

        // parseColor throws IllegalArgumentException when AppState.colour is not a colour string.
        val color: Int = Color.parseColor(AppState.colour)
        val colorDrawable = ColorDrawable(color)
        // Requires a theme that provides an action bar; otherwise the !! throws.
        val actionBar: ActionBar = supportActionBar!!
        actionBar.setBackgroundDrawable(colorDrawable)

        val intent = getIntent()
        // A missing "serid" leaves serviceId empty, and the field-list request is then sent with
        // an empty SID.
        if (intent.hasExtra("serid")) {
            serviceId = intent.getStringExtra("serid")!!
        }
        if (intent.hasExtra("pagenm")) {
            pageName = intent.getStringExtra("pagenm").toString()
        }
        if (intent.hasExtra("sernm")) {
            serviceName2 = intent.getStringExtra("sernm")!!
        }

        fetchFieldList(serviceId)

        actionBar.setTitle(serviceName2)

        // The logo is hidden only when the page name equals the otherutility string.
        if (pageName == resources.getString(StringRes.otherutility)) {
            (findCachedView(IdRes.bbpslogo) as ImageView).visibility = android.view.View.GONE
        }
        (findCachedView(IdRes.npverify_btn) as Button).setOnClickListener {
                // The verify button runs validation and the bill-verify request.
                v -> verifyAndFetchBill()
        }
        (findCachedView(IdRes.nprecharge_btn) as Button).setOnClickListener {
            // The pay button pays directly from the form fields.
            v -> payBill()
        }
    }
}
