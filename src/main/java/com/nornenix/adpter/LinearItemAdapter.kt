/*
 * Lists services by name and logo. Each logo comes from a bundled drawable "img<id>" if one
 * exists, then from a saved file, and otherwise a placeholder is shown while the logo is requested
 * from the server and saved for later binds. A tap either reports the item's code and name to the
 * host screen when serviceType is "Report", or opens NPUtilityDetails and finishes the host. The
 * context must implement ResultCallback for reports, must be an Activity otherwise, and saveLogo
 * casts it to MainActivity.
 */
package com.nornenix.adpter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.nornenix.AnimRes
import com.nornenix.BeansLib.AppState
import com.nornenix.BeansLib.ServiceInfo
import com.nornenix.DrawableRes
import com.nornenix.IdRes
import com.nornenix.LayoutRes
import com.nornenix.MainActivity
import com.nornenix.NPUtilityDetails
import com.nornenix.interface_.ResponseHandler
import com.squareup.picasso.Picasso

import java.io.File
import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class LinearItemAdapter(private val context: Context, private val items: ArrayList<ServiceInfo>, private val serviceType: String) :
    RecyclerView.Adapter<LinearItemAdapter.LinearViewHolder>() {

    private var mainActivity = MainActivity()
    /**
     * imageDirectory and imageFile are reassigned on every bind, so they only hold the values for
     * the most recently bound row.
     */
    lateinit var imageDirectory: File
    lateinit var imageFile: File
    class LinearViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = itemView.findViewById(IdRes.item_image)
        val textView: TextView = itemView.findViewById(IdRes.item_text)
        val rowView: View = view
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinearViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.np_linearlayout_row, parent, false)
        return LinearViewHolder(view)
    }
    // Handle item clicks
    private fun onItemClick(clickedAdapter: LinearItemAdapter, item: ServiceInfo, view: View) {
        // In report mode the adapter only hands back the code and name and leaves navigation to
        // the host, which must implement ResultCallback or the cast throws.
        if(clickedAdapter.serviceType == "Report") {
            (context as ResultCallback).onResult(item.code, item.name)
        }
        else{
            val intent = Intent(context, NPUtilityDetails::class.java)
            intent.putExtra("serid", item.id)
            intent.putExtra("sernm", item.name)
            intent.putExtra("sertpid", item.typeId)
            // pagenm carries serviceType, so NPUtilityDetails receives the same category string
            // that the list was built for.
            intent.putExtra("pagenm", clickedAdapter.serviceType)
            context.startActivity(intent)
            (context as Activity).overridePendingTransition(AnimRes.pull_in_right, AnimRes.push_out_left)
            (context as Activity).finish()
        }
    }
    /**
     * Acts only when STCODE is 0, reading LOGO from the nested STMSG object; other codes are
     * ignored silently. With imgType "0" the file is named after imgName, and otherwise after
     * imgType. Only JSONException is caught, so a failed MainActivity cast propagates.
     */
    private fun saveLogo(response: JSONObject, imgName: String, imgType: String) {
        try {
            if (response.getInt("STCODE") == 0) {
                val jsonObject = response.getJSONObject("STMSG")
                val imag64 = jsonObject.getString("LOGO")

                if(imgType.equals("0"))
                    (context as MainActivity).saveImage(imag64,imgName+".jpg",".jpg")
                else
                    (context as MainActivity).saveImage(imag64,imgType+".jpg",".jpg")

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onBindViewHolder(holder: LinearViewHolder, position: Int) {
        val item = items[position]
        holder.textView.text = item.name
        // Public Pictures storage is used when external storage is mounted; otherwise the app's
        // private files directory is used.
        imageDirectory = if (mainActivity.isExternalStorageMounted()) {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        } else {
            context.filesDir
        }

        // getIdentifier returns 0 when no drawable is named "img" plus the id, for example
        // "img12", and that sends binding on to the file lookup.
        val imageResId: Int = context.resources.getIdentifier("img"+item.id, "drawable", context.getPackageName())
        // The expected logo file is <pictures or files dir>/<appName>/<id>.jpg, for example
        // .../12.jpg for id "12".
        imageFile = File(imageDirectory.absoluteFile.toString()+"/"+AppState.appName+"/"+item.id+".jpg")
        if (imageResId != 0) { // logo bundled as a drawable
            Picasso.get().load(imageResId).apply {
                fit()
                placeholder(DrawableRes.npic_imagenotavailable)
                error(DrawableRes.npic_imagenotavailable)
                into(holder.imageView)
            }
        }else{// logo already saved in local storage
            if(imageFile.exists()){
                Picasso.get().load(imageFile).apply {
                    fit()
                    placeholder(DrawableRes.npic_imagenotavailable)
                    error(DrawableRes.npic_imagenotavailable)
                    into(holder.imageView)
                }
            }else {// no logo yet: show the placeholder and fetch the logo to store it
                try {
                    Picasso.get().load(DrawableRes.npic_imagenotavailable).apply {
                        fit()
                        placeholder(DrawableRes.npic_imagenotavailable)
                        error(DrawableRes.npic_imagenotavailable)
                        into(holder.imageView)
                    }

                    // The service id is placed inside the request text, and "0" makes saveLogo
                    // name the file after item.id. The row keeps its placeholder until it is bound
                    // again, because nothing here refreshes the adapter.
                    mainActivity.callSoapService( "<REQTYPE>NPWAGSLO</REQTYPE><SID>" + item.id + "</SID>","NPWA_GetServiceLogo","AppService.asmx", context,object : ResponseHandler {
                        override fun handle(response: JSONObject) {
                            saveLogo(response, item.id,"0")
                        }
                    })
                }catch (ex: Exception){ ex.printStackTrace(); }
            }
        }
        // Set click listener for each item
        holder.rowView.setOnClickListener {
            // The lambda captures this row's item, and rebinding a recycled holder replaces the
            // listener.
            onItemClick( this, item, it)
        }

    }


    override fun getItemCount() = items.size
}
