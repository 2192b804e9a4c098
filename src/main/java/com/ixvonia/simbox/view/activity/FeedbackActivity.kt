/*
 * Collects a feedback text, a contact value and picked images, and hands them to FeedbackPresenter
 * for submission. The presenter receives the launch intent first and then drives the screen
 * through showTestView or showFeedView, plus the success, empty-field and error toasts. Images
 * picked through ACTION_PICK come back in onActivityResult and go straight into
 * photoThumbnailView. The gallery and camera paths started from the bottom sheet go through
 * RxPhotoTool and are passed to its crop step instead. The add button is hidden while the
 * thumbnail view reports four or more items.
 */
package com.ixvonia.simbox.view.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.FeedbackPresenter
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.PermissionUtil
import com.ixvonia.simbox.util.RxPhotoTool
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.filterSpace
import com.ixvonia.simbox.util.hideSoftInput
import com.ixvonia.simbox.view.custom.PhotoThumbnailView
import com.ixvonia.simbox.view.custom.ToolBar
import com.ixvonia.simbox.widget.ListBottomSheetDialog

import kotlinx.android.synthetic.main.activity_feedback.*

import java.io.File

class FeedbackActivity() : BaseMvpActivity<FeedbackActivity, FeedbackPresenter>() {

    /**
     * Built on the first selectPicture call and kept for later calls.
     */
    var mListBottomSheetDialog: ListBottomSheetDialog? = null
    /**
     * onActivityResult checks this code only after the two RxPhotoTool codes, so a result reaches
     * addImage only if this value differs from both.
     */
    val IMAGE_REQUEST_CODE = 0x01

    /**
     * Sent as the contact value whenever etNumber is left empty.
     */
    var number = "问题反馈"
    var content = ""
    val selectImageFiles: MutableList<File> = ArrayList()
    var selectImagePath: String = ""

    override fun tellMeLayout(): Int {
        return R.layout.activity_feedback
    }

    override fun getPresenterClass(): Class<FeedbackPresenter> {
        return FeedbackPresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        //返回键监听
        mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener {
            onBackPressed()
        })
        mToolBar.setTitle(R.string.problem_feedback)

        //处理启动参数
        mPresenter?.processIntent(intent)

        etNumber.filterSpace()


        btConfirm.setOnClickListener {
            hideSoftInput(this,btConfirm)
            content = etContent.text.toString()
            selectImageFiles.clear()
            // Built from getDiskCachePath plus a fixed subfolder name.
            selectImagePath = (getDiskCachePath(SimboxApp.getInstance()) + "/luban_disk_cache")
            // Only the files currently held by the thumbnail view are submitted, together with
            // the typed contact (the default title when none is typed) and the text read just above.
            mPresenter?.feedback(etNumber.text.toString().ifEmpty { number },content,photoThumbnailView.getFiles())
        }


        val tvImageTip = findViewById<TextView>(R.id.tvImageTip)
        tvImageTip.visibility = View.VISIBLE
        val layoutImageContainer = findViewById<LinearLayout>(R.id.layoutImageContainer)
        layoutImageContainer.visibility = View.VISIBLE
        // Lays rv_Problem out as a single horizontal row.
        rv_Problem.layoutManager = LinearLayoutManager(SimboxApp.getInstance(), LinearLayoutManager.HORIZONTAL, false)


        addThumbnail.setOnClickListener {
            selectImage()
        }

        // For example, adding a fourth image reports 4 and hides addThumbnail, and deleting one
        // reports 3 and shows it again.
        photoThumbnailView.setOnItemChange(object : PhotoThumbnailView.OnItemChange {
            override fun onCountSize(number: Int) {
                if (number >= 4) {
                    addThumbnail.visibility = View.GONE
                }else{
                    addThumbnail.visibility = View.VISIBLE
                }
            }

            // Tapping a thumbnail deletes it instead of opening it.
            override fun onItemClick(position: Int) {
                photoThumbnailView.deleteThumbnail(position)
            }
        })

        tv_missed_call.setOnClickListener(View.OnClickListener {
            // Constants.openPermissionController picks which of the two guide screens opens, and
            // both use the same fade animations.
            if (Constants.openPermissionController()){
                ActivityUtils.startActivity(PermissionControllerActivity::class.java,R.anim.fade_in,R.anim.fade_out)
            }else{
                ActivityUtils.startActivity(PermissionOperationGuideActivity::class.java,R.anim.fade_in,R.anim.fade_out)
            }

        })


    }

    /**
     * Its result is matched by IMAGE_REQUEST_CODE and added without cropping.
     */
    private fun selectImage() {
        val localImage = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(localImage, IMAGE_REQUEST_CODE)
    }

    /**
     * Switches the title to the test wording and hides tvKefu, without adding the toolbar service
     * icon that showFeedView adds.
     */
    fun showTestView() {
        mToolBar.setTitle(R.string.test_problem_feedback)
        tvTip.text = getString(R.string.problem_content_tip)
        btConfirm.text = getString(R.string.submission)
        tvKefu.visibility = View.GONE
    }

    /**
     * Fills the sheet from R.array.imagecategory. Item 0 asks for storage permissions and opens
     * the gallery, and any other item asks for the camera. A long press acts the same as a tap.
     */
    fun selectPicture() {
        if (mListBottomSheetDialog != null && mListBottomSheetDialog != null) {
            mListBottomSheetDialog?.show()
        }

        val stringArray = resources.getStringArray(R.array.imagecategory)
        if (mListBottomSheetDialog == null) {
            mListBottomSheetDialog = ListBottomSheetDialog(this, stringArray.toMutableList(), object : ListBottomSheetDialog.OnItemClickListener {
                override fun onClick(position: Int) {
                    if (mListBottomSheetDialog != null) {
                        mListBottomSheetDialog!!.dismiss()
                    }
                    when (position) {
                        0 -> requestSDCard()
                        else -> requestCamera()
                    }
                }

                override fun onLongClick(position: Int) {
                    onClick(position)
                }
            })
        }
    }

    /**
     * Asks for both read and write storage permissions. Only on success does it open the
     * RxPhotoTool gallery, and a denial does nothing.
     */
    private fun requestSDCard() {
        PermissionUtil.requestPermissions(
            this, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), object :
                PermissionUtil.PermissionCallback {
                override fun onPermissionSuccess(grantPermissions: MutableList<String>?) {
                    RxPhotoTool.openLocalImage(this@FeedbackActivity)
                }

                override fun onPermissionFail(grantPermissions: MutableList<String>?) {

                }
            })
    }

    /**
     * The camera opens through RxPhotoTool only if the permission is granted, and a denial does
     * nothing.
     */
    private fun requestCamera() {
        PermissionUtil.requestPermissions(
            this, arrayOf(
                Manifest.permission.CAMERA
            ), object :
                PermissionUtil.PermissionCallback {
                override fun onPermissionSuccess(grantPermissions: MutableList<String>?) {
                    RxPhotoTool.openCameraImage(this@FeedbackActivity)
                }

                override fun onPermissionFail(grantPermissions: MutableList<String>?) {

                }
            })
    }

    /**
     * Results that are not RESULT_OK are ignored. For a camera shot, the Uri stored in
     * RxPhotoTool.imageUriFromCamera is cropped rather than the returned intent's data. Any other
     * request code ends up in the else branch and is dropped unless it equals IMAGE_REQUEST_CODE.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //结果码为成功时
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                //如果是直接从相册获取
                RxPhotoTool.GET_IMAGE_FROM_PHONE -> {
                    RxPhotoTool.cropImage(this, data?.data)
                }
                //如果是调用相机拍照时
                RxPhotoTool.GET_IMAGE_BY_CAMERA -> {
                    RxPhotoTool.cropImage(this, RxPhotoTool.imageUriFromCamera)
                }
                else ->
                    if (requestCode == IMAGE_REQUEST_CODE) {
                          addImage(data?.data)
                    }
            }

        }
    }

    /**
     * Adds the Uri to the thumbnail view, then logs the path of the first file that view holds,
     * not necessarily the one just added.
     */
    fun addImage(uri: Uri?) {
        val photoThumbnailView = findViewById<PhotoThumbnailView>(R.id.photoThumbnailView)
        photoThumbnailView.addThumbnail(uri)

        var firstFile = findViewById<PhotoThumbnailView>(R.id.photoThumbnailView).getFiles().get(0);
        Log.d("lisi", firstFile.path);

    }

    /**
     * Sets the same tip and button text as showTestView but uses the normal title. It also adds a
     * right toolbar icon that asks the presenter to open the customer service screen.
     */
    fun showFeedView() {
        mToolBar.setTitle(R.string.problem_feedback)
        tvTip.text = getString(R.string.problem_content_tip)
        btConfirm.text = getString(R.string.submission)
        tvKefu.visibility = View.GONE

        mToolBar.showRightImageTwo(R.mipmap.kefu, View.OnClickListener {
            mPresenter?.openEaseService()
        })
    }

    /**
     * Shows the success toast and then finishes, closing the screen.
     */
    fun showSuccess() {
        ToastUtils.makeToastOnUIShort(getString(R.string.commit_success))
        finish()
    }
    fun showNumEmpty(){
        ToastUtils.makeToastOnUIShort(getString(R.string.phone_or_qq_is_null))
    }
    fun showContentEmpty(){
        ToastUtils.makeToastOnUIShort(getString(R.string.description_problem_is_null))
    }

    fun showError(msg:String){
        ToastUtils.makeToastOnUIShort(msg)
    }
    /**
     * Falls back to the internal cacheDir only when external storage is both not mounted and
     * removable. For example, non-removable storage always resolves to externalCacheDir, even when
     * its state is not "mounted".
     */
    fun getDiskCachePath(context: Context): String {
        return if ("mounted" != Environment.getExternalStorageState() && Environment.isExternalStorageRemovable()) {
            context.cacheDir.path
        } else context.externalCacheDir!!.path
    }
}
