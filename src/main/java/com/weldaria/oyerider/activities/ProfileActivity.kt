/*
 * Shows the signed-in rider's profile and lets them change their picture or open editors for each
 * section. onCreate wires the views and asks the ProfileViewModel to fetch the profile, and the
 * LiveData observers registered in observeViewModel then fill the screen, store names, email and
 * thumbnail in SessionPrefs, and push user attributes to analytics. A new picture comes from the
 * gallery or the camera through onActivityResult, which copies or decodes the image and hands it
 * to uploadProfilePicture. When any editor returns RESULT_OK, the profile is fetched again and the
 * same observer repaints the screen. The camera file path survives activity recreation through the
 * saved instance state.
 */
package com.weldaria.oyerider.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.facebook.appevents.AppEventsLogger
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.weldaria.oyerider.R
import com.weldaria.oyerider.binding.ProfileBinding
import com.weldaria.oyerider.model.EmergencyContacts
import com.weldaria.oyerider.model.ProfileModel
import com.weldaria.oyerider.utils.AnalyticsEvents.AnalyticsKeys
import com.weldaria.oyerider.utils.AnalyticsEvents.EventNames
import com.weldaria.oyerider.utils.AnalyticsEvents.ScreenEvents
import com.weldaria.oyerider.utils.IntentKeys
import com.weldaria.oyerider.utils.PermissionHelper
import com.weldaria.oyerider.utils.SessionPrefs
import com.weldaria.oyerider.utils.ToastUtils
import com.weldaria.oyerider.utils.analytics
import com.weldaria.oyerider.viewmodel.ProfileViewModel
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity is its own click listener for the edit icons, the upload button and the two
 * bottom-sheet rows, and its own app-bar offset listener for tinting the back arrow.
 */
class ProfileActivity : AppCompatActivity(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    private lateinit var binding : ProfileBinding

    /**
     * Filled by populateProfile from the fetched JSON and passed unchanged to EditProfileActivity.
     * It stays null until the first successful fetch.
     */
    private var profileModel: ProfileModel? = null
    /**
     * Absolute path of the image being uploaded. For the camera it must still be set when the
     * result arrives, which is why onSaveInstanceState stores it.
     */
    private var profilePicturePath:String? = null
    /**
     * One drawable instance is tinted again on each app-bar offset change and set back on the
     * action bar.
     */
    private var backIcon: Drawable? = null
    private lateinit var viewModel: ProfileViewModel
    private lateinit var bottomSheetView: View
    private lateinit var bottomSheetDialog: BottomSheetDialog
    private var photoUri: Uri? = null
    /**
     * The request codes are distinct so onActivityResult can tell each result apart: 100 and 101
     * are picture sources, and 200 to 203 are the editor screens that trigger a refetch.
     */
    private val REQUEST_GALLERY = 100
    private val REQUEST_CAMERA = 101
    private val REQUEST_EDIT_PERSONAL = 200
    private val REQUEST_EDIT_ADDRESS = 201
    private val REQUEST_EDIT_METRO = 202
    private val REQUEST_EDIT_EMERGENCY = 203

    private val REQUEST_CAMERA_PERMISSION = 1000
    /**
     * Camera launch needs both of these to be granted; hasPermissions checks every entry.
     */
    private val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Holds every contact parsed from the profile, not just the two that are displayed. It is sent
     * whole to the emergency-contact editor.
     */
    private val emergencyContacts = ArrayList<EmergencyContacts>()

    /**
     * Returns false at the first permission not granted and true only when all are granted. An
     * empty array gives true.
     */
    private fun hasPermissions(permissions: Array<String>): Boolean {
        var result: Int
        for (permission in permissions) {
            result = ContextCompat.checkSelfPermission(this, permission)
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. The separator
     * suffix stops a sibling such as "cache2" from matching "cache".
     */
    private fun isInsideDirectory(file: File, dir: File): Boolean {
        return file.canonicalPath.startsWith(dir.canonicalPath + File.separator)
    }

    /**
     * Every observer hides the progress bar that was shown before the fetch or upload, so each
     * request ends with the spinner gone whether it succeeds or fails.
     */
    private fun observeViewModel() {
        viewModel.errorFlag.observe(this, object: Observer<Boolean> {
            override fun onChanged(t: Boolean) {
                binding.progressBar.visibility = View.GONE
                ToastUtils.showToast(this@ProfileActivity , getString(R.string.something_went_wrong))
            }
        })
        // Handles the upload reply: on success it shows the new picture and stores a non-blank
        // thumbnail URL; otherwise it shows the server message.
        viewModel.picResult.observe(this, object: Observer<JSONObject> {
            override fun onChanged(t: JSONObject) {
                binding.progressBar.visibility = View.GONE
                if (t!!.getBoolean("status"))
                {
                    loadProfileImage(t.getString("picUrl"))
                    if (!t.getString("thumbnailUrl").isNullOrBlank()) {
                        SessionPrefs.setUserPicThumbnail(t.getString("thumbnailUrl"))
                    }
                }else {
                     ToastUtils.showToast(this@ProfileActivity , t.getString("message"))
                }
            }
        })
        // A false status with statusCode 0 still shows the layout but fills only the mobile number
        // from SessionPrefs. Any other code hides the whole layout and toasts the message.
        viewModel.fetchResult.observe(this, object: Observer<JSONObject> {
            override fun onChanged(t: JSONObject) {
                binding.progressBar.visibility = View.GONE
                if (t!!.getBoolean("status"))
                {
                    binding.constraintLayout.visibility = View.VISIBLE
                    val json  = t.getJSONObject("data")
                    populateProfile(json)
                }else {
                    if(t.getInt("statusCode") == 0){
                        binding.constraintLayout.visibility = View.VISIBLE
                        binding.tvMobileValue.text = SessionPrefs.getMobile()
                    }else {
                        binding.constraintLayout.visibility = View.GONE
                        ToastUtils.showToast(this@ProfileActivity , t.getString("message"))
                    }
                }
            }
        })
    }

    /**
     * getString throws JSONException for a missing key, and this method has no catch, so the reply
     * must carry every field read here.
     */
    private fun populateProfile(json: JSONObject) {
        // Gson maps the same JSON into ProfileModel, and this is the object that the edit screens
        // receive.
        profileModel = Gson().fromJson(json.toString(), ProfileModel::class.java)
        if (!json.getString("picUrl").isNullOrBlank()) {
            loadProfileImage(json.getString("picUrl"))
        }
        if (!json.getString("thumbnail").isNullOrBlank()) {
            SessionPrefs.setUserPicThumbnail(json.getString("thumbnail"))
        }
        binding.collapsingToolbar.title = json.getString("firstName") + " " + json.getString("lastName")
        binding.tvEmailValue.text = json.getString("email")
        /** save the email in session prefs */
        SessionPrefs.setEmail(json.getString("email"))
        binding.tvMobileValue.text = json.getString("mobile")
        binding.tvGenderValue.text = json.getString("gender")
        // Joins address and street with a comma when both are present. For example "12B" and "Park
        // Rd" give "12B, Park Rd". When only one is present it is shown alone.
        binding.tvFlatStreetValue.text = when {
            (!json.getString("address").isNullOrEmpty() && !json.getString("street").isNullOrEmpty()) ->
                json.getString("address") + ", " + json.getString("street")
            (!json.getString("address").isNullOrEmpty()) ->
                json.getString("address")
            else -> json.getString("street")
        }
        binding.tvLocalityValue.text = json.getString("locality")
        binding.tvCityValue.text = json.getString("city")
        binding.tvNearHomeValue.text = json.getString("homeMetroName")
        binding.tvNearOfficeValue.text = json.getString("officeMetroName")

        // Clearing first keeps a refetch after editing from adding the contacts twice or leaving a
        // removed contact on screen.
        emergencyContacts.clear()
        binding.tvEmergencyContact1Name.text = ""
        binding.tvEmergencyContact2Name.text = ""
        var i = 0

        val contacts = profileModel!!.emergencyContact
        if (!contacts.isNullOrEmpty()) {
            // emergencyContact is a JSON array held as a string, so it is parsed again here.
            val jsonArray = JSONArray(contacts)
            // size is the last index, so the loop runs over indices 0 through length - 1. For 3
            // contacts, size is 2 and i takes 0, 1 and 2.
            val size = jsonArray.length().minus(1)
            while (i <= size) {
                val data = EmergencyContacts()
                data.name = jsonArray.getJSONObject(i).getString("name")
                data.mobile = jsonArray.getJSONObject(i).getString("mobile")
                emergencyContacts.add(data)
                // Only the first two contacts get a text view and an analytics attribute. Further
                // ones are kept only in the list.
                when (i) {
                    0 -> {
                        binding.tvEmergencyContact1Name.text = emergencyContacts[i].name
                        analytics(this).setUserAttribute(AnalyticsKeys.emergencyContact1Key(), binding.tvEmergencyContact1Name.text.toString())
                    }
                    1 -> {
                        binding.tvEmergencyContact2Name.text = emergencyContacts[i].name
                        analytics(this).setUserAttribute(AnalyticsKeys.emergencyContact2Key(), binding.tvEmergencyContact2Name.text.toString())
                    }
                }
                i++
            }
        }

        // When either name part is present, the toolbar title and stored user name are first + " "
        // + last. For example "Asha" and "" give "Asha ".
        if (!json.getString("firstName").isNullOrEmpty() || !json.getString("lastName").isNullOrEmpty()) {
            analytics(this).setUserAttribute(AnalyticsKeys.userNameKey(), binding.collapsingToolbar.title.toString())
            SessionPrefs.setUserName(json.getString("firstName") + " " + json.getString("lastName"))
            SessionPrefs.putString("USER_FIRST_NAME", json.getString("firstName"))
            SessionPrefs.putString("USER_LAST_NAME", json.getString("lastName"))
        } else {
            if (!json.getString("firstName").isNullOrEmpty()) {
                analytics(this).setUserAttribute(AnalyticsKeys.userNameKey(), json.getString("firstName"))
                SessionPrefs.setUserName(json.getString("firstName"))
                SessionPrefs.putString("USER_FIRST_NAME", json.getString("firstName"))
            }
        }


        // The bundle only collects the displayed values so the email and gender can be passed to
        // the Facebook user-data call below.
        val bundle = Bundle()
        bundle.putString(AnalyticsKeys.emailKey(), binding.tvEmailValue.text.toString())
        bundle.putString(AnalyticsKeys.genderKey(), binding.tvGenderValue.text.toString())
        bundle.putString(AnalyticsKeys.flatStreetKey(), binding.tvFlatStreetValue.text.toString())
        bundle.putString(AnalyticsKeys.nearHomeKey(), binding.tvNearHomeValue.text.toString())
        bundle.putString(AnalyticsKeys.nearOfficeKey(), binding.tvNearOfficeValue.text.toString())
        // Of the ten positional fields, only email and gender are set; the rest are passed as
        // null.
        AppEventsLogger.setUserData(bundle.getString(AnalyticsKeys.emailKey()), null, null, null, null, bundle.getString(AnalyticsKeys.genderKey()), null, null, null, null)

        analytics(this).setUserAttribute(AnalyticsKeys.emailKey(), binding.tvEmailValue.text.toString())
        analytics(this).setUserAttribute(AnalyticsKeys.nearHomeKey(), binding.tvNearHomeValue.text.toString())
        analytics(this).setUserAttribute(AnalyticsKeys.nearOfficeKey(), binding.tvNearOfficeValue.text.toString())
        analytics(this).setUserAttribute(AnalyticsKeys.genderKey(), binding.tvGenderValue.text.toString())
        analytics(this).setUserAttribute(AnalyticsKeys.flatStreetKey(), binding.tvFlatStreetValue.text.toString())
    }

    /**
     * Glide shows the placeholder until the URL loads and binds the request to this activity's
     * lifecycle.
     */
    private fun loadProfileImage(url:String) {
        val requestBuilder: RequestBuilder<Drawable> =
            Glide.with(this).load(url).apply(RequestOptions.placeholderOf(R.drawable.profile_placeholder))
        requestBuilder.into(binding.ivProfilePic)
    }

    private fun launchCamera() {
        //create Intent to take a picture and return control to the calling application
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera always writes to the same cache file, so each capture overwrites the previous
        // one.
        profilePicturePath = "profilePicture.jpg"
        val photo = File(cacheDir,profilePicturePath)
        profilePicturePath = photo.absolutePath

        // wrap File object into a content provider. NOTE: authority here should match authority in manifest declaration

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            // Up to Lollipop a plain file Uri is passed. Newer releases use the FileProvider Uri,
            // whose authority is the package name plus ".fileprovider" and must match the one
            // declared in the manifest.
            photoUri = Uri.fromFile(photo)
        } else {
            photoUri = FileProvider.getUriForFile(this, this.applicationContext.packageName + ".fileprovider", photo)
        }
        // EXTRA_OUTPUT makes the camera app write the full image to photoUri; the grant flags let
        // that app write to it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_CAMERA)
    }

    /**
     * Both sources reach here with a decoded bitmap and the path of the file in cacheDir. The
     * upload result comes back through the picResult observer.
     */
    private fun uploadProfilePicture(bitmap: Bitmap, path:String){
        val file = File(path)
        // This local shadows the parameter, so the rotated bitmap is the one compressed.
        val bitmap = ToastUtils.correctImageOrientation(bitmap,path)
        val baos = ByteArrayOutputStream()
        // JPEG quality 60 shrinks the upload; the bytes stay in memory in baos.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos)

        // The limit is tested on the file on disk, not on the compressed bytes. Integer division
        // means 2.9 MB gives 2 and passes, while 3 MB gives 3 and is rejected and deleted.
        if (file.length() / 1024/1024 > 2){
            ToastUtils.showToast(this, "Image should be lower than 2 MB")
            file.delete()
            return
        }
        val imageBytes = baos.toByteArray()
        // The body spans the whole buffer, from offset 0 for baos.size() bytes.
        val reqBody = imageBytes.toRequestBody("multipart/form-data".toMediaTypeOrNull(), 0,  baos.size())
        // The form part is named "picFile" and carries the full local path as its file name.
        val picFile = MultipartBody.Part.createFormData("picFile",path,reqBody)
        binding.progressBar.visibility = View.VISIBLE
        viewModel.uploadProfilePic(viewModel.profilePicCode,picFile,reqBody)
    }

     /**
      * verticalOffset is 0 when fully expanded and grows more negative while collapsing, so h is
      * the toolbar height still visible.
      */
     override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
         val h: Int = binding.collapsingToolbar.height + verticalOffset
         // The arrow turns black once the visible height drops below twice the minimum height. For
         // example, with a height of 600 and a minimum of 112 the threshold is 224, so an offset
         // of -400 gives 200 and a black arrow.
         val toolbarMinheight = 2 * ViewCompat.getMinimumHeight(binding.collapsingToolbar)
        if(h < toolbarMinheight) {
            backIcon!!.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
            supportActionBar!!.setHomeAsUpIndicator(backIcon)

        } else {
            backIcon!!.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            supportActionBar!!.setHomeAsUpIndicator(backIcon)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Copies the picked image into cacheDir first so it has a file path for orientation
        // correction and the size check.
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            val uri: Uri? = data!!.data
            if (uri != null) {
                var parcelFileDescriptor: ParcelFileDescriptor? = null
                var outputStream: FileOutputStream? = null
                try {
                    var fileName: String? = ""
                    // file Uris carry the name in the path. Content Uris need a DISPLAY_NAME
                    // query, and the name stays "" if the cursor is empty.
                    fileName = if (uri.getScheme().equals("file")) {
                        // Selected file/image is in your phone's local storage
                        uri.lastPathSegment
                    } else {
                        // It's a content originated file. I should use
                        // ContentResolver query to get the file name and file path in the
                        // device.
                        var cursor: Cursor? = null
                        try {
                            cursor = contentResolver
                                .query(
                                    uri, arrayOf(
                                        MediaStore.Images.ImageColumns.DISPLAY_NAME
                                    ), null, null, null
                                )
                            if (cursor != null && cursor.moveToFirst()) {
                                val displayNameColumn: Int = cursor.
                                    getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)
                                fileName = cursor.getString(displayNameColumn)
                                // Get the path of the selected file on the device.
                                cursor?.close()
                                cursor = contentResolver.query(uri, null, null, null, null)
                                if (cursor != null && cursor!!.moveToFirst()) {
                                    val columnIndex: Int = cursor!!.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                                    val path: String = cursor!!.getString(columnIndex)
                                }
                            }
                        } finally {
                            cursor?.close()
                        }

                        fileName
                    }
                    // The "r" mode opens read-only. The descriptor is closed in the finally block
                    // along with the output stream.
                    parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r", null)
                    val inputStream = FileInputStream(parcelFileDescriptor?.fileDescriptor)
                    // Keeps everything from the first dot. For example "IMG.1.jpg" gives ".1.jpg"
                    // and the file "profilePicture.1.jpg", and a name without a dot gives
                    // "profilePicture". A null name is written into the template as "null".
                    var photoFileName: String? =
                        fileName?.let { if (it.contains(".")) it.substring(it.indexOf(".")) else "" }
                    val photoFile = File(cacheDir, "profilePicture$photoFileName")
                    // The name comes from another app, so the built path is checked before
                    // writing. The thrown SecurityException is caught below like any other
                    // failure.
                    if (!isInsideDirectory(photoFile, cacheDir)) {
                        throw SecurityException("Invalid file name: $fileName")
                    }
                    outputStream = FileOutputStream(photoFile)
                    val inputChannel = inputStream.channel
                    val outputChannel = outputStream.channel
                    // A channel transfer copies the whole source from position 0 without going
                    // through a byte buffer.
                    inputChannel.transferTo(0, inputChannel.size(), outputChannel)
                    inputChannel.close()
                    outputChannel.close()
                    val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, Uri.fromFile(photoFile))
                    val path = photoFile.absolutePath
                    uploadProfilePicture(bitmap, path)
                }catch (e: Exception){
                    // Failures are only logged and sent to Crashlytics; the user sees no message
                    // and no upload starts.
                    ToastUtils.logMessage("exception", e.toString())
                    FirebaseCrashlytics.getInstance().recordException(e)
                } finally {
                    outputStream?.close()
                    parcelFileDescriptor?.close()
                }
            }
        }

        else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            try {
                // decodeFile returns null if the camera wrote nothing or the file cannot be
                // decoded, and that case is only logged.
                val bitmap = BitmapFactory.decodeFile(profilePicturePath)
                if (bitmap == null){
                    ToastUtils.logMessage("camera bitmap","null")
                }else {
                    uploadProfilePicture(bitmap, profilePicturePath!!)
                }
            }catch (e: java.lang.Exception){
                ToastUtils.logMessage("exception camera image", e.toString())
            }
        }

        // This is a separate if, not part of the chain above, so it is checked for every result.
        // Any editor that saves triggers a refetch, which repopulates the screen through
        // fetchResult.
        if ((requestCode == REQUEST_EDIT_PERSONAL || requestCode == REQUEST_EDIT_ADDRESS ||
                    requestCode == REQUEST_EDIT_METRO || requestCode == REQUEST_EDIT_EMERGENCY) &&
            resultCode == Activity.RESULT_OK) {
            viewModel.fetchProfile(viewModel.profileSaveCode)
        }
    }

    /**
     * Each editor gets a CALLER key naming the section and the current profileModel. Only the
     * emergency editor also gets the parsed contact list.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivEditPersonalDetail -> {
                startActivityForResult(Intent(this, EditProfileActivity::class.java)
                    .putExtra("CALLER", IntentKeys.editPersonalDetail)
                    .putExtra(IntentKeys.dataExtra, profileModel), REQUEST_EDIT_PERSONAL)
                analytics(this).trackEvent(EventNames.personalEditClickedEvent())
            }
            R.id.ivEditAddress -> {
                startActivityForResult(Intent(this, EditProfileActivity::class.java)
                    .putExtra("CALLER", IntentKeys.editAddressDetail)
                    .putExtra(IntentKeys.dataExtra, profileModel), REQUEST_EDIT_ADDRESS)
                analytics(this).trackEvent(EventNames.addressEditClickedEvent())
            }
            R.id.ivEditMetro -> {
                startActivityForResult(Intent(this, EditProfileActivity::class.java)
                    .putExtra("CALLER", IntentKeys.editMetroDetail)
                    .putExtra(IntentKeys.dataExtra, profileModel), REQUEST_EDIT_METRO)
                analytics(this).trackEvent(EventNames.metroEditClickedEvent())
            }
            R.id.ivEditEmergencyContact -> {
                startActivityForResult(Intent(this, EditProfileActivity::class.java)
                    .putExtra("CALLER", IntentKeys.editEmergencyContactDetail)
                    .putExtra(IntentKeys.dataExtra, profileModel)
                    .putExtra("dataContacts", emergencyContacts), REQUEST_EDIT_EMERGENCY)
                analytics(this).trackEvent(EventNames.emergencyEditClickedEvent())
            }
            R.id.fabUpdateProfilePic->{
                // The upload button toggles the sheet, hiding it if it is already open.
                if (!bottomSheetDialog.isShowing){
                    bottomSheetDialog.show()
                }else{
                    bottomSheetDialog.hide()
                }
                analytics(this).trackEvent(EventNames.uploadPicClickedEvent())
            }
            R.id.llCamera -> {
                ToastUtils.logMessage("camera","true")
                if (bottomSheetDialog.isShowing){
                    bottomSheetDialog.dismiss()
                }

                // Without both permissions the request is made with REQUEST_CAMERA_PERMISSION, and
                // the camera is not launched from this branch.
                if(hasPermissions(CAMERA_PERMISSIONS)){
                    launchCamera()

                }else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)){
                        //permission is denied before(no don't show again) so show settings
                        PermissionHelper.requestCameraPermissionWithRationale(this,REQUEST_CAMERA_PERMISSION)
                    }
                    else {
                        PermissionHelper.requestCameraPermissions(this, REQUEST_CAMERA_PERMISSION)
                    }
                }
                analytics(this).trackEvent(EventNames.cameraClickedEvent())
            }
            R.id.llGallery -> {
                ToastUtils.logMessage("gallery", "true")
                if (bottomSheetDialog.isShowing) {
                    bottomSheetDialog.dismiss()
                }
                // ACTION_PICK on external images lets the user choose one photo. The Uri returns
                // as data in onActivityResult.
                val photoPickerIntent =
                    Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                startActivityForResult(photoPickerIntent, REQUEST_GALLERY)
                analytics(this).trackEvent(EventNames.galleryClickedEvent())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the camera path before any result can be delivered to a recreated activity.
        profilePicturePath = savedInstanceState?.getString("profilePicturePath")
        binding = ProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Observers are registered before fetchProfile is called so the reply is not missed.
        viewModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        observeViewModel()

        setSupportActionBar(binding.toolbar)
        backIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_24px_black)
        backIcon!!.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(backIcon)
        analytics(this).trackEvent(ScreenEvents.profileScreenEvent())
        // The spinner stays up until one of the observers hides it.
        binding.progressBar.visibility = View.VISIBLE
        viewModel.fetchProfile(viewModel.profileSaveCode)
        binding.fabUpdateProfilePic.setOnClickListener(this)
        binding.ivEditPersonalDetail.setOnClickListener(this)
        binding.ivEditAddress.setOnClickListener(this)
        binding.ivEditMetro.setOnClickListener(this)
        binding.ivEditEmergencyContact.setOnClickListener(this)
        binding.fabUpdateProfilePic.setOnClickListener(this)

        // The sheet is built once here and reused. Its two rows route back to onClick by view id.
        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetView = layoutInflater.inflate(R.layout.bottomsheet_upload_profile,null)
        bottomSheetDialog.setContentView(bottomSheetView)
        bottomSheetView.findViewById<LinearLayout>(R.id.llGallery).setOnClickListener(this)
        bottomSheetView.findViewById<LinearLayout>(R.id.llCamera).setOnClickListener(this)
        binding.collapsingToolbar.isTitleEnabled = true
        binding.appBarLayout.addOnOffsetChangedListener(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the camera target path if the system destroys the activity while the camera app is
        // in front.
        outState.putString("profilePicturePath", profilePicturePath)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> finish()
        }
        // Returns true for every item, including ones it does not handle, so no other handler sees
        // them.
        return true
    }
}
