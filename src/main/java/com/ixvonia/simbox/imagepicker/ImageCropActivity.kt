/*
 * Lets the user crop an image and returns the cropped file's path. The image path comes in the
 * IMAGE_PATH extra and the crop shape in SHAPE_TYPE. onCreate starts LoadImageTask, which decodes
 * the image off the main thread and then stores it in mBitmap and shows it in the ClipImageView.
 * Confirm starts BitmapWorkerTask, which calls createCacheFile and then writeClipBitmap2File, in
 * that order, because the write goes to the mCachePhotoPath the first call sets. On success the
 * handler puts that path in RESULT_PATH, sets RESULT_OK and finishes.
 */
package com.ixvonia.simbox.imagepicker

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ixvonia.simbox.R
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.business.language.SimboxLanguageManager
import com.ixvonia.simbox.business.language.lang.LanguageUtil

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

class ImageCropActivity : AppCompatActivity() {
    companion object {
        var IMAGE_PATH = "IMAGE_PATH"
        var SHAPE_TYPE = "SHAPE_TYPE"
        var RESULT_PATH = "RESULT_PATH"
    }

    var mBitmap: Bitmap? = null
    var mProgressDialog: ProgressDialog? = null
    var imageShapeType: ImageShapeType = ImageShapeType.ROUND_CORNER
    var mCachePhotoPath = ""
    private val mMaxSize = 300


    /**
     * The locale-wrapped context is used only when DataTransfer reports a user-chosen language;
     * otherwise the plain context is attached.
     */
    override fun attachBaseContext(newBase: Context?) {
        if(newBase == null){
            return
        }
        if(!DataTransfer.isUserSetLang()){
            super.attachBaseContext(newBase)
            return
        }
        // If this returns null while a language is flagged as set, the !! throws during attach.
        var language  = SimboxLanguageManager.getUserLocalelang()!!
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, language))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_crop)

        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener {
            var bitmap = findViewById<ClipImageView>(R.id.clipImageView)!!.clipBitmap()
            // If clipping gives nothing, the whole loaded bitmap is saved instead; if that is also
            // null, confirm does nothing.
            if (bitmap == null) bitmap = mBitmap
            bitmap?.let { BitmapWorkerTask(this).execute(it) }
        }

        val extra = intent.getSerializableExtra(SHAPE_TYPE)
        // Any other or missing extra keeps the ROUND_CORNER default.
        if (extra is ImageShapeType) imageShapeType = extra

        findViewById<ClipImageView>(R.id.clipImageView)!!.setImageShapeType(imageShapeType)
        val imagePath = intent.getStringExtra(IMAGE_PATH)
        LoadImageTask(this).execute(imagePath)

    }


    @Throws(Exception::class)
    fun createCacheFile(): File {
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // createTempFile adds its own unique part after the prefix, so two crops in the same
        // second still get different files.
        val image = File.createTempFile(
            "JPEG_" + timeStamp + "_",
            ".jpg",
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        )
        // Kept in a field because writeClipBitmap2File and the handler both read this same path
        // later.
        mCachePhotoPath = image.absolutePath
        return image
    }

    @Throws(Exception::class)
    fun writeClipBitmap2File(bitmap: Bitmap?) {
        val compressBitmap2TargetSize =
            BitmapTools.compressBitmap2TargetSize(bitmap, mMaxSize)
        val output = ByteArrayOutputStream()
        // The bitmap is encoded to memory first, then written with one buffered write. Android
        // ignores the quality value for PNG.
        compressBitmap2TargetSize.compress(Bitmap.CompressFormat.PNG, 100, output)
        val fos = FileOutputStream(mCachePhotoPath)
        BufferedOutputStream(fos).use { bos ->
            bos.write(output.toByteArray())
            // Recycling here is safe for the output because the encoded bytes were already copied
            // out of the bitmap.
            compressBitmap2TargetSize.recycle()
            bos.flush()
        }
        output.close()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing the dialog avoids a leaked window if the activity is destroyed while a task
        // is still running.
        mProgressDialog?.dismiss()
    }

    class BitmapWorkerTask(private val activity: ImageCropActivity) :
        AsyncTask<Bitmap?, Void?, String?>() {
        override fun onPreExecute() {
            super.onPreExecute()
            activity.mProgressDialog = ProgressDialog.show(
                activity, null,
                activity.getString(R.string.image_croping)
            )
        }

        /**
         * Runs on a worker thread but writes the activity's mCachePhotoPath field, which the
         * handler later reads on the main thread.
         */
        override fun doInBackground(vararg bitmaps: Bitmap?): String {
            try {
                activity.createCacheFile()
                activity.writeClipBitmap2File(bitmaps[0])
            } catch (e: Exception) {
                e.printStackTrace()
                // A failure in either step clears the path, even when the file was already
                // created.
                activity.mCachePhotoPath = ""
            }
            return activity.mCachePhotoPath
        }

        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)
           activity.mProgressDialog?.dismiss()
            // doInBackground returns an empty path on failure, in which case the activity stays
            // open and no result is sent.
            if (activity.handler != null && !s.isNullOrEmpty()) {
                // The handler ignores the message code, so any message delivers the result and
                // closes the screen.
                activity.handler.sendEmptyMessage(0x110)
            }
        }
    }

    //异步加载图片
    class LoadImageTask(private val activity: ImageCropActivity) :
        AsyncTask<String, Void, Bitmap>() {
        override fun onPreExecute() {
            super.onPreExecute()
            val rl_loading = activity.findViewById<View>(R.id.rl_loading_layout)!!
            rl_loading.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg p0: String): Bitmap {
            return BitmapTools.compressBitmapFromPath(p0[0], 800, 800)
        }

        /**
         * The loading layout is hidden in every case. A null bitmap leaves mBitmap null, so
         * confirm then depends on clipBitmap alone.
         */
        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            val rl_loading = activity.findViewById<View>(R.id.rl_loading_layout)!!
            rl_loading.visibility = View.GONE
            result?.let {
                activity.mBitmap = result
                activity.findViewById<ClipImageView>(R.id.clipImageView)!!.setImageBitmap(
                    activity.mBitmap
                )
            }
        }
    }


    /**
     * The Handler is created while the activity is being built, on the main thread, so setResult
     * and finish also run there.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val intent = Intent()
            intent.putExtra(RESULT_PATH, mCachePhotoPath)
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}
