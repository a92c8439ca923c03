/*
 * Shows a grid of titled icons and turns a tap into navigation to another screen. onBindViewHolder
 * fills each row and attaches a listener that passes the tapped item to onItemClick. onItemClick
 * compares the item's title with localized string resources to pick the target screen. Most
 * targets are started directly with a slide transition, and then the hosting activity is finished.
 * Two titles first send a service request through a MainActivity instance and let handleResponse
 * choose the screen from the reply. The constructor context is cast to Activity throughout, so it
 * must be an Activity.
 */
package com.nornenix.adpter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.AnimRes
import com.nornenix.BeansLib.TitledCountBean
import com.nornenix.DrawableRes
import com.nornenix.IdRes
import com.nornenix.LayoutRes
import com.nornenix.MainActivity
import com.nornenix.NPAdharpay
import com.nornenix.NPAeps
import com.nornenix.NPAepsFAAuthentication
import com.nornenix.NPAepsFundsettlemnt
import com.nornenix.NPEditeProfile
import com.nornenix.NPIPCreditCardActivity
import com.nornenix.NPReportList
import com.nornenix.NPSelfBank
import com.nornenix.NPSettingsList
import com.nornenix.NPUtilityCategory
import com.nornenix.NPUtilitytransactionReport
import com.nornenix.NPWallet
import com.nornenix.NPWalletReport
import com.nornenix.NP_PaytmUPIActivity
import com.nornenix.StringRes
import com.nornenix.interface_.ResponseHandler

import java.util.ArrayList

import org.json.JSONObject

/**
 * Each TitledCountBean supplies the row text through title, and count is used as the drawable
 * resource id of the row icon.
 */
class GridItemAdapter(private val context: Context, private val items: ArrayList<TitledCountBean>) :
    RecyclerView.Adapter<GridItemAdapter.GridViewHolder>() {
    /**
     * Sends the service requests and shows the error dialogs for every click handled by this
     * adapter.
     */
    private val mainActivity = MainActivity()
    /**
     * Looks up the text and image views once per inflated row so that rebinding does not search
     * the hierarchy again; rowView is the whole row and serves as the click target.
     */
    class GridViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = itemView.findViewById(IdRes.item_text)
        val imageView: ImageView = itemView.findViewById(IdRes.item_image)
        val rowView: View = view
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        // attachToRoot is false because RecyclerView attaches rows itself; passing parent still
        // lets the row layout's params apply.
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.np_gridview_row, parent, false)
        return GridViewHolder(view)
    }
    // Handle item clicks
    private fun onItemClick(item: TitledCountBean, clickedAdapter: GridItemAdapter, view: View) {
        // Titles are compared with resource strings when the tap happens, and the first equal
        // branch wins; a title matching none of them, including one that differs only in case or
        // spacing, only shows the Coming Soon toast.
        when (item.title) {
            context.resources.getString(StringRes.utility)->{
                val intent = Intent(clickedAdapter.context, NPUtilityCategory::class.java)
                // This entry passes "Home" as pagenm, while the otherutility entry opens the same
                // activity with its own localized title, which is how NPUtilityCategory can tell
                // the two apart.
                intent.putExtra("pagenm", "Home")
                // overridePendingTransition has to follow startActivity to animate that
                // transition, and finish then removes this grid screen from the back stack; every
                // direct branch below repeats this sequence.
                clickedAdapter.context.startActivity(intent)
                (clickedAdapter.context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (clickedAdapter.context as Activity).finish()
            }
            context.resources.getString(StringRes.otherutility)->{
                val intent = Intent(clickedAdapter.context, NPUtilityCategory::class.java)
                intent.putExtra("pagenm",clickedAdapter.context.resources.getString(StringRes.otherutility))
                clickedAdapter.context.startActivity(intent)
                (clickedAdapter.context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (clickedAdapter.context as Activity).finish()
            }
            context.resources.getString(StringRes.aeps)-> {
                // This entry does not navigate right away: it requests status from the server, and
                // the callback passes the aeps title so that handleResponse can pick NPAeps or an
                // authentication step.
                mainActivity.callSoapService("<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>", "NPWA_AEPSAgent2FAStatus", "AppService.asmx", context, object : ResponseHandler {
                    override fun handle(response: JSONObject) {
                        // clickedAdapter is always this adapter because onBindViewHolder passes
                        // this, so clickedAdapter.context and context are the same object.
                        handleResponse(response, clickedAdapter.context.resources.getString(StringRes.aeps))
                    }
                })
            }
            context.resources.getString(StringRes.txt_npkyc)-> {
                val intent = Intent(clickedAdapter.context, NPEditeProfile::class.java)
                clickedAdapter.context.startActivity(intent)
                (clickedAdapter.context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (clickedAdapter.context as Activity).finish()
            }
            context.resources.getString(StringRes.txt_npmybank)-> {
                val intent = Intent(clickedAdapter.context, NPSelfBank::class.java)
                clickedAdapter.context.startActivity(intent)
                (clickedAdapter.context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (clickedAdapter.context as Activity).finish()
            }
            context.resources.getString(StringRes.txt_npsettlemnet)-> {
                val intent = Intent(clickedAdapter.context, NPAepsFundsettlemnt::class.java)
                clickedAdapter.context.startActivity(intent)
                (clickedAdapter.context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (clickedAdapter.context as Activity).finish()
            }
            context.resources.getString(StringRes.wallet)-> {
                val intent = Intent(clickedAdapter.context, NPWallet::class.java)
                clickedAdapter.context.startActivity(intent)
                (clickedAdapter.context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (clickedAdapter.context as Activity).finish()
            }
            context.resources.getString(StringRes.report)-> {
                val intent = Intent(clickedAdapter.context, NPReportList::class.java)
                clickedAdapter.context.startActivity(intent)
                (clickedAdapter.context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (clickedAdapter.context as Activity).finish()
            }
            context.resources.getString(StringRes.walletreport)-> {
                val intent = Intent(clickedAdapter.context, NPWalletReport::class.java)
                clickedAdapter.context.startActivity(intent)
                (clickedAdapter.context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (clickedAdapter.context as Activity).finish()
            }
            context.resources.getString(StringRes.utilityreport)->{
                // Both report titles open NPUtilitytransactionReport, and only the pagenm extra,
                // set to the tapped title, tells the two uses apart.
                val intent = Intent(clickedAdapter.context, NPUtilitytransactionReport::class.java)
                intent.putExtra("pagenm",clickedAdapter.context.resources.getString(StringRes.utilityreport))
                clickedAdapter.context.startActivity(intent)
                (clickedAdapter.context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (clickedAdapter.context as Activity).finish()
            }
            context.resources.getString(StringRes.npotherutilityreport)->{
                val intent = Intent(clickedAdapter.context, NPUtilitytransactionReport::class.java)
                intent.putExtra("pagenm",clickedAdapter.context.resources.getString(StringRes.npotherutilityreport))
                clickedAdapter.context.startActivity(intent)
                (clickedAdapter.context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (clickedAdapter.context as Activity).finish()
            }
            context.resources.getString(StringRes.npsettings)-> {
                val intent = Intent(clickedAdapter.context, NPSettingsList::class.java)
                clickedAdapter.context.startActivity(intent)
                (clickedAdapter.context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (clickedAdapter.context as Activity).finish()
            }
            context.resources.getString(StringRes.txt_npipcreditcard)-> {
                val intent = Intent(clickedAdapter.context, NPIPCreditCardActivity::class.java)
                clickedAdapter.context.startActivity(intent)
                (clickedAdapter.context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (clickedAdapter.context as Activity).finish()
            }
            context.resources.getString(StringRes.paytmupi)-> {
                val intent = Intent(clickedAdapter.context, NP_PaytmUPIActivity::class.java)
                clickedAdapter.context.startActivity(intent)
                (clickedAdapter.context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                (clickedAdapter.context as Activity).finish()
            }
            context.resources.getString(StringRes.aadharpay)-> {
                // Sends the same request as the aeps branch; only the title handed on differs, so
                // a TFAS of 0 leads to NPAdharpay instead of NPAeps.
                mainActivity.callSoapService("<REQTYPE>NPWAA2FAS</REQTYPE><OU>0</OU>", "NPWA_AEPSAgent2FAStatus", "AppService.asmx", context, object : ResponseHandler {
                    override fun handle(response: JSONObject) {
                        handleResponse(response, context.resources.getString(StringRes.aadharpay))
                    }
                })
            }
            else -> {Toast.makeText(clickedAdapter.context, "Coming Soon", Toast.LENGTH_LONG).show() }
        }
    }
    /**
     * When STCODE is 0, TFAS selects the route: 0 opens the page named by nextPageName, while 1
     * and 2 open NPAepsFAAuthentication with Method "10" or "11". Any other TFAS value does
     * nothing. A nonzero STCODE shows STMSG in an error dialog instead. A missing key throws a
     * JSONException, which is caught and printed, so the user sees no change.
     */
    private fun handleResponse(response: JSONObject, nextPageName:String) {
        try {
            if (response.getInt("STCODE") == 0) {
                // All three fields are read before branching, so a successful reply that lacks
                // AANO or AMNO fails even when TFAS is 0 and those values are never used.
                val tfas = response.getInt("TFAS")
                val aano = response.getString("AANO")
                val amno = response.getString("AMNO")
                when (tfas) {
                    0 -> {
                        // If nextPageName matches neither title, the TFAS 0 branch starts nothing.
                        if(nextPageName==context.getResources().getString(StringRes.aeps))
                        {
                            val intent = Intent(context, NPAeps::class.java)
                            intent.putExtra("pagenm", "Home")
                            context.startActivity(intent)
                            (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                            (context as Activity).finish()
                        }else if(nextPageName==context.getResources().getString(StringRes.aadharpay)) {
                            val intent = Intent(context, NPAdharpay::class.java)
                            intent.putExtra("pagenm", "Home")
                            context.startActivity(intent)
                            (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                            (context as Activity).finish()
                        }
                    }
                    1 -> {
                        val intent = Intent(context, NPAepsFAAuthentication::class.java)
                        intent.putExtra("pagenm", "Home")
                        // nextpagenm lets the authentication screen continue to the page first
                        // tapped; for example, tapping aadharpay with TFAS 2 sends the aadharpay
                        // title together with Method "11".
                        intent.putExtra("nextpagenm", nextPageName)
                        intent.putExtra("AANO", aano)
                        intent.putExtra("Mob", amno)
                        intent.putExtra("Method", "10")
                        context.startActivity(intent)
                        (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                        (context as Activity).finish()
                    }
                    2 -> {
                        val intent = Intent(context, NPAepsFAAuthentication::class.java)
                        intent.putExtra("pagenm", "Home")
                        intent.putExtra("nextpagenm", nextPageName)
                        intent.putExtra("AANO", aano)
                        intent.putExtra("Mob", amno)
                        intent.putExtra("Method", "11")
                        context.startActivity(intent)
                        (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
                        (context as Activity).finish()
                    }
                }
            } else {
                // The error dialog shows the server's STMSG text; no navigation happens, and the
                // grid screen stays open.
                mainActivity.showErrorDialog(context, response.getString("STMSG"), DrawableRes.nperror)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        val item = items[position]
        holder.textView.text = item.title
        // count is treated as a drawable resource id, so it has to hold a valid R.drawable value
        // and not a quantity.
        holder.imageView.setImageResource(item.count)

        // Set click listener for each item

        holder.rowView.setOnClickListener {
            // The lambda captures the item bound at this position; when a holder is recycled,
            // rebinding replaces the listener, so a tap always reports the row's current item.
            onItemClick(item, this,it)
        }

    }

    override fun getItemCount() = items.size
}
