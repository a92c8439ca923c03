/*
 * Shows an agent's profile for editing and collects four photos (pan card, aadhar front, aadhar
 * back and shop) for a KYC upload. onCreate fills the state spinner, asks for media permissions
 * and calls NPWA_GetAgentInfo, whose reply populateAgentInfo copies into the form, locking or
 * unlocking editing. A tap on an image in the KYC dialog records a tag in imageType, then the
 * camera or the cropper answers through onActivityResult, which stores the picture as Base64 in
 * one field per image. The edit button joins the form text and those Base64 fields into one XML
 * request for NPWA_UpdateAgentInfo, and showUpdateResult reports the reply.
 */
package com.nornenix

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Criteria
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.nornenix.BeansLib.AppState
import com.nornenix.adpter.SuggestionAdapter
import com.nornenix.interface_.ResponseHandler
import com.theartofdev.edmodo.cropper.CropImage

import org.json.JSONObject

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

/**
 * imageType is the only link between the tap that opens a picker and the later onActivityResult
 * call, so each image tap must set it before launching the camera or cropper.
 */
class NPEditeProfile : MainActivity() {
    /**
     * Assigned only inside showKycDialog; requestCameraPermission reads it, so calling that before
     * the dialog has opened throws UninitializedPropertyAccessException. The gallery path that
     * reaches it starts only from the dialog.
     */
    lateinit var pendingPermissions: Array<String>
    private var lastName: String? = null
    private var firstName: String = ""
    private var agentName: String = ""
    private var address1: String = ""
    /**
     * "1" makes populateAgentInfo lock the form and hide the KYC and edit buttons; any other value
     * leaves both buttons visible.
     */
    private var kycStatus: String = ""
    /**
     * Text shown in the KYC status dialog after the agent info loads.
     */
    private var kycStatusMessage: String = ""
    private lateinit var stateSpinner: Spinner
    /**
     * Maps each visible state label from R.array.npstateOption to the id at the same index in
     * R.array.npstateID; the submit handler uses it to turn the spinner choice into the STTID
     * value.
     */
    private lateinit var stateIdMap: HashMap<String, String>
    private var aadhaarNumber: String = ""
    private var panNumber: String = ""
    private var pinCode: String = ""
    private var agentCode: String = ""
    private var mobileNumber2: String = ""
    private var address: String = ""
    /**
     * Server STTID text, later used directly as a spinner position.
     */
    private var stateId: String = ""
    /**
     * Filled only from the server reply and sent back unchanged as CITY, since no input field
     * feeds it.
     */
    private var city: String = ""
    /**
     * The four ImageView fields are bound only in showKycDialog. onActivityResult writes into
     * them, which is safe in practice because imageType is set only by click listeners on these
     * same views.
     */
    private lateinit var panCardImageView: ImageView
    private var panCardBitmap: Bitmap? = null
    private lateinit var aadhaarImageView: ImageView
    private var aadhaarBitmap: Bitmap? = null
    private lateinit var aadhaarBackImageView: ImageView
    private var aadhaarBackBitmap: Bitmap? = null
    /**
     * Holds one of "pancard", "aadhar", "aadharback" or "shop". It stays empty until the first
     * tap, and a result that arrives while it is empty updates no image.
     */
    private var imageType: String = ""
    /**
     * Base64 text of the chosen image. Each of these four fields stays empty until a picture is
     * accepted, and an empty value is sent as an empty XML element.
     */
    private var panImageData: String = ""
    private var aadhaarImageData: String = ""
    private var aadhaarBackImageData: String = ""
    private var shopImageData: String = ""
    private lateinit var shopImageView: ImageView
    private var shopBitmap: Bitmap? = null
    /**
     * Tags the camera capture intent and is also the permission request code whose result needs
     * two grants (camera plus storage).
     */
    private val cameraRequestCode = 100
    /**
     * Permission request code used for the storage-only request; its grant opens the cropper.
     */
    private val storageRequestCode = 200
    /**
     * Lookup cache filled by findViewCached; only views that were found are stored.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Returns true only when every permission in the array is granted; the first denied one stops
     * the loop with false.
     */
    private fun hasPermissions(context: Context, permissions: Array<out String>): Boolean {
        // Below Lollipop no check is made and the method reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (permission in permissions) {
                // 0 is PackageManager.PERMISSION_GRANTED, so any other value counts as denied.
                if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Requests the whole media and camera set under request code 1 when any one of them is
     * missing. onRequestPermissionsResult does nothing for code 1 except the location fetch.
     */
    private fun requestMediaPermissions() {
        val requestPermission = arrayOf<String>(
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.READ_MEDIA_AUDIO",
            "android.permission.READ_MEDIA_VIDEO"
        )

        if (!hasPermissions(this, requestPermission)) {
            ActivityCompat.requestPermissions(this, requestPermission, 1)
        }
    }

    /**
     * Checks READ_MEDIA_IMAGES alone; the gallery branch uses this to decide between opening the
     * cropper and asking for storage permission first.
     */
    private fun hasReadImagePermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Runs only when both fine and coarse location are granted, reads the cached last fix without
     * requesting a new one, and forwards just its accuracy.
     */
    private fun fetchLastKnownLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val criteria = Criteria().apply {
                accuracy = Criteria.ACCURACY_COARSE
                isCostAllowed = false
            }

            // enabledOnly is false, so a provider may be chosen even if it is switched off. The !!
            // on the next line throws NullPointerException if no provider name comes back.
            val provider = locationManager.getBestProvider(criteria, false)
            val location = locationManager.getLastKnownLocation(provider!!)
            // getLastKnownLocation returns null when the provider has no cached fix, and then
            // nothing is forwarded.
            if (location != null) {
                val latitude = location.latitude.toString()
                val longitude = location.longitude.toString()
                val accuracy = location.accuracy.toString()
                // Only the accuracy in metres, as text, goes to resetResult; for a fix with
                // accuracy 12.5 this passes "12.5".
                resetResult(accuracy)
            }
        }
    }

    /**
     * Returns "msg" and "Sertype" to the caller with RESULT_OK and closes the screen. It is called
     * once the session-close reply arrives.
     */
    private fun finishWithResult() {
        val returnIntent = Intent()
        returnIntent.putExtra("msg", message)
        returnIntent.putExtra("Sertype", AppState.getNpsType())
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
        // super here is MainActivity's onBackPressed, not the override below, so this does not
        // start a second session-close call.
        super.onBackPressed()
    }

    /**
     * With a transaction enabled and a non-empty NPS type, back first calls NPWA_SessionClose and
     * only finishes inside the reply handler. Otherwise it goes back at once and opens NPHomePage.
     */
    override fun onBackPressed() {
        if (AppState.isTxnEnabled() && AppState.getNpsType() != "") {
            callSoapService(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this,
                object : ResponseHandler {
                    override fun handle(response: JSONObject) {
                        ResponseHandler.ResponseHandlerHelper.handle(this, response)
                        // Finishing waits for the service reply, so the screen stays open until
                        // the handler runs.
                        finishWithResult()
                    }

                })
        } else {
            super.onBackPressed()
            // NPHomePage is started even after the default back handling, with a
            // slide-in-from-left transition.
            startActivity(Intent(this, NPHomePage::class.java))
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)

        }
    }
    /**
     * Builds the KYC dialog, binds the four image views that onActivityResult later updates,
     * redraws any kept bitmaps and wires each image to the picker under its own tag.
     */
    private fun showKycDialog() {
        val dialog = Dialog(this, R.style.NPDialogAnimation)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.np_kycupadte)
        // These assignments replace the lateinit views on every opening, so results always go to
        // the dialog instance opened most recently.
        panCardImageView = dialog.findViewById(R.id.proof_nppancard_image)
        aadhaarBackImageView = dialog.findViewById(R.id.proof_npaadhaarcardback_image)
        aadhaarImageView = dialog.findViewById(R.id.proof_npaadhaarcard_image)
        shopImageView = dialog.findViewById<ImageView>(R.id.proof_npshop2_image)
        val uploadButton: Button = dialog.findViewById(R.id.btn_sumbit)

        val requestPermission = arrayOf<String>(
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.READ_MEDIA_AUDIO",
            "android.permission.READ_MEDIA_VIDEO"
        )
        // The same media permission set as onCreate and requestMediaPermissions, asked again under
        // request code 1 if anything is still missing.
        if (!hasPermissions(this, requestPermission)) {
            ActivityCompat.requestPermissions(this, requestPermission, 1)
        }
        prepareCameraPermissions(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        )
        // Sets the permission list that requestCameraPermission sends when the gallery is chosen
        // without image-read access.
        pendingPermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Each non-null bitmap field is shown again at 350 by 200 pixels with a storage permission
        // check before it.
        if (panCardBitmap != null) {
            requestStoragePermissions()
            panCardImageView.setImageBitmap(panCardBitmap)
            // Sizes are set before dialog.show(), so the new layout params take effect on the
            // first layout pass.
            setImageSize(350, 200, panCardImageView)
        }

        if (aadhaarBackBitmap != null) {
            requestStoragePermissions()
            aadhaarBackImageView.setImageBitmap(aadhaarBackBitmap)
            setImageSize(350, 200, aadhaarBackImageView)
        }
        if (aadhaarBitmap != null) {
            requestStoragePermissions()
            aadhaarImageView.setImageBitmap(aadhaarBitmap)
            setImageSize(350, 200, aadhaarImageView)
        }
        if (shopBitmap != null) {
            requestStoragePermissions()
            shopImageView.setImageBitmap(shopBitmap)
            setImageSize(350, 200, shopImageView)
        }
        // The submit button only closes the dialog; the Base64 image fields stay in memory and are
        // sent by the profile edit button.
        uploadButton.setOnClickListener {
            dialog.dismiss()
        }
        // The tag must be set before showImageSourceDialog so that the camera or crop result is
        // decoded into the pancard fields.
        panCardImageView.setOnClickListener {

            requestMediaPermissions()
            imageType = "pancard"
            showImageSourceDialog()
        }

        aadhaarImageView.setOnClickListener {
            requestMediaPermissions()
            imageType = "aadhar"
            showImageSourceDialog()

        }

        aadhaarBackImageView.setOnClickListener {
            requestMediaPermissions()
            imageType = "aadharback"
            showImageSourceDialog()

        }

        shopImageView.setOnClickListener {
            requestMediaPermissions()
            imageType = "shop"
            showImageSourceDialog()

        }
        dialog.show()
    }

    /**
     * Handles the NPWA_GetAgentInfo reply. On STCODE "0" it copies STMSG fields into members and
     * inputs and applies the KYC lock state; otherwise it shows STMSG as an error. Any JSON or
     * parse failure is logged, and the steps after the failing line are skipped.
     */
    private fun populateAgentInfo(response: JSONObject) {
        try {
            // STCODE "0" is the only value treated as success; on success STMSG is read as an
            // object, on failure as plain text.
            if (response.getString("STCODE") == "0") {
                var objData: JSONObject = response.getJSONObject("STMSG")
                // getString throws JSONException for a missing key, which jumps to the catch and
                // leaves later fields and views untouched.
                firstName = objData.getString("FRNM")
                agentCode = objData.getString("AGTCD")
                agentName = objData.getString("AGTNM")
                mobileNumber2 = objData.getString("MOBNO")
                address = objData.getString("ADD")
                stateId = objData.getString("STTID")
                city = objData.getString("CITY")
                pinCode = objData.getString("PINCD")
                panNumber = objData.getString("PANNO")
                aadhaarNumber = objData.getString("ADRNO")
                kycStatusMessage = objData.getString("STATUS")
                kycStatus = objData.getString("KYCST")
                // The message shown below is the KYCSTMSG value, the later of the two assignments
                // to kycStatusMessage.
                kycStatusMessage = objData.getString("KYCSTMSG")
                (findViewCached(R.id.npeditpro_fname) as EditText).setText(firstName)
                (findViewCached(R.id.npeditpro_agentname) as EditText).setText(agentName)
                (findViewCached(R.id.npeditpro_agentcode) as EditText).setText(agentCode)
                (findViewCached(R.id.npeditpro_address1) as EditText).setText(address)
                (findViewCached(R.id.npet_walletmobile) as EditText).setText(mobileNumber2)
                (findViewCached(R.id.edt_nppancard) as EditText).setText(panNumber)
                (findViewCached(R.id.edt_npaadharno) as EditText).setText(aadhaarNumber)
                (findViewCached(R.id.edt_nppincode) as EditText).setText(pinCode)
                // KYC status "1" gives a success dialog, hides both action buttons and disables
                // every input plus the state spinner, so the profile becomes read-only.
                if(kycStatus=="1"){
                    if (kycStatus != "") {
                        showErrorDialog(
                            this,
                            kycStatusMessage,
                            R.drawable.npsuccess
                        )
                    }
                    (findViewCached(R.id.npbtn_kyc) as Button).visibility= View.GONE
                    (findViewCached(R.id.btn_npeditpro) as Button).visibility= View.GONE
                    (findViewCached(R.id.npeditpro_fname) as EditText).isEnabled=false
                    (findViewCached(R.id.npeditpro_agentname) as EditText).isEnabled=false
                    (findViewCached(R.id.npeditpro_agentcode) as EditText).isEnabled=false
                    (findViewCached(R.id.npeditpro_address1) as EditText).isEnabled=false
                    (findViewCached(R.id.npet_walletmobile) as EditText).isEnabled=false
                    (findViewCached(R.id.edt_nppancard) as EditText).isEnabled=false
                    (findViewCached(R.id.edt_npaadharno) as EditText).isEnabled=false
                    (findViewCached(R.id.edt_nppincode) as EditText).isEnabled=false
                    (findViewCached(R.id.sp_npState) as Spinner).isEnabled=false
                }
                else {
                    // For any other status, the message is shown with the error icon only when the
                    // status text is non-empty, and both buttons are made visible.
                    if (kycStatus != "") {
                        showErrorDialog(
                            this,
                            kycStatusMessage,
                            R.drawable.nperror
                        )
                    }
                    (findViewCached(R.id.npbtn_kyc) as Button).visibility= View.VISIBLE
                    (findViewCached(R.id.btn_npeditpro) as Button).visibility= View.VISIBLE
                }
                // STTID is used as a zero-based spinner position, not looked up in stateIdMap; "5"
                // selects the sixth label. Non-numeric text throws NumberFormatException, which
                // the catch below logs.
                stateSpinner.setSelection(stateId.toInt())

            } else {
                // A non-zero STCODE carries its error text in STMSG as a plain string.
                showErrorDialog(
                    this,
                    response.getString("STMSG"),
                    R.drawable.nperror
                )
            }
        } catch (e: Exception) {
            // Failures are only logged, so the form may be partly filled with no dialog shown.
            e.printStackTrace()
        }
    }

    /**
     * Writes pixel sizes straight into the view's existing layout params and stretches the bitmap
     * to fill them with FIT_XY, ignoring aspect ratio. The parameter name aside, it is used for
     * all four image views.
     */
    private fun setImageSize(width: Int, height: Int, aadhaarBackImageView: ImageView) {
        aadhaarBackImageView.getLayoutParams().height = height
        aadhaarBackImageView.getLayoutParams().width = width
        aadhaarBackImageView.scaleType = ImageView.ScaleType.FIT_XY
    }
    /**
     * Handles the NPWA_UpdateAgentInfo reply. Success opens a non-cancelable dialog whose OK
     * closes this screen and opens NPHomePage marked with backpage=home, and failure shows STMSG
     * as an error.
     */
    private fun showUpdateResult(response: JSONObject) {
        try {
            if (response.getString("STCODE") == "0") {
                val dialogBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
                dialogBuilder.setTitle(R.string.app_name)
                dialogBuilder.setMessage(response.getString("STMSG"))

                // finish() runs before startActivity, so this screen is not kept under the new
                // home page.
                dialogBuilder.setPositiveButton("OK") { dialog, id ->
                    finish()
                    val npHome = Intent(
                        this@NPEditeProfile,
                        NPHomePage::class.java
                    )
                    npHome.putExtra("backpage", "home")
                    startActivity(npHome)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                }
                // Non-cancelable, so only the OK button can dismiss the dialog and move on.
                dialogBuilder.setCancelable(false)
                dialogBuilder.show()
            } else {
                showErrorDialog(this, response.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Offers Camera (index 0) or Gallery (index 1); the chosen path ends in onActivityResult,
     * where imageType picks which image to update.
     */
    private fun showImageSourceDialog() {
        val options = arrayOf("Camera", "Gallery")
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Pick Image From")
        builder.setItems(options) { dialog, which ->
            when (which) {
                // ACTION_IMAGE_CAPTURE is started without an output Uri, so the camera returns a
                // small Bitmap in the result extras under "data", which the cameraRequestCode
                // branch reads.
                0 -> {
                    val camerafile = File(
                        Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES
                        ), System.currentTimeMillis().toString() + ".jpg"
                    )
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    startActivityForResult(intent, cameraRequestCode)
                }
                // Without READ_MEDIA_IMAGES the storage request is sent first, and its grant under
                // storageRequestCode opens the cropper; with it the cropper opens at once.
                1 -> {
                    if (!hasReadImagePermission()) {
                        requestCameraPermission()
                    } else {
                        openCropper()
                    }
                }
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Launches the CropImage picker-and-crop activity from this activity; its result is read in
     * the crop branch of onActivityResult.
     */
    private fun openCropper() {
        CropImage.activity()
            .start(this@NPEditeProfile)
    }

    /**
     * Sends pendingPermissions under storageRequestCode. It needs showKycDialog to have run first
     * because pendingPermissions is lateinit.
     */
    private fun requestCameraPermission() {
        requestPermissions(pendingPermissions, (storageRequestCode))
    }

    /**
     * Same check-and-request as requestMediaPermissions with the list in another order, also under
     * request code 1.
     */
    fun requestStoragePermissions() {
        val requestPermission = arrayOf<String>(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.CAMERA",
            "android.permission.READ_MEDIA_AUDIO",
            "android.permission.READ_MEDIA_VIDEO"
        )


        if (!hasPermissions(this, requestPermission)) {

            ActivityCompat.requestPermissions(this, requestPermission, 1)
        }

    }

    /**
     * Compresses the bitmap into memory in the given format and returns the bytes as Base64 text.
     * Every 3 bytes become 4 characters, so 30,000 compressed bytes give 40,000 characters plus
     * line breaks.
     */
    fun encodeBitmapToBase64(bitmap: Bitmap, format: CompressFormat, quality: Int): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(format, quality, byteArrayOutputStream)
        val imageBytes = byteArrayOutputStream.toByteArray()
        // Base64.DEFAULT wraps output with newline characters; these are placed inside the XML
        // image elements as they are.
        return Base64.encodeToString(imageBytes, Base64.DEFAULT)
    }

    /**
     * Handles two result sources: crop results are read through CropImage.getActivityResult, and
     * camera captures under cameraRequestCode come with a thumbnail bitmap. In both, imageType
     * picks which view and which Base64 field receive the picture.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results under request code 203 are parsed as crop results. Only RESULT_OK results
        // are decoded; others are ignored without any message.
        if (requestCode == 203) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                // At most one of the four imageType blocks runs, because the tags differ.
                if (imageType == "pancard") {
                    try {
                        val resultImageUri = result.uri
                        // The check reads the Uri text, not the file contents: a Uri ending in
                        // .jpg, .jpeg or .png is accepted and anything else gets the format error
                        // dialog.
                        if (resultImageUri.toString().endsWith(".jpg") ||
                            resultImageUri.toString().endsWith(".jpeg") ||
                            resultImageUri.toString().endsWith(".png")
                        ) {

                            try {
                                val inputStream = contentResolver.openInputStream(resultImageUri)
                                // use closes the input stream after decoding. A stream that does
                                // not decode makes the bitmap calls below throw, which ends in the
                                // generic catch and the "Unable to load image" dialog.
                                val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                                val bos = ByteArrayOutputStream()
                                bitmap.compress(CompressFormat.JPEG, 100, bos)
                                // The decoded bitmap is shown directly, at full decoded size,
                                // inside the view sized by setImageSize.
                                panCardImageView.setImageBitmap(bitmap)

                                // PNG output is lossless and ignores the quality of 40, while JPEG
                                // output uses it, so a .png source yields a larger Base64 string
                                // than the same picture in JPEG.
                                if (resultImageUri.toString().endsWith(".png")) {
                                    panImageData =
                                        encodeBitmapToBase64(bitmap, CompressFormat.PNG, 40)
                                } else {
                                    panImageData =
                                        encodeBitmapToBase64(bitmap, CompressFormat.JPEG, 40)
                                }
                            } catch (e: FileNotFoundException) {
                                // A missing file is only logged, with no dialog, and panImageData
                                // keeps its earlier value.
                                e.printStackTrace()
                            }
                        } else {
                            // Shown when the Uri text lacks an accepted image extension; the
                            // stored image data is left unchanged.
                            showErrorDialog(
                                this,
                                "Support Only Image Formats(JPG,PNG)",
                                R.drawable.nperror
                            )
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        // Any other failure, including a null crop result or an undecodable
                        // stream, is logged and reported with a generic dialog.
                        showErrorDialog(this, "Unable to load image", R.drawable.nperror)
                    }
                }
                // Same steps as the pancard block, writing into aadhaarImageView and
                // aadhaarImageData.
                if (imageType == "aadhar") {
                    try {
                        val resultImageUri = result.uri
                        if (resultImageUri.toString().endsWith(".jpg") ||
                            resultImageUri.toString().endsWith(".jpeg") ||
                            resultImageUri.toString().endsWith(".png")
                        ) {

                            try {
                                val inputStream = contentResolver.openInputStream(resultImageUri)
                                val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                                val bos = ByteArrayOutputStream()
                                bitmap.compress(CompressFormat.JPEG, 100, bos)
                                aadhaarImageView.setImageBitmap(bitmap)

                                if (resultImageUri.toString().endsWith(".png")) {
                                    aadhaarImageData =
                                        encodeBitmapToBase64(bitmap, CompressFormat.PNG, 40)
                                } else {
                                    aadhaarImageData =
                                        encodeBitmapToBase64(bitmap, CompressFormat.JPEG, 40)
                                }
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                        } else {
                            showErrorDialog(
                                this,
                                "Support Only Image Formats(JPG,PNG)",
                                R.drawable.nperror
                            )
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        showErrorDialog(this, "Unable to load image", R.drawable.nperror)
                    }
                }
                // Same steps as the pancard block, writing into aadhaarBackImageView and
                // aadhaarBackImageData.
                if (imageType == "aadharback") {
                    try {
                        val resultImageUri = result.uri
                        if (resultImageUri.toString().endsWith(".jpg") ||
                            resultImageUri.toString().endsWith(".jpeg") ||
                            resultImageUri.toString().endsWith(".png")
                        ) {

                            try {
                                val inputStream = contentResolver.openInputStream(resultImageUri)
                                val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                                val bos = ByteArrayOutputStream()
                                bitmap.compress(CompressFormat.JPEG, 100, bos)
                                aadhaarBackImageView.setImageBitmap(bitmap)

                                if (resultImageUri.toString().endsWith(".png")) {
                                    aadhaarBackImageData =
                                        encodeBitmapToBase64(bitmap, CompressFormat.PNG, 40)
                                } else {
                                    aadhaarBackImageData =
                                        encodeBitmapToBase64(bitmap, CompressFormat.JPEG, 40)
                                }
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                        } else {
                            showErrorDialog(
                                this,
                                "Support Only Image Formats(JPG,PNG)",
                                R.drawable.nperror
                            )
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        showErrorDialog(this, "Unable to load image", R.drawable.nperror)
                    }
                }
                // Same steps as the pancard block, writing into shopImageView and shopImageData.
                if (imageType == "shop") {
                    try {
                        val resultImageUri = result.uri
                        if (resultImageUri.toString().endsWith(".jpg") ||
                            resultImageUri.toString().endsWith(".jpeg") ||
                            resultImageUri.toString().endsWith(".png")
                        ) {

                            try {
                                val inputStream = contentResolver.openInputStream(resultImageUri)
                                val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                                val bos = ByteArrayOutputStream()
                                bitmap.compress(CompressFormat.JPEG, 100, bos)
                                shopImageView.setImageBitmap(bitmap)

                                if (resultImageUri.toString().endsWith(".png")) {
                                    shopImageData =
                                        encodeBitmapToBase64(bitmap, CompressFormat.PNG, 40)
                                } else {
                                    shopImageData =
                                        encodeBitmapToBase64(bitmap, CompressFormat.JPEG, 40)
                                }
                            } catch (e: FileNotFoundException) {
                                e.printStackTrace()
                            }
                        } else {
                            showErrorDialog(
                                this,
                                "Support Only Image Formats(JPG,PNG)",
                                R.drawable.nperror
                            )
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        showErrorDialog(this, "Unable to load image", R.drawable.nperror)
                    }
                }
            }
        }

        // The camera path turns the thumbnail into a temporary JPEG file in the app cache, reads
        // it back through contentResolver and deletes it, then stores it exactly as the crop path
        // does.
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            if (imageType == "pancard") {
                try {
                    // A missing intent or extras throws at the !!, which the outer catch reports
                    // as "Unable to load image".
                    val thumbnail = data!!.extras!!["data"] as Bitmap?
                    val fdir = File(cacheDir, ".temp")
                    // mkdir returns false when the folder already exists, and that result is
                    // ignored; only the folder's existence matters to createTempFile.
                    fdir.mkdir()
                    var imagePath: File? = null
                    try {
                        // createTempFile adds a unique part between "topup" and ".jpg", so two
                        // captures never overwrite each other's file.
                        imagePath = File.createTempFile("topup", ".jpg", fdir)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val bytes = ByteArrayOutputStream()
                    // Quality 100 keeps the thumbnail close to lossless in this intermediate copy;
                    // the size reduction happens later at quality 40.
                    thumbnail!!.compress(CompressFormat.JPEG, 100, bytes)
                    val bitmapdata = bytes.toByteArray()
                    var fos: FileOutputStream? = null
                    try {
                        fos = FileOutputStream(imagePath!!)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                    // write the bytes in file
                    try {
                        // Each step catches its own IOException and continues, so a failed write
                        // can still be followed by flush, close and the read-back below.
                        fos!!.write(bitmapdata)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        fos!!.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        fos!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // The temp file name always ends in .jpg, so the extension check passes and
                    // the JPEG branch below is the one taken on this path.
                    val resultImageUri = Uri.fromFile(imagePath!!)
                    if (resultImageUri.toString().endsWith(".jpg") ||
                        resultImageUri.toString().endsWith(".jpeg") ||
                        resultImageUri.toString().endsWith(".png")
                    ) {

                        try {
                            val inputStream = contentResolver.openInputStream(resultImageUri)
                            val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                            // The temp file is deleted as soon as it has been decoded, before the
                            // view and data fields are updated.
                            imagePath?.delete()
                            val bos = ByteArrayOutputStream()
                            bitmap.compress(CompressFormat.JPEG, 100, bos)
                            panCardImageView.setImageBitmap(bitmap)

                            if (resultImageUri.toString().endsWith(".png")) {
                                panImageData = encodeBitmapToBase64(bitmap, CompressFormat.PNG, 40)
                            } else {
                                // Camera pictures are therefore always stored as JPEG at quality
                                // 40.
                                panImageData = encodeBitmapToBase64(bitmap, CompressFormat.JPEG, 40)
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    } else {
                        showErrorDialog(this, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    showErrorDialog(this, "Unable to load image", R.drawable.nperror)
                }
            }
            // Same camera steps as the pancard block, writing into aadhaarImageView and
            // aadhaarImageData.
            if (imageType == "aadhar") {
                try {
                    val thumbnail = data!!.extras!!["data"] as Bitmap?
                    val fdir = File(cacheDir, ".temp")
                    fdir.mkdir()
                    var imagePath: File? = null
                    try {
                        imagePath = File.createTempFile("topup", ".jpg", fdir)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val bytes = ByteArrayOutputStream()
                    thumbnail!!.compress(CompressFormat.JPEG, 100, bytes)
                    val bitmapdata = bytes.toByteArray()
                    var fos: FileOutputStream? = null
                    try {
                        fos = FileOutputStream(imagePath!!)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                    // write the bytes in file
                    try {
                        fos!!.write(bitmapdata)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        fos!!.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        fos!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val resultImageUri = Uri.fromFile(imagePath!!)
                    if (resultImageUri.toString().endsWith(".jpg") ||
                        resultImageUri.toString().endsWith(".jpeg") ||
                        resultImageUri.toString().endsWith(".png")
                    ) {

                        try {
                            val inputStream = contentResolver.openInputStream(resultImageUri)
                            val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                            imagePath?.delete()
                            val bos = ByteArrayOutputStream()
                            bitmap.compress(CompressFormat.JPEG, 100, bos)
                            aadhaarImageView.setImageBitmap(bitmap)

                            if (resultImageUri.toString().endsWith(".png")) {
                                aadhaarImageData =
                                    encodeBitmapToBase64(bitmap, CompressFormat.PNG, 40)
                            } else {
                                aadhaarImageData =
                                    encodeBitmapToBase64(bitmap, CompressFormat.JPEG, 40)
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    } else {
                        showErrorDialog(this, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    showErrorDialog(this, "Unable to load image", R.drawable.nperror)
                }
            }
            // Same camera steps as the pancard block, writing into aadhaarBackImageView and
            // aadhaarBackImageData.
            if (imageType == "aadharback") {
                try {
                    val thumbnail = data!!.extras!!["data"] as Bitmap?
                    val fdir = File(cacheDir, ".temp")
                    fdir.mkdir()
                    var imagePath: File? = null
                    try {
                        imagePath = File.createTempFile("topup", ".jpg", fdir)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val bytes = ByteArrayOutputStream()
                    thumbnail!!.compress(CompressFormat.JPEG, 100, bytes)
                    val bitmapdata = bytes.toByteArray()
                    var fos: FileOutputStream? = null
                    try {
                        fos = FileOutputStream(imagePath!!)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                    // write the bytes in file
                    try {
                        fos!!.write(bitmapdata)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        fos!!.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        fos!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val resultImageUri = Uri.fromFile(imagePath!!)
                    if (resultImageUri.toString().endsWith(".jpg") ||
                        resultImageUri.toString().endsWith(".jpeg") ||
                        resultImageUri.toString().endsWith(".png")
                    ) {

                        try {
                            val inputStream = contentResolver.openInputStream(resultImageUri)
                            val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                            imagePath?.delete()
                            val bos = ByteArrayOutputStream()
                            bitmap.compress(CompressFormat.JPEG, 100, bos)
                            aadhaarBackImageView.setImageBitmap(bitmap)

                            if (resultImageUri.toString().endsWith(".png")) {
                                aadhaarBackImageData =
                                    encodeBitmapToBase64(bitmap, CompressFormat.PNG, 40)
                            } else {
                                aadhaarBackImageData =
                                    encodeBitmapToBase64(bitmap, CompressFormat.JPEG, 40)
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    } else {
                        showErrorDialog(this, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    showErrorDialog(this, "Unable to load image", R.drawable.nperror)
                }
            }
            // Same camera steps as the pancard block, writing into shopImageView and
            // shopImageData.
            if (imageType == "shop") {
                try {
                    val thumbnail = data!!.extras!!["data"] as Bitmap?
                    val fdir = File(cacheDir, ".temp")
                    fdir.mkdir()
                    var imagePath: File? = null
                    try {
                        imagePath = File.createTempFile("topup", ".jpg", fdir)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val bytes = ByteArrayOutputStream()
                    thumbnail!!.compress(CompressFormat.JPEG, 100, bytes)
                    val bitmapdata = bytes.toByteArray()
                    var fos: FileOutputStream? = null
                    try {
                        fos = FileOutputStream(imagePath!!)
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                    // write the bytes in file
                    try {
                        fos!!.write(bitmapdata)
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        fos!!.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        fos!!.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val resultImageUri = Uri.fromFile(imagePath!!)
                    if (resultImageUri.toString().endsWith(".jpg") ||
                        resultImageUri.toString().endsWith(".jpeg") ||
                        resultImageUri.toString().endsWith(".png")
                    ) {

                        try {
                            val inputStream = contentResolver.openInputStream(resultImageUri)
                            val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                            imagePath?.delete()
                            val bos = ByteArrayOutputStream()
                            bitmap.compress(CompressFormat.JPEG, 100, bos)
                            shopImageView.setImageBitmap(bitmap)

                            if (resultImageUri.toString().endsWith(".png")) {
                                shopImageData =
                                    encodeBitmapToBase64(bitmap, CompressFormat.PNG, 40)
                            } else {
                                shopImageData =
                                    encodeBitmapToBase64(bitmap, CompressFormat.JPEG, 40)
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    } else {
                        showErrorDialog(this, "Support Only Image Formats(JPG,PNG)", R.drawable.nperror)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    showErrorDialog(this, "Unable to load image", R.drawable.nperror)
                }
            }
        }
    }
    /**
     * Sets up the layout and toolbar colour, builds the state label map and spinner, asks for
     * media permissions, starts the agent-info load and wires the KYC and edit buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npediteprofile)
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, which would
        // stop onCreate here.
        val colorCode = Color.parseColor(AppState.getColour())
        val colorDrawable = ColorDrawable(colorCode)
        supportActionBar?.setBackgroundDrawable(colorDrawable)
        stateIdMap = HashMap()
        stateSpinner = findViewById(R.id.sp_npState)
        val stateArray = resources.getStringArray(R.array.npstateOption)
        val ids = resources.getStringArray(R.array.npstateID)
        val listState = arrayListOf(*stateArray)
        // Pairs labels and ids by index, so npstateID must have at least as many entries as
        // npstateOption; a repeated label keeps the id of its last occurrence.
        stateArray.forEachIndexed { index, key ->
            stateIdMap[key] = ids[index]
        }

        val requestPermission = arrayOf<String>(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.CAMERA",
            "android.permission.READ_MEDIA_AUDIO",
            "android.permission.READ_MEDIA_VIDEO"
        )
        // Asked under request code 1, so the grant only triggers the location fetch in
        // onRequestPermissionsResult.
        if (!hasPermissions(this, requestPermission)) {
            ActivityCompat.requestPermissions(this, requestPermission, 1)
        }
        // The spinner shows labels in array order, which is the order populateAgentInfo relies on
        // when it selects a position from STTID.
        val adapter = SuggestionAdapter(this, R.layout.np_listview_raw, R.id.desc, listState)
        stateSpinner.adapter = adapter
        try {
            // The agent info arrives asynchronously; the form stays empty until populateAgentInfo
            // runs inside the handler.
            callSoapService(
                "<WAREQ><REQTYPE>NPWAGAI</REQTYPE></WAREQ>", "NPWA_GetAgentInfo", "AppService.asmx", this@NPEditeProfile,
                object : ResponseHandler {
                    override fun handle(response: JSONObject) {
                        ResponseHandler.ResponseHandlerHelper.handle(this, response)
                        populateAgentInfo(response)
                    }

                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        (findViewCached(R.id.npbtn_kyc) as Button).setOnClickListener {
            // Opens the KYC image dialog; images chosen there are sent only when the edit button
            // below is pressed.
            showKycDialog()
        }
        (findViewCached(R.id.btn_npeditpro) as Button).setOnClickListener {
            // Every field is re-read from the inputs on each press; a null Editable becomes an
            // empty string.
            firstName = (findViewCached(R.id.npeditpro_fname) as EditText).text?.toString() ?: ""
            agentName = (findViewCached(R.id.npeditpro_agentname) as EditText).text?.toString() ?: ""
            lastName = (findViewCached(R.id.npeditpro_lname) as EditText).text?.toString() ?: ""
            address1 = (findViewCached(R.id.npeditpro_address1) as EditText).text?.toString() ?: ""

            aadhaarNumber = (findViewCached(R.id.edt_npaadharno) as EditText).text?.toString()?:""
            panNumber = (findViewCached(R.id.edt_nppancard) as EditText).text?.toString()?:""
            pinCode = (findViewCached(R.id.edt_nppincode) as EditText).text?.toString()?:""


            // First name and address are the only required fields. An empty one shows an error,
            // moves focus to that input and stops before any request is built.
            if (firstName.length == 0) {
                showErrorDialog(this, resources.getString(R.string.plsenterfname), R.drawable.nperror)
                (findViewCached(R.id.npeditpro_fname) as EditText).requestFocus()
                return@setOnClickListener
            }

            if (address1.length == 0) {
                showErrorDialog(this, resources.getString(R.string.plsenteradres), R.drawable.nperror)
                (findViewCached(R.id.npeditpro_address1) as EditText).requestFocus()
                return@setOnClickListener
            }
            // The spinner's selected label is converted back to its id through stateIdMap; a label
            // missing from the map gives null, which the string concatenation below writes as the
            // text null.
            val stateClg = (findViewCached(R.id.sp_npState) as Spinner).selectedItem.toString()
            var id = stateIdMap[stateClg]
            try {
                // Text values go through TextUtils.htmlEncode so characters such as & and < cannot
                // break the XML; the Base64 image strings are placed as they are, since Base64
                // uses only letters, digits, +, / and =, plus line breaks.
                var xmlRequestData =
                    "<WAREQ>" +
                            "<REQTYPE>NPWAUAI</REQTYPE>" +
                            "<AGTNM>" + TextUtils.htmlEncode(agentName) + "</AGTNM>" +
                            "<ADD>" + TextUtils.htmlEncode(address1) + "</ADD>" +
                            "<STTID>" + id + "</STTID>" +
                            "<CITY>" + TextUtils.htmlEncode(city) + "</CITY>" +
                            "<PINCD>" + TextUtils.htmlEncode(pinCode) + "</PINCD>" +
                            "<PANNO>" + TextUtils.htmlEncode(panNumber) + "</PANNO>" +
                            "<ADRNO>" + TextUtils.htmlEncode(aadhaarNumber) + "</ADRNO>" +
                            "<PANIF>" + panImageData + "</PANIF>" +
                            "<ADRFRTIF>" + aadhaarImageData + "</ADRFRTIF>" +
                            "<ADRBCKIF>" + aadhaarBackImageData + "</ADRBCKIF>" +
                            "<SHPIF>" + shopImageData + "</SHPIF>" +
                            "</WAREQ>"
                // The update reply is handed to showUpdateResult, which either leaves the screen
                // or shows the server error.
                callSoapService(
                    xmlRequestData,
                    "NPWA_UpdateAgentInfo",
                    "AppService.asmx",
                    this,
                    object : ResponseHandler {
                        override fun handle(response: JSONObject) {
                            ResponseHandler.ResponseHandlerHelper.handle(this, response)
                            showUpdateResult(response)
                        }
                    })
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Tries a location fetch on every permission reply, then opens the cropper when the camera or
     * storage request it belongs to was granted. Replies for request code 1 do nothing more.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs for every request code; it reads a location only when both location permissions are
        // already granted.
        fetchLastKnownLocation()
        // The camera request needs both of its first two results granted before the cropper opens;
        // otherwise a toast asks for both permissions.
        if (requestCode == cameraRequestCode) {
            if (grantResults.size > 0) {
                val cameraPermissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED
                val storageRead =
                    grantResults.get(1) == PackageManager.PERMISSION_GRANTED
                if (cameraPermissionGranted && storageRead) {
                    openCropper()
                } else {
                    Toast.makeText(
                        this,
                        "Please Enable Camera and Storage Permissions",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        } else if (requestCode == storageRequestCode) {
            // The storage request needs only its first result granted; an empty result array, as
            // when the request is interrupted, does nothing.
            if (grantResults.size > 0) {
                val storageRead =
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (storageRead) {
                    openCropper()
                } else {
                    Toast.makeText(this, "Please Enable Storage Permissions", Toast.LENGTH_LONG)
                        .show()
                }
            }
        }
    }

     /**
      * Returns the view with this id, looking it up once and serving later calls from viewCache.
      */
     fun findViewCached(id: Int): View? {
        // The return inside the inline getOrPut lambda leaves findViewCached with null before
        // anything is stored, so a missing id is looked up again on every call and never cached.
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }

     fun prepareCameraPermissions(permissions: Array<String>) {
    }
}
