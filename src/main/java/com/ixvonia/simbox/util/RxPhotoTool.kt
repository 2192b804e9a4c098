package com.ixvonia.simbox.util

import android.app.Activity
import android.content.ClipData
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore

/**
 * Picture sources for the feedback screen: the gallery (result code 5002), the camera (5001,
 * the photo goes to imageUriFromCamera) and the system crop page (5003).
 */
object RxPhotoTool {
    const val GET_IMAGE_BY_CAMERA = 5001
    const val GET_IMAGE_FROM_PHONE = 5002
    const val CROP_IMAGE = 5003

    /** Where the last camera shot is written; read back after GET_IMAGE_BY_CAMERA. */
    @JvmStatic
    var imageUriFromCamera: Uri? = null

    @JvmStatic
    fun openLocalImage(activity: Activity) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        activity.startActivityForResult(intent, GET_IMAGE_FROM_PHONE)
    }

    @JvmStatic
    fun openCameraImage(activity: Activity) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "feedback_" + System.currentTimeMillis() + ".jpg")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        imageUriFromCamera = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera)
        activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA)
    }

    /** Opens the system crop page for a picked or shot image; a null uri does nothing. */
    @JvmStatic
    fun cropImage(activity: Activity, srcUri: Uri?) {
        if (srcUri == null) return
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(srcUri, "image/*")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 800)
        intent.putExtra("outputY", 800)
        intent.putExtra("return-data", false)
        val cropValues = ContentValues()
        cropValues.put(MediaStore.Images.Media.DISPLAY_NAME, "feedback_crop_" + System.currentTimeMillis() + ".jpg")
        cropValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        val outUri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cropValues) ?: return
        intent.clipData = ClipData.newRawUri("", outUri)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri)
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivityForResult(intent, CROP_IMAGE)
        }
    }
}
