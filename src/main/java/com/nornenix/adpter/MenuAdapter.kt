/*
 * Shows a menu as rows of a title and an icon, and turns a tap on a row into an action. A tapped
 * title is matched against localized string resources. A screen title starts that activity with a
 * slide transition and finishes the current one, while the refresh title clears cached service
 * tables in the local database instead. The context must be an Activity, or the transition and
 * finish casts throw.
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
import com.nornenix.BeansLib.AppState
import com.nornenix.BeansLib.TitledCountBean
import com.nornenix.IdRes
import com.nornenix.LayoutRes
import com.nornenix.NPAEPSReport
import com.nornenix.NPAdharPayReport
import com.nornenix.NPOtherUtilitytransactionReport
import com.nornenix.NPPaytmUPIReport
import com.nornenix.NPReportList
import com.nornenix.NPSettingsList
import com.nornenix.NPSettlementReport
import com.nornenix.NPUtilityCategory
import com.nornenix.NPUtilitytransactionReport
import com.nornenix.NPWallet
import com.nornenix.NPWalletReport
import com.nornenix.NP_IPCreditcardReport
import com.nornenix.ServiceDatabaseHelper
import com.nornenix.StringRes

import java.util.ArrayList

/**
 * Each TitledCountBean's title is both the row label and the key that selects the tap action, and
 * its count is used as the icon's drawable id.
 */
class MenuAdapter(private val context: Context, private val menuItems: ArrayList<TitledCountBean>) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = view.findViewById(IdRes.item_text)
        val icon: ImageView = view.findViewById(IdRes.item_image)
        /**
         * The whole inflated row is kept so that a tap anywhere on it, not only on the text or
         * icon, triggers the action.
         */
        val root: View = view

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        // Every row uses the same layout, so viewType is not consulted. attachToRoot is false
        // because RecyclerView adds the view itself.
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.np_linearlayout_row , parent, false)
        return MenuViewHolder(view)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        val item = menuItems[position]
        holder.titleText.text = item.title
        holder.icon.setImageResource(item.count)  // Reference to drawable resource

        // Opens the screen that matches the tapped menu title
        holder.root.setOnClickListener {

          // Each branch value comes from getString at tap time, and when checks the branches top
          // to bottom with equals. A title must equal the localized text exactly, and a title that
          // matches none of them does nothing and raises no error.
          when(item.title){
              // This is the only branch that sends a fixed pagenm value, "Home". The report
              // branches that send pagenm pass their own title instead.
              context.resources.getString(StringRes.utility)->{
              var i = Intent(context, NPUtilityCategory::class.java);
                  i.putExtra("pagenm", "Home");
                  // Every navigation branch does the same three steps in order: it starts the
                  // target, sets the animations right after startActivity so they apply to this
                  // transition, then finishes this screen so back from the target does not return
                  // to it.
                  context.startActivity(i);
                  (context as Activity).overridePendingTransition(
                      AnimRes.pull_in_right,
                      AnimRes.push_out_left,
                  )
                  (context as Activity).finish()
           }
              // The wallet, report list and settings branches open their screens with no extras.
              context.resources.getString(StringRes.wallet)->{
                  var i1 = Intent(context, NPWallet::class.java);
                  context.startActivity(i1);
                  (context as Activity).overridePendingTransition(
                      AnimRes.pull_in_right,
                      AnimRes.push_out_left,
                  )
                  (context as Activity).finish()
            }
              context.resources.getString(StringRes.report)->{
                  var i2 = Intent(context, NPReportList::class.java);
                  context.startActivity(i2);
                  (context as Activity).overridePendingTransition(
                      AnimRes.pull_in_right,
                      AnimRes.push_out_left,
                  )
                  (context as Activity).finish()
            }
              context.resources.getString(StringRes.npsettings)->{
                  var i3 = Intent(context, NPSettingsList::class.java);
                  context.startActivity(i3);
                  (context as Activity).overridePendingTransition(
                      AnimRes.pull_in_right,
                      AnimRes.push_out_left,
                  )
                  (context as Activity).finish()
            }
              context.resources.getString(StringRes.walletreport)->{
                  var i4 = Intent(context, NPWalletReport::class.java);
                  context.startActivity(i4);
                  (context as Activity).overridePendingTransition(
                      AnimRes.pull_in_right,
                      AnimRes.push_out_left,
                  )
                  (context as Activity).finish()
            }
              // pagenm carries the same localized string that selected this branch, so the target
              // receives the exact text the menu showed.
              context.resources.getString(StringRes.utilityreport)->{
                  var i4 = Intent(context, NPUtilitytransactionReport::class.java);
                  i4.putExtra("pagenm", context.resources.getString(StringRes.utilityreport));
                  context.startActivity(i4);
                  (context as Activity).overridePendingTransition(
                      AnimRes.pull_in_right,
                      AnimRes.push_out_left,
                  )
                  (context as Activity).finish()
            }
              context.resources.getString(StringRes.np_settlemntrpt)->{
                  var i = Intent(context, NPSettlementReport::class.java);
                  context.startActivity(i);
                  (context as Activity).overridePendingTransition(
                      AnimRes.pull_in_right,
                      AnimRes.push_out_left,
                  )
                  (context as Activity).finish()
              }
                // Uses the same pagenm convention as the utility report branch, with the
                // other-utility title.
                context.resources.getString(StringRes.npotherutilityreport)->{
                    var i1 = Intent(context, NPOtherUtilitytransactionReport::class.java);
                    i1.putExtra("pagenm", context.resources.getString(StringRes.npotherutilityreport));
                    context.startActivity(i1);
                    (context as Activity).overridePendingTransition(
                        AnimRes.pull_in_right,
                        AnimRes.push_out_left,
                    )
                    (context as Activity).finish()
                }
                // This is the only branch that leaves the user on this screen. It clears cached
                // tables instead of navigating and reports the outcome in a toast.
                context.resources.getString(StringRes.nprefresh)->{
                    try {
                        // The database name is "NP" followed by AppState.getAppName(), opened at
                        // AppState.version, so the tables cleared are the ones in that named
                        // database.
                        var db = ServiceDatabaseHelper(
                            context,
                            "NP" + AppState.getAppName(),
                            null,
                            AppState.version
                        )
                        // The four tables are cleared one call at a time. If a later call throws,
                        // the earlier tables stay cleared and the error toast replaces the success
                        // one.
                        db.clearTable(db.serviceTypeTable)
                        db.clearTable(db.operatorTable)
                        db.clearTable(db.otherServiceTypeTable)
                        db.clearTable(db.otherServiceTable)
                        Toast.makeText(
                            context,
                            context.resources.getString(StringRes.nprefresh) + "Successfully",
                            Toast.LENGTH_LONG
                        ).show()
                    }catch (e:java.lang.Exception){
                        // Any exception is caught so that a failed refresh does not crash the
                        // menu. The trace is printed and the exception message is shown to the
                        // user.
                        e.printStackTrace()
                        Toast.makeText(context,e.message ,Toast.LENGTH_LONG).show()

                    }
                }
                // The remaining report branches open their screens with no extras.
                context.resources.getString(StringRes.aepsreport)->{
                    val i=   Intent(context, NPAEPSReport::class.java);
                    context.startActivity(i);
                    (context as Activity).overridePendingTransition(
                        AnimRes.pull_in_right,
                        AnimRes.push_out_left,
                    )
                    (context as Activity).finish()
                }
                context.resources.getString(StringRes.np_aadharpayrpt)->{
                    var iaadhar = Intent(context, NPAdharPayReport::class.java);
                    context.startActivity(iaadhar);
                    (context as Activity).overridePendingTransition(
                        AnimRes.pull_in_right,
                        AnimRes.push_out_left,
                    )
                    (context as Activity).finish()
                }
                context.resources.getString(StringRes.np_creditippayrpt)->{
                    var icardrpt = Intent(context, NP_IPCreditcardReport::class.java);
                    context.startActivity(icardrpt);
                    (context as Activity).overridePendingTransition(
                        AnimRes.pull_in_right,
                        AnimRes.push_out_left,
                    )
                    (context as Activity).finish()
                }
                context.resources.getString(StringRes.np_paytmupirpt)->{
                    var ipaytmrpt = Intent(context, NPPaytmUPIReport::class.java);
                    context.startActivity(ipaytmrpt);
                    (context as Activity).overridePendingTransition(
                        AnimRes.pull_in_right,
                        AnimRes.push_out_left,
                    )
                    (context as Activity).finish()
                }

          }
        }
    }

    /**
     * The row count reads menuItems directly, so the adapter must be notified after that list
     * changes.
     */
    override fun getItemCount(): Int {
        return menuItems.size
    }
}
