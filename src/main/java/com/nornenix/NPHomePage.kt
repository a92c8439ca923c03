/*
 * Runs a service home screen. onCreate copies the launch extras into the shared AppState, prompts
 * an exit when a required one is empty, tints the container, and asks the SOAP service for the
 * menu rights through callSoapService. handleMenuResponse splits the returned comma-separated
 * rights into AppState.rights. It then starts the screen for the requested service type when one
 * matches, and fills a two-column grid with the menu entries those rights grant. The icon, id and
 * name tables line up by index, and buildMenuEntries must run before buildMenuItems so the
 * id-to-entry map exists. onResume ends the activity when it finds signs of root access, and every
 * exit hands the message back to the caller in the result intent.
 */
package com.nornenix

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.AppState
import com.nornenix.BeansLib.LabelledCountBean
import com.nornenix.BeansLib.TitledCountBean
import com.nornenix.adpter.GridItemAdapter
import com.nornenix.interface_.ResponseHandler
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

class NPHomePage : MainActivity() {
    /**
     * Backing list for the grid adapter. buildMenuView rebuilds the entries only while this list
     * is empty, so replacing it with a new empty list forces a fresh build.
     */
    private var menuItems: ArrayList<TitledCountBean> = ArrayList<TitledCountBean>()
    /**
     * Rights codes from the last successful menu response. Being lateinit, reading it before
     * handleMenuResponse has succeeded throws UninitializedPropertyAccessException.
     */
    lateinit var rights: Array<String>


    /**
     * Raw MRIGHTS text before splitting; for example "101,901" becomes the two codes "101" and
     * "901".
     */
    private var rightsRaw: String = ""

    /**
     * Lookup cache for findViewCached. It only ever holds views that were found, never null
     * results.
     */
    private val viewCache: MutableMap<Int, View?> = HashMap<Int, View?>()
    /**
     * Menu id to label and icon, filled by buildMenuEntries; stays null until that runs, and
     * buildMenuItems depends on it.
     */
    private var entryMap: HashMap<String, LabelledCountBean>? = null
    /**
     * Points at the last entry created by buildMenuEntries.
     */
    private var currentEntry: LabelledCountBean? = null


    /**
     * Filled by buildMenuItems with the drawable ids of the granted entries, packed from index 0;
     * the remaining slots keep 0 and are skipped when the list is built.
     */
    lateinit var itemIcons: IntArray

    /**
     * Icon for each of the 13 menu slots. Index i here belongs with getMenuIds()[i] and
     * getMenuNames()[i], so adding or moving a slot means changing all three tables in step.
     */
    fun getIconResIds(): IntArray {
        return intArrayOf(
            R.drawable.icnp_utilityservice,
            R.drawable.icnp_other,
            R.drawable.icnp_wallet,
            R.drawable.icnp_creditcard,
            R.drawable.icnp_aeps,
            R.drawable.np_adhar,
            R.drawable.icnp_atm,
            R.drawable.icnp_cms,
            R.drawable.icnp_paytmupi,
            R.drawable.icnp_report,
            R.drawable.icnp_kyc,
            R.drawable.icnp_bank,
            R.drawable.icnp_fund
        )
    }

    /**
     * Rights code for each slot; a slot appears on the grid only when its code is in
     * AppState.rights.
     */
    fun getMenuIds(): Array<String> {
        return arrayOf(
            "101",
            "111",
            "121",
            "131",
            "141",
            "151",
            "161",
            "181",
            "171",
            "901",
            "501",
            "502",
            "503"
        )
    }

    /**
     * Loads each slot label from string resources, stores it in the property of the same position,
     * and returns the labels in slot order.
     */
    fun getMenuNames(): Array<String?> {
        billerCode = resources.getString(R.string.utility)
        soapAction = resources.getString(R.string.npotherutility)
        imageBase64 = resources.getString(R.string.wallet)
        tokenValue = resources.getString(R.string.txt_npipcreditcard)
        serviceName = resources.getString(R.string.aeps)
        sessionId = resources.getString(R.string.aadharpay)
        reference = resources.getString(R.string.miniatm)
        transactionId = resources.getString(R.string.cms)
        pin = resources.getString(R.string.paytmupi)
        amountValue = resources.getString(R.string.report)
        mobileNumber = resources.getString(R.string.txt_npkyc)
        accountNumber = resources.getString(R.string.txt_npmybank)
        customerName = resources.getString(R.string.txt_npsettlemnet)

        return arrayOf<String?>(
            billerCode,
            soapAction,
            imageBase64,
            tokenValue,
            serviceName,
            sessionId,
            reference,
            transactionId,
            pin,
            amountValue,
            mobileNumber,
            accountNumber,
            customerName
        )
    }

    /**
     * Exact, case-sensitive match. Codes are not trimmed after the split, so " 101" would not
     * match "101".
     */
    private fun containsString(ss: Array<String>, s: String): Boolean {
        return ss.toList().contains(s)
    }

    /**
     * Build.TAGS may be null, hence the check. A "test-keys" tag means the system image is signed
     * with test keys.
     */
    private fun isTestBuild(): Boolean {
        var tags = Build.TAGS
        return tags != null && tags.contains("test-keys")
    }


    /**
     * Returns true as soon as one of these well-known su or Superuser locations exists; checking
     * for the files needs no special permission.
     */
    private fun hasSuBinary(): Boolean {
        val paths = arrayOf<String?>(
            "/system/app/Superuser.apk",
            "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su",
            "/su/bin/su"
        )
        // Plain index loop over the paths; a null entry would stop the check at File construction,
        // but every entry here is a literal.
        var i = 0
        while (i < paths.size) {
            val path = paths[i]

            if (File(path).exists()) return true
            i++
        }

        return false
    }

    // Asks the shell whether an "su" binary is on the path
    private fun hasSuViaShell(): Boolean {
        // Declared outside the try so the finally block can destroy the process on every path,
        // including an early return.
        var process: Process? = null
        try {
            // which prints a path when su is found and nothing otherwise. If the which binary is
            // absent, exec throws and the catch reports false.
            process = Runtime.getRuntime().exec(arrayOf<String?>("/system/xbin/which", "su"))
            val `in` = BufferedReader(InputStreamReader(process.inputStream))
            // Any first line of output counts as found; the content is not inspected.
            if (`in`.readLine() != null) return true
            return false
        } catch (t: Throwable) {
            return false
        } finally {
            process?.destroy()
        }
    }

    /**
     * Reads the launch parameters, validates them, then starts the menu request whose response
     * drives handleMenuResponse.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_home_page)
        val intent = intent
        // Only a launch carrying "sesionkey" loads parameters. Otherwise only the exit message is
        // set, and the code below works with whatever AppState already holds.
        if (intent.hasExtra("sesionkey")) {
            // Got Here Data from Intent
            if (intent == null) {
                message = "Please provide parameter"
                onBackPressed()
            } else {
                // Kotlin's toString on a null String gives "null", so a missing extra is stored as
                // that text. The empty-string checks below catch only extras that were passed as
                // empty.
                AppState.sessionKey = intent.getStringExtra("sesionkey").toString()
                AppState.accessKey = intent.getStringExtra("accesskey").toString()
                AppState.appName = intent.getStringExtra("app_name").toString()
                AppState.latitude = intent.getStringExtra("Latitude").toString()
                AppState.longitude = intent.getStringExtra("Longitude").toString()
                AppState.accuracy =
                    intent.getStringExtra("Accuracy").toString()
                AppState.url = intent.getStringExtra("URL").toString()
                AppState.colour = intent.getStringExtra("Colour").toString()
                AppState.npsType =
                    (intent.getStringExtra("Sertype") as String?)
                        .toString()
                // A missing ATstatus extra means transactions are off, the same as passing false.
                if (intent.hasExtra("ATstatus")) {
                    AppState.txnEnabled = intent.getBooleanExtra("ATstatus", false)
                } else {
                    AppState.txnEnabled = false
                }

                AppState.version = 6
            }
            // Checks stop at the first empty value, which sets the message and shows the exit
            // confirmation. onBackPressed here only opens a dialog, so onCreate goes on past this
            // point.
            if (AppState.sessionKey == "") {
                message = "Please provide sessionId"
                onBackPressed()
            } else if (AppState.accessKey == "") {
                message = "Please provide accessKey"
                onBackPressed()
            } else if (AppState.appName == "") {
                message = "Please provide app name"
                onBackPressed()
            } else if (AppState.latitude == "") {
                message = "Please provide latitude"
                onBackPressed()
            } else if (AppState.longitude == "") {
                message = "Please provide longitude"
                onBackPressed()
            } else if (AppState.accuracy == "") {
                message = "Please provide geo location"
                onBackPressed()
            } else if (AppState.colour == "") {
                message = "Please provide Colour"
                onBackPressed()
            } else if (AppState.npsType == "") {
                message = "Please select service"
                onBackPressed()
            }

        } else {
            message = "User exit from services"
        }
        // A colour that does not parse (none given) keeps the default background; the checks
        // above have already asked to exit.
        try {
            (findViewCached(R.id.npllcontainer) as LinearLayout).setBackgroundColor(
                Color.parseColor(AppState.colour)
            )
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        // Both request branches send the same menu request. The stored rights are used instead
        // only when transactions are on and no service type was given.
        if (AppState.txnEnabled && AppState.npsType != "") {
            val parameter = "<REQTYPE>NPWAGAM</REQTYPE>"
            callSoapService(
                parameter,
                "NPWA_GetAppMenu",
                "AppService.asmx",
                this,
                object : ResponseHandler {
                    override fun handle(response: JSONObject?) {
                        // The shared helper runs first. A null response then throws at the
                        // non-null assertion.
                        ResponseHandler.ResponseHandlerHelper.handle(this, response)
                        this@NPHomePage.handleMenuResponse(response!!)
                    }
                })

        } else if (!AppState.txnEnabled) {
            val parameter = "<REQTYPE>NPWAGAM</REQTYPE>"
            callSoapService(
                parameter,
                "NPWA_GetAppMenu",
                "AppService.asmx",
                this,
                object : ResponseHandler {
                    override fun handle(response: JSONObject?) {
                        ResponseHandler.ResponseHandlerHelper.handle(this, response)
                        this@NPHomePage.handleMenuResponse(response!!)
                    }
                })
        } else {
            // Stored rights exist only if an earlier menu response succeeded; with none, the grid
            // stays empty.
            if (!AppState.rights.isEmpty()) {
                menuItems = java.util.ArrayList<TitledCountBean>()
                buildMenuView()
            }
        }
    }

    /**
     * Runs on every return to the foreground, so the root check repeats each time, not just at
     * launch.
     */
    override fun onResume() {
        super.onResume()

        // Short-circuit order runs the cheapest test first: the build tag, then file probes, then
        // spawning a process.
        if (isTestBuild() || hasSuBinary() || hasSuViaShell()) {
            message = "This device is rooted. You can't use this app."
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            finishWithMessage()
        }
    }

    /**
     * STCODE 0 marks success. Any other code shows STMSG in an error dialog, and a missing key or
     * parse failure shows a generic error instead.
     */
    private fun handleMenuResponse(response: JSONObject) {
        try {
            if (response.getInt("STCODE") == 0) {
                rightsRaw = response.getString("MRIGHTS")!!
                rights = rightsRaw.split(",").toTypedArray()

                beansHelper = TitledCountBean()

                // Published so buildMenuItems and other screens read the same codes.
                AppState.rights = rights
                // Each branch compares the requested service type with a string resource. A match
                // starts the target screen with pagenm "Home", slides it in, and finishes this
                // one.
                if (AppState.npsType == resources.getString(R.string.npelectricityserviceid)) {
                    val intent = Intent(this, NPUtilityCategory::class.java)
                    intent.putExtra("pagenm", "Home")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                }
                if (AppState.npsType == resources.getString(R.string.billpaysertype)) {
                    val intent = Intent(this, NPUtilityCategory::class.java)
                    intent.putExtra("pagenm", "Home")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (AppState.npsType == resources.getString(R.string.nplandserviceid)) {
                    val intent = Intent(this, NPUtilityCategory::class.java)
                    intent.putExtra("pagenm", "Home")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (AppState.npsType == resources.getString(R.string.npgasserviceid)) {
                    val intent = Intent(this, NPUtilityCategory::class.java)
                    intent.putExtra("pagenm", "Home")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (AppState.npsType == resources.getString(R.string.npinsuranceid)) {
                    val intent = Intent(this, NPUtilityCategory::class.java)
                    intent.putExtra("pagenm", "Home")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (AppState.npsType == resources.getString(R.string.nploanser)) {
                    val intent = Intent(this, NPUtilityCategory::class.java)
                    intent.putExtra("pagenm", "Home")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (AppState.npsType == resources.getString(R.string.npwaterid)) {
                    val intent = Intent(this, NPUtilityCategory::class.java)
                    intent.putExtra("pagenm", "Home")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (AppState.npsType == resources.getString(R.string.nppostpaid)) {
                    val intent = Intent(this, NPUtilityCategory::class.java)
                    intent.putExtra("pagenm", "Home")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (AppState.npsType == resources.getString(R.string.npaeps)) {
                    // The AEPS and Aadhaar-pay types first ask for the agent's 2FA status, and
                    // routeAfterStatus then picks the screen.
                    val parameter = "<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>"
                    // Keeps a reference to the activity, because inside the handler object "this"
                    // means the handler.
                    val page = this
                    callSoapService(
                        parameter,
                        "NPWA_AEPSAgent2FAStatus",
                        "AppService.asmx",
                        this,
                        object : ResponseHandler {
                            override fun handle(response: JSONObject?) {
                                page.routeAfterStatus(
                                    response!!,
                                    page.resources.getString(R.string.aeps)
                                )
                            }
                        })

                } else if (AppState.npsType == resources.getString(R.string.npaadharsertpe)) {
                    val parameter = "<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>"
                    val page = this
                    callSoapService(
                        parameter,
                        "NPWA_AEPSAgent2FAStatus",
                        "AppService.asmx",
                        this,
                        object : ResponseHandler {
                            override fun handle(response: JSONObject?) {
                                page.routeAfterStatus(
                                    response!!,
                                    page.resources.getString(R.string.aadharpay)
                                )
                            }
                        })
                } else if (AppState.npsType == resources.getString(R.string.npkyc)) {
                    val intent = Intent(this, NPEditeProfile::class.java)
                    intent.putExtra("pagenm", "Home")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (AppState.npsType == resources.getString(R.string.npfastag)) {
                    val intent = Intent(this, NPUtilityCategory::class.java)
                    intent.putExtra("pagenm", "Home")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (AppState.npsType == resources.getString(R.string.nplpggas)) {
                    val intent = Intent(this, NPUtilityCategory::class.java)
                    intent.putExtra("pagenm", "Home")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (AppState.npsType == resources.getString(R.string.otherutilitysertype)) {
                    val intent = Intent(this, NPUtilityCategory::class.java)
                    intent.putExtra("pagenm", "Home")
                    // The other-utility type also passes otherpagenm so the category screen can
                    // tell it apart from the plain utility types.
                    intent.putExtra("otherpagenm", resources.getString(R.string.otherutility))
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (AppState.npsType == resources.getString(R.string.settingsertype)) {
                    val intent = Intent(this, NPSettingsList::class.java)
                    intent.putExtra("pagenm", "Home")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (AppState.npsType == resources.getString(R.string.txt_npkyc)) {
                    val intent = Intent(this, NPEditeProfile::class.java)
                    intent.putExtra("pagenm", "Home")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (AppState.npsType == resources.getString(R.string.reportsertype)) {
                    val intent = Intent(this, NPReportList::class.java)
                    intent.putExtra("pagenm", "Home")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                }

                // finish() only schedules the close, so this runs after every successful response
                // and builds the grid even when another screen was started.
                menuItems = java.util.ArrayList<TitledCountBean>()
                buildMenuView()
            } else {
                showErrorDialog(this, response.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showErrorDialog(this, "Something goes wrong", R.drawable.nperror)
        }
    }

    /**
     * TFAS 0 opens the service screen directly. TFAS 1 and 2 both go to the authentication screen
     * with the account and mobile numbers, and differ only in Method "10" or "11". Any other value
     * does nothing, and exceptions are only logged, with no dialog.
     */
    private fun routeAfterStatus(response: JSONObject, nextPage: String) {
        try {
            if (response.getInt("STCODE") == 0) {
                val tfas = response.getInt("TFAS")
                val accountNo = response.getString("AANO")
                val mobileNo = response.getString("AMNO")
                // Example: TFAS 0 with nextPage equal to the aeps label opens NPAeps; TFAS 2 opens
                // NPAepsFAAuthentication with Method "11".
                if (tfas == 0) {
                    if (nextPage == resources.getString(R.string.aeps)) {
                        val intent = Intent(this, NPAeps::class.java)
                        intent.putExtra("pagenm", "Home")
                        startActivity(intent)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                        finish()
                    } else if (nextPage == resources.getString(R.string.aadharpay)) {
                        val intent = Intent(this, NPAdharpay::class.java)
                        intent.putExtra("pagenm", "Home")
                        startActivity(intent)
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                        finish()
                    }
                } else if (tfas == 1) {
                    val intent = Intent(this, NPAepsFAAuthentication::class.java)
                    intent.putExtra("pagenm", "Home")
                    intent.putExtra("nextpagenm", nextPage)
                    intent.putExtra("AANO", accountNo)
                    intent.putExtra("Mob", mobileNo)
                    intent.putExtra("Method", "10")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                } else if (tfas == 2) {
                    val intent = Intent(this, NPAepsFAAuthentication::class.java)
                    intent.putExtra("pagenm", "Home")
                    intent.putExtra("nextpagenm", nextPage)
                    intent.putExtra("AANO", accountNo)
                    intent.putExtra("Mob", mobileNo)
                    intent.putExtra("Method", "11")
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                }
            } else {
                showErrorDialog(this, response.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces the default back action with a confirmation. "No" just closes the dialog. "Yes"
     * sends the session-close request and leaves through finishWithMessage. The validation in
     * onCreate also calls this to offer an exit.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.app_name)
        builder.setMessage("Do you want to exit?")
        builder.setNegativeButton(android.R.string.no, null)
        val page = this
        builder.setPositiveButton(android.R.string.yes,
            DialogInterface.OnClickListener { dialog, whichButton ->
                dialog.dismiss()
                callSoapService(
                    "<REQTYPE>NPWASC</REQTYPE>",
                    "NPWA_SessionClose",
                    "AppService.asmx",
                    page,
                    object : ResponseHandler {
                        override fun handle(response: JSONObject?) {
                            ResponseHandler.ResponseHandlerHelper.handle(this, response)
                            // The activity closes after the close request answers, whatever the
                            // answer contains.
                            page.finishWithMessage()
                        }
                    })
            })
        builder.create().show()
    }

    /**
     * Builds the entry map and item list only when menuItems is empty, then attaches a new adapter
     * on a two-column grid.
     */
    private fun buildMenuView() {
        if (menuItems.size == 0) {
            buildMenuEntries()
            buildMenuItems()
        }
        val adapter = GridItemAdapter(this, menuItems)
        val recyclerId: Int = R.id.other_recycler_view
        (findViewCached(recyclerId) as RecyclerView).setLayoutManager(GridLayoutManager(this, 2))
        (findViewCached(recyclerId) as RecyclerView).setItemAnimator(DefaultItemAnimator())
        (findViewCached(recyclerId) as RecyclerView).setAdapter(adapter)
    }

    /**
     * Found views are cached by id. A lookup that returns null is not cached, so later calls for
     * that id search the layout again.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View?>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Turns the granted slots into grid items. The first loop packs the labels and icons of
     * granted slots from index 0; the second copies the non-empty slots into menuItems. For rights
     * "101,901", slot 0 gets the utility label and icon and slot 1 the report one, so the grid
     * shows two items plus settings.
     */
    private fun buildMenuItems() {
        val namesSnapshot: Array<String?> = this.getMenuNames()
        val itemNameBuffer = arrayOfNulls<String>(namesSnapshot.size)
        itemIcons = IntArray(getIconResIds().size)

        // Keep only the menu entries granted by the user's rights
        var itemIdx = 0
        var nameIdx = 0
        while (nameIdx < namesSnapshot.size) {
            // Needs entryMap already filled; when it is null or lacks the id, the non-null
            // assertion below throws.
            if (containsString(AppState.rights, this.getMenuIds().get(nameIdx))) {
                var light: LabelledCountBean? = null
                val currentMap = this.entryMap
                if (currentMap != null) {
                    light = currentMap.get(this.getMenuIds().get(nameIdx))
                }
                itemNameBuffer[itemIdx] = light!!.getLabel()
                itemIcons[itemIdx] = light.getCount()
                itemIdx++
            }
            nameIdx++
        }

        var idx = 0
        menuItems = ArrayList()
        while (idx < itemNameBuffer.size) {
            // Skips the unused trailing slots, which keep a null name and a zero icon.
            if (itemNameBuffer[idx] != null && itemIcons[idx] != 0) {
                beansHelper = TitledCountBean()
                beansHelper.setTitle(itemNameBuffer[idx]!!)
                beansHelper.setCount(itemIcons[idx])
                menuItems.add(beansHelper)
            }
            idx++
        }

        // The settings entry is always shown last
        beansHelper = TitledCountBean()
        beansHelper.setTitle(resources.getString(R.string.npsettings))
        beansHelper.setCount(R.drawable.npsettings)
        menuItems.add(beansHelper)
    }

    /**
     * Pairs each slot's label and icon under its id. A repeated id would keep only the later
     * entry.
     */
    private fun buildMenuEntries() {
        val labels: HashMap<String, LabelledCountBean>
        labels = HashMap()
        val namesRef: Array<out String?> = this.getMenuNames()
        val countSnapshot: Int = namesRef.size
        var index = 0
        while (index < countSnapshot) {
            val light: LabelledCountBean?
            light = LabelledCountBean()
            this.currentEntry = light
            light.setLabel(namesRef.get(index)!!)
            light.setCount(this.getIconResIds().get(index))
            labels.put(this.getMenuIds().get(index), light)
            index++
        }

        this.entryMap = labels
    }

    /**
     * Sends RESULT_OK with the current message. super.onBackPressed is called directly so the
     * confirmation dialog in this class's override is skipped.
     */
    private fun finishWithMessage() {
        val intent = android.content.Intent()
        intent.putExtra("msg", message)
        // The caller reads the text from the "msg" extra.
        setResult(RESULT_OK, intent)
        finish()
        super.onBackPressed()
    }
}
