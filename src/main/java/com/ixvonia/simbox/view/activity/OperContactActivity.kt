/*
 * Runs the screen for creating or editing one contact: its name, avatar, phone entries, tags and
 * an optional temporary-contact end date. initView reads the launch bundle and picks edit or new
 * mode. In edit mode it asks the presenter for the stored contact, and the show* methods put
 * contact, number, tag and expiry data into the views. The phone list mPhoneModels is the same
 * list object the ContactPhoneAddItemAdapter shows. The adapter reports row actions through
 * CallBack and number edits through TextChanged, and textChange then recomputes the Ok button
 * state. save resolves a name and hands name, avatar, numbers, tags, imsi and launch number to the
 * presenter's editContact or addContact, while the expiry state lives in the presenter's mEndTime
 * and mSetTempContact.
 */
package com.ixvonia.simbox.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.adapter.ContactPhoneAddItemAdapter
import com.ixvonia.simbox.adapter.WrapContentLinearLayoutManager
import com.ixvonia.simbox.dbflow.models.ContactModel
import com.ixvonia.simbox.dbflow.models.ContactTagModel
import com.ixvonia.simbox.dbflow.models.PhoneModel
import com.ixvonia.simbox.entity.ContactEntity
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.NewContactsPresenter
import com.ixvonia.simbox.util.BitmapAndStringUtils
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.LogUtils
import com.ixvonia.simbox.util.PermissionUtil
import com.ixvonia.simbox.util.PicCropUtils
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.fragment.contact.DataChange
import com.ixvonia.simbox.widget.ListBottomSheetDialog
import com.ixvonia.simbox.widget.RxDialogEditSureCancel
import com.ixvonia.simbox.widget.RxDialogSureCancel
import com.yalantis.ucrop.UCrop

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_new_contact.*
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class OperContactActivity : BaseMvpActivity<OperContactActivity, NewContactsPresenter>(),
    ContactPhoneAddItemAdapter.CallBackListener, View.OnClickListener {

    /**
     * Phone entries shown by the list; the adapter holds this same instance, so every change here
     * must be followed by a notify call on mAdapter to reach the screen.
     */
    internal var mPhoneModels = ArrayList<PhoneModel>()
    internal var mAdapter: com.ixvonia.simbox.adapter.ContactPhoneAddItemAdapter? = null
    /**
     * Tag names returned by EditTagsActivity; stays empty until the picker returns, so a new
     * contact saved before picking tags is added with no tags.
     */
    private var mDataTags = ArrayList<String>()
    // Set once the tag picker returns; until then an edit keeps the contact's stored tags.
    private var mTagsPicked = false

    /**
     * Key of the contact being edited, read from the launch bundle; edit mode passes it to
     * getContact with a non-null assertion, so an edit launch must supply it.
     */
    private var mContactKey: String? = null
    var rxDialogSureCancel: RxDialogSureCancel? = null

    private var mSimBottomSheetDialog: ListBottomSheetDialog? = null
    private var mListBottomSheetDialog: ListBottomSheetDialog? = null

    /**
     * Contact being built or edited; new mode creates an empty one in initView, edit mode replaces
     * it in showContact, and the avatar string is written into its photoName.
     */
    internal var mContactModel: ContactModel? = null
    internal var param: Map<String, Any>? = null
    /**
     * True only while showTempContact runs, so that checking the switch from code does not make
     * the switch listener call showTempContact again with a fresh now-plus-seven-days date.
     */
    var mSwitchActionEnable = false
    private var mCancelEdit: RxDialogSureCancel? = null
    /**
     * Chosen once in initView from the bundle; decides getContact vs a fresh model, editContact vs
     * addContact, and whether the tag picker gets the contact key.
     */
    private var isEdit = false

    /**
     * Number the screen was launched with; it is added as a phone entry, used as the fallback name
     * in save, and passed to the presenter on save.
     */
    internal var number: String? = null
    /**
     * SIM identifier from the launch bundle; it goes to the adapter, to both save calls, and
     * deleting needs it to be non-null.
     */
    var imsi: String? = null

    override fun getPresenterClass(): Class<NewContactsPresenter> {
        return NewContactsPresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        initView()
        initEvent()
    }

    /**
     * Loads a fetched contact into the header: the stored photoName string is decoded back to a
     * bitmap, and the avatar replaces the default head only when decoding gives a non-null bitmap.
     * The cursor goes to the end of the name, for example after the fifth character for a
     * five-letter name. With a null argument the current model is kept and only focus and the Ok
     * state are refreshed.
     */
    fun showContact(contactEntity: ContactModel?) {
        //判断 contactEntity 是否为空 依次设置界面 名字 头像图片
        if (contactEntity != null) {
            this.mContactModel = contactEntity
            mContactModel?.let {
                //设置头像图片
                if (mContactModel?.photoName != null) {
                    var bitmap: Bitmap? = BitmapAndStringUtils.convertStringToIcon(mContactModel!!.photoName)
                    if (bitmap != null) {
                        mivHead.setImageBitmap(bitmap)
                        mivHead.visibility = View.VISIBLE
                        ivHeadDefault.visibility = View.GONE
                    }
                }
                //设置名字
                if (mContactModel!!.contactName != null) {
                    if (mTvName != null)
                        mTvName.setText(mContactModel!!.contactName)
                    if (mTvName != null)
                        mTvName.setSelection(mContactModel!!.contactName!!.length)
                } else {
                    Timber.e("showContact:mContactModel!=null  mContactModel.getContactName() is null")
                }
                Timber.e("showContact:mContactModel!=null  " + mContactModel!!.contactName)
            }
        } else {
            Timber.e("showContact:mContactModel==null  " + mContactModel?.contactKey)
        }
        if (mTvName != null)
            mTvName.requestFocus()
        textChange()
    }

    //根据结束时间设置是否是临时联系人 endTime为毫秒
    @SuppressLint("RestrictedApi", "SetTextI18n")
    fun showTempContact(endTime: String, days: Int) {
        // Raised before the switch is checked below and lowered at the end, so the switch's change
        // listener sees a change made by code rather than by the user.
        mSwitchActionEnable = true
        //设置结束时间
        val date = Date(endTime.toLong())
        val instance = Calendar.getInstance()
        instance.time = date
        swtBtnTemporaryContact.isChecked = true
        val format = SimpleDateFormat("yyyy/MM/dd")
        // A positive days adds seven calendar days to endTime and stores that as the presenter's
        // end time, so day D becomes D+7 at the same time of day. Zero stores endTime exactly as
        // given, which is the path used by the date picker.
        if (days > 0) {
            instance.time = Date(endTime.toLong())
            instance.add(Calendar.DAY_OF_MONTH, 7)
            getMPresenter()?.mEndTime = instance.timeInMillis
            var month = instance[Calendar.MONTH] + 1
            tvExpiredDays.text = format.format(Date(instance.timeInMillis))
        } else {
            getMPresenter()?.mEndTime = endTime.toLong()
            var month = instance[Calendar.MONTH] + 1
            if (month == 0) {
                month = 1
            }
            tvExpiredDays.text = getString(
                R.string.endTime, instance[Calendar.YEAR].toString() + "", "$month",
                instance[Calendar.DAY_OF_MONTH].toString() + ""
            )
            // The text left in tvExpiredDays after both branches is the yyyy/MM/dd form of the
            // stored end date.
            tvExpiredDays.text = format.format(Date(instance.timeInMillis))
        }
        mSwitchActionEnable = false
    }

    //设置号码列表
    fun showPhotos(photoEntityLists: List<PhoneModel>?) {
        //判断 photoEntityList 是否为空
        if (photoEntityLists == null || photoEntityLists.isEmpty()) {
            mPhoneModels.clear()
            if (number != null && !TextUtils.isEmpty(number)) {
                var addBean = PhoneModel()
                addBean.isAdded = true
                addBean.number = number
                mPhoneModels.add(addBean)
            }
            var addBean = PhoneModel()
            addBean.isAdded = false
            mPhoneModels.add(addBean)
            mAdapter?.notifyItemRangeChanged(0, mPhoneModels.size)
            Timber.e("showPhotos:photoEntityLists= =null  ")
        } else {
            // The list passed in is changed in place, so the caller's models also end up with
            // isAdded set.
            var iterator = photoEntityLists.listIterator()
            while (iterator.hasNext()) {
                var model = iterator.next()
                model.isAdded = true
            }
            mPhoneModels.clear()
            mPhoneModels.addAll(photoEntityLists)
            if (number != null && !TextUtils.isEmpty(number)) {
                var addBean = PhoneModel()
                addBean.isAdded = false
                addBean.number = number
                mPhoneModels.add(addBean)
            }
            var addBean = PhoneModel()
            addBean.isAdded = false
            mPhoneModels.add(addBean)
            Timber.e("showPhotos:photoEntityLists!=null  " + photoEntityLists.size)
        }
        mAdapter?.notifyItemRangeChanged(0, mPhoneModels.size)
        textChange()
    }

    override fun onResume() {
        super.onResume()
        textChange()
    }

    /**
     * A null tag clears the tag label rather than leaving older text in it.
     */
    fun showTags(tag: String?) {
        //判断 tags 是否为空 显示标签
        if (tag != null) {
            mMarked.text = tag
        } else {
            mMarked?.text = ""
        }
    }

    /**
     * The Ok button is shown as selected when the name is non-empty or when any phone entry holds
     * a non-empty number. For example, an empty name with entries ["", "555"] still selects it,
     * because the loop finds "555" and returns early. This runs on every name edit, every number
     * edit reported by the adapter, each list rebuild and each resume.
     */
    private fun textChange() {
        val name: String = mTvName.text.toString()

        try {
            tvOk.isSelected = name.isNotEmpty()
            for (model in mPhoneModels) {
                if (model.number != null && !TextUtils.isEmpty(model.number)) {
                    tvOk.isSelected = true
                    tvOk.isClickable = true
                    return
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Camera and storage permissions are requested before the image source sheet opens; if they
     * are refused nothing is shown, and if the activity is already finishing when they are granted
     * the sheet is not opened.
     */
    private fun setHeadImage() {
        // 记得申请权限
        PermissionUtil.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            object : PermissionUtil.PermissionCallback {
                override fun onPermissionSuccess(grantPermissions: MutableList<String>?) {
                    if (mActivity != null && !mActivity.isFinishing) {
                        selectPic()
                    }
                }

                override fun onPermissionFail(grantPermissions: MutableList<String>?) {
                }

            })
    }

    //初始化界面
    fun initView() {
        StatusBarUtil.StatusBarLightMode(this)
        ivBack.setOnClickListener {
            cancelEdit()
        }
        tvOk.setOnClickListener {
            save()
        }
        //头像 默认头像
        mivHead.setOnClickListener {
            setHeadImage()
        }

        ivHeadDefault.setOnClickListener {
            setHeadImage()
        }
        //读取启动参数：是否编辑、联系人key、imsi、号码
        var bundle = intent.getBundleExtra(OperContactActivity::class.java.simpleName)
        var bundleBottomDialogEdit = intent.getBundleExtra("Edit")
        Timber.d(" initView bundle = $bundle, bundleBottomDialogEdit = $bundleBottomDialogEdit")

        if (bundle != null) {
            isEdit = bundle.getBoolean("Edit", false)
            mContactKey = bundle.getString(ContactEntity.TAGID)
            imsi = bundle.getString("imsi")
            number = bundle.getString("number")
            Timber.d("  initView bundle isEdit = $number")
        }
        if (bundleBottomDialogEdit != null) {
            isEdit = bundleBottomDialogEdit.getBoolean("Edit", false)
            mContactKey = bundleBottomDialogEdit.getString(ContactEntity.TAGID)
            imsi = bundleBottomDialogEdit.getString("imsi")
            number = bundleBottomDialogEdit.getString("number")
            Timber.d("  initView bundleBottomDialogEdit isEdit = $isEdit, contactKey = $mContactKey, imsi = $imsi, number = $number,")
        }
        // Edit mode fetches the stored contact through the presenter and shows the delete row. New
        // mode builds the starting list directly: the launch number as an added entry when
        // present, then one blank entry.
        if (isEdit) {
            getMPresenter()?.getContact(mContactKey!!)
            mLLDelContact.visibility = View.VISIBLE
            mTvName.clearFocus()
        } else {
            mContactModel = ContactModel()
            isEdit = false
            if (number != null && !TextUtils.isEmpty(number)) {
                var addBean = PhoneModel()
                addBean.isAdded = true
                addBean.number = number
                mPhoneModels.add(addBean)
            }
            var addBean = PhoneModel()
            addBean.isAdded = false
            mPhoneModels.add(addBean)
            // mAdapter is still null on first creation, so this call does nothing; the adapter
            // built below gets the list with its entries already in place.
            mAdapter?.notifyItemRangeChanged(0, mPhoneModels.size)
            mLLDelContact.visibility = View.GONE
            mTvName?.requestFocus()
        }
        // The adapter receives this activity twice, once as the context and once as the
        // CallBackListener that receives CallBack and TextChanged.
        mAdapter = ContactPhoneAddItemAdapter(this, mPhoneModels, imsi, this)
        //固定 RecyclerView 根据子item自动撑高 因为 RecycleView 已被 NestScrollViews 包含，在 Nestedscrollview 则无法测量子view的高度，所以需要指定
        val wrapContentLinearLayoutManager = WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        wrapContentLinearLayoutManager.setAutoMeasureEnabled(true)
        mRecyclerView?.layoutManager = wrapContentLinearLayoutManager
        mRecyclerView?.adapter = mAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.setHasFixedSize(false)
        // Opens the tag picker with request code 200, which onActivityResult handles; the
        // presenter's mTags is sent as the current selection, and the contact key is sent only in
        // edit mode.
        mMarked.setOnClickListener {
            if (mContactModel != null) {
                val intent = Intent(mContext, EditTagsActivity::class.java)
                intent.putExtra(ContactTagModel.TAG, getMPresenter()?.mTags as Serializable)
                if (isEdit) {
                    intent.putExtra(ContactEntity.TAGID, mContactModel!!.contactKey)
                }
                intent.putExtra(EditTagsActivity.EDIT, isEdit)
                startActivityForResult(intent, 200)
            }
        }
        mTvName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                textChange()
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

        if (isEdit) {
            tv_title.setText(R.string.edit_contact)
        }
    }

    //初始化事件
    fun initEvent() {
        // Tapping the whole temporary-contact row flips the switch, which then runs the same
        // change listener as a direct tap.
        mLLSetUpTemporaryContact?.setOnClickListener {
            swtBtnTemporaryContact?.let {
                swtBtnTemporaryContact.isChecked = !swtBtnTemporaryContact.isChecked
            }
        }
        // The expiry row's enabled state is set from the switch's state at start-up, before any
        // listener is attached.
        if (swtBtnTemporaryContact != null) {
            setSetSelectDataEnabled(swtBtnTemporaryContact.isChecked)
            // Keeps the presenter's temporary flag in step with the switch. Turning it off clears
            // the shown date and sets mEndTime to 0. Turning it on by hand sets a default end date
            // seven days from now. Either way the expiry row is enabled or disabled to match.
            swtBtnTemporaryContact?.setOnCheckedChangeListener { _, isChecked ->
                getMPresenter()?.mSetTempContact = isChecked
                if (!isChecked) {
                    tvExpiredDays.text = ""
                    getMPresenter()?.mEndTime = 0L
                } else {
                    if (!mSwitchActionEnable) {
                        showTempContact("" + System.currentTimeMillis(), 7)
                    }
                }
                setSetSelectDataEnabled(isChecked)
            }
        }

        mLLExpiredDays.setOnClickListener(this)
        mLLDelContact.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.mLLDelContact -> {
                deleteContact()
            }
            // The picker opens on today when no end time is stored (mEndTime is 0) and on the
            // stored end date otherwise; its allowed range is computed from today either way.
            R.id.mLLExpiredDays -> {
                //选择结束时间
                if (getMPresenter()?.mEndTime == 0L) {
                    showTimePicker("" + System.currentTimeMillis(), 0)
                } else {
                    showTimePicker("" + System.currentTimeMillis(), getMPresenter()?.mEndTime!!)
                }
            }
        }
    }

    /**
     *  结束时间 时间查询  如果 endTime 为0 从当前时间开始往后推 ,不为0从endTime往后推
     */
    private fun showTimePicker(timeMillis: String, endTime: Long) {
        val date = Date(timeMillis.toLong())
        val instance = Calendar.getInstance()
        instance.time = date
        var mDatePickerDialog: DatePickerDialog?
        if (endTime == 0L) {
            mDatePickerDialog = DatePickerDialog(
                mContext, android.R.style.Theme_DeviceDefault_Light_Dialog,
                DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    val instance = Calendar.getInstance()
                    instance.set(year, month, dayOfMonth)
                    val endTime = instance.timeInMillis
                    Timber.e("DatePickerDialog:startTime:  $timeMillis")
                    Timber.e("DatePickerDialog:endTime: $endTime")

                    // The gap to the chosen date is worked out in days, hours, minutes and
                    // seconds; only the day count is logged.
                    val timeExpiredDay = endTime - timeMillis.toLong()
                    val day = timeExpiredDay / (24 * 60 * 60 * 1000)
                    val hour = timeExpiredDay / (60 * 60 * 1000)
                    val minute = timeExpiredDay / (60 * 1000)
                    val sec = timeExpiredDay / 1000
                    Timber.e("ExpiredDays", "day = $day")
                    showTempContact(endTime.toString(), 0)
                },
                instance.get(Calendar.YEAR),
                instance.get(Calendar.MONTH),
                instance.get(Calendar.DAY_OF_MONTH)
            )
        } else {
            val date2 = Date(endTime)
            val instance = Calendar.getInstance()
            instance.time = date2
            mDatePickerDialog = DatePickerDialog(
                mContext, android.R.style.Theme_DeviceDefault_Light_Dialog,
                DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    val instance = Calendar.getInstance()
                    instance.set(year, month, dayOfMonth)
                    val endTime = instance.timeInMillis
                    Timber.e("DatePickerDialog:startTime:  $timeMillis")
                    Timber.e("DatePickerDialog:endTime: $endTime")
                    showTempContact(endTime.toString(), 0)
                }, instance.get(Calendar.YEAR),
                instance.get(Calendar.MONTH),
                instance.get(Calendar.DAY_OF_MONTH)
            )
        }

        // The allowed range is computed from timeMillis (today), not from the stored end date: the
        // latest day is the same date one year later, and the earliest is tomorrow. Calendar is
        // lenient, so day 31 plus one rolls over to the first of the next month.
        val maxCalendar = Calendar.getInstance()
        maxCalendar.set(instance.get(Calendar.YEAR) + 1, instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH))
        val minCalendar = Calendar.getInstance()
        minCalendar.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH) + 1)
        mDatePickerDialog.datePicker.maxDate = maxCalendar.timeInMillis
        mDatePickerDialog.datePicker.minDate = minCalendar.timeInMillis
        mDatePickerDialog.show()
    }

    /**
     * Receives row actions from the adapter by string code; codes not matched here are ignored.
     */
    override fun CallBack(code: String, position: Int) {
        when (code) {
            "DETELE_ITEM" -> {
                // After removing the row, the whole range is re-notified so that rows after it
                // bind to their new positions; without this, later rows would act on stale
                // indexes.
                mPhoneModels.remove(mPhoneModels.get(position))
                mAdapter?.notifyItemRemoved(position)
                mAdapter?.notifyItemRangeChanged(0, mPhoneModels.size)
            }

            "ADD_ITEM_TYPE" -> {
                // position is the phone entry whose type label will be set.
                selectPhoneType(position)
            }
            "ADD_ITEMPAY_ADD_ITEM" -> {
                // Appends a new blank entry, notifies its insertion and refreshes the given position.
                var addBean = PhoneModel()
                addBean.isAdded = false
                mPhoneModels.add(addBean)
                mAdapter?.notifyItemInserted(mPhoneModels.size - 1)
                mAdapter?.notifyItemChanged(position)
            }
        }
    }

    override fun TextChanged() {
        textChange()
    }

    fun showError(msg: String) {
        ToastUtils.makeToastOnUIShort(msg)
    }

    //选择照片
    private fun selectPic() {
        if (mListBottomSheetDialog != null) {
            mListBottomSheetDialog!!.dismiss()
            mListBottomSheetDialog = null
        }
        var categorys = ArrayList<String>()
        mContext.resources.getStringArray(R.array.imagecategory).forEach {
            categorys.add(it)
        }

        if (mListBottomSheetDialog == null) {
            mListBottomSheetDialog =
                ListBottomSheetDialog(this, categorys, object : ListBottomSheetDialog.OnItemClickListener {
                    override fun onClick(position: Int) {
                        // The first item of R.array.imagecategory starts a gallery pick and any
                        // other item starts a camera capture. Either path comes back through
                        // onActivityResult under the PicCropUtils or UCrop request codes.
                        if (position == 0) {
                            PicCropUtils.cropFromGallery(this@OperContactActivity)
                        } else {
                            PicCropUtils.cropFromCamera(this@OperContactActivity)
                        }

                        if (mListBottomSheetDialog != null && mListBottomSheetDialog!!.isShowing()) {
                            mListBottomSheetDialog!!.dismiss()
                            mListBottomSheetDialog = null
                        }
                    }


                    // A long press does the same as a tap.
                    override fun onLongClick(position: Int) {
                        if (position == 0) {
                            PicCropUtils.cropFromGallery(this@OperContactActivity)
                        } else {
                            PicCropUtils.cropFromCamera(this@OperContactActivity)
                        }

                        if (mListBottomSheetDialog != null && mListBottomSheetDialog!!.isShowing()) {
                            mListBottomSheetDialog!!.dismiss()
                            mListBottomSheetDialog = null
                        }
                    }


                })
        }

    }

    //选择号码类型
    private fun selectPhoneType(pos: Int) {
        if (mSimBottomSheetDialog != null) {
            mSimBottomSheetDialog!!.dismiss()
            mSimBottomSheetDialog = null
        }
        val spItems = java.util.ArrayList<String>()
        mContext.resources.getStringArray(R.array.photocategory).forEach {
            spItems.add(it)
        }

        if (mSimBottomSheetDialog == null)
            mSimBottomSheetDialog = ListBottomSheetDialog(this, spItems, object : ListBottomSheetDialog.OnItemClickListener {
                override fun onClick(position: Int) {
                    // The last label opens a free-text dialog instead of being used as the type.
                    // Any other non-empty label becomes the entry's typeName, and only that row is
                    // re-notified.
                    if (position == spItems.size - 1) {
                        setPhoneType(pos)
                    } else {
                        spItems[position].let {
                            if (!TextUtils.isEmpty(it)) {
                                mPhoneModels[pos].typeName = it
                                mAdapter?.notifyItemChanged(pos)
                            }
                        }
                    }

                    if (mSimBottomSheetDialog != null && mSimBottomSheetDialog!!.isShowing()) {
                        mSimBottomSheetDialog!!.dismiss()
                        mSimBottomSheetDialog = null
                    }
                }

                override fun onLongClick(position: Int) {

                }
            })


    }

    /**
     * A blank custom label leaves the entry's type unchanged; the dialog closes either way.
     */
    private fun setPhoneType(pos: Int) {
        val rxDialogEditSureCancel = RxDialogEditSureCancel(mContext)
        rxDialogEditSureCancel.setTitle(getString(R.string.custom_label))
        rxDialogEditSureCancel.getSureView().setOnClickListener {
            val typeName = rxDialogEditSureCancel.getEditText().text.toString()
            if (!TextUtils.isEmpty(typeName)) {
                mPhoneModels[pos].typeName = typeName
                mAdapter?.notifyItemChanged(pos)
            }
            rxDialogEditSureCancel.cancel()
        }

        rxDialogEditSureCancel.getCancelView().setOnClickListener {
            rxDialogEditSureCancel.cancel()
        }
        rxDialogEditSureCancel.show()
    }

    //设置是否选择时间可编辑
    @SuppressLint("ResourceAsColor")
    private fun setSetSelectDataEnabled(enable: Boolean) {
        if (enable) {
            mLLExpiredDays?.let {
                mLLExpiredDays.isEnabled = enable
            }
            tvDeadline?.let {
                tvDeadline.setTextColor(ContextCompat.getColor(this, R.color.default_text_color))
            }
        } else {
            mLLExpiredDays?.let {
                mLLExpiredDays.isEnabled = enable
            }
            tvDeadline?.let {
                tvDeadline.setTextColor(ContextCompat.getColor(this, R.color.hint_text_color))
            }
        }
    }

    //保存联系人，未填名字时使用号码作为名字
    private fun save() {
        var name: String = ""
        if (TextUtils.isEmpty(mTvName.text.toString()) || mTvName.text.toString() == "") {
            //未填名字--使用手机号
            if (number != null && !TextUtils.isEmpty(number)) {
                // This path also writes the number into the model's contactName through a non-null
                // assertion, so the model must already exist here.
                mContactModel!!.contactName = number
                mTvName.setText(number)
                name = mTvName.text.toString()
            } else {
                var iterator = mPhoneModels.iterator()
                while (iterator.hasNext()) {
                    var model = iterator.next()
                    if (model.number != null && !TextUtils.isEmpty(model.number)) {
                        mTvName.setText(model.number)
                        name = mTvName.text.toString()
                        break
                    }
                }
            }
        } else {
            name = mTvName.text.toString()
        }
        if (TextUtils.isEmpty(name) || name == "") {
            val string = getString(R.string.no_input)
            showError(string)
            Timber.e("save()no_input")
            return
        }
        Timber.e("save()name:" + name)
        if (mContactModel != null) {
            var bitmap: Bitmap? = null
            // The avatar is passed as a bitmap decoded from the photoName string, which
            // onActivityResult stores after cropping.
            if (mContactModel!!.photoName != null) {
                bitmap = BitmapAndStringUtils.convertStringToIcon(mContactModel!!.photoName)
            }
            // An edit keeps the contact's stored tags (taken from the presenter's mTags names)
            // unless the tag picker has returned. A new contact always uses mDataTags.
            if (isEdit) {
                getMPresenter()?.editContact(
                    mContactModel?.contactKey!!,
                    name,
                    bitmap,
                    mPhoneModels,
                    if (mTagsPicked) mDataTags else ArrayList(getMPresenter()!!.mTags.map { it.tagName }), imsi, number
                )
                Timber.e("save()mPresenter.editContact")
            } else {
                getMPresenter()?.addContact(name, bitmap, mPhoneModels, mDataTags, imsi, number)
                Timber.e("save()mPresenter.addContact")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Gallery, camera and crop results all go through PicCropUtils.handleResult; the
            // cropped image's Uri is loaded as a bitmap by Glide, with the default avatar used as
            // placeholder and on error.
            PicCropUtils.REQUEST_GALLERY,
            PicCropUtils.REQUEST_CAMERA,
            UCrop.REQUEST_CROP
            -> {
                //加载图片至头像
                PicCropUtils.handleResult(requestCode, resultCode, data, this, object : PicCropUtils.CropHandler {
                    override fun handleCropResult(result: Uri?, tag: Int) {
                        Glide.with(mActivity)
                            .asBitmap()
                            .load(result)
                            .placeholder(R.mipmap.avatar)
                            .thumbnail(0.1f)
                            .error(R.mipmap.avatar)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    // The bitmap is compressed inside mainScope, then stored in
                                    // the model as a string (the form save decodes later) and
                                    // shown in place of the default head.
                                    mainScope.launch {
                                        var bitmap = async { BitmapAndStringUtils.compressImage(resource) }.await()
                                        if (mContactModel != null) {
                                            mContactModel!!.photoName = BitmapAndStringUtils.convertIconToString(bitmap)
                                        }
                                        mivHead.setImageBitmap(bitmap)
                                        mivHead.visibility = View.VISIBLE
                                        ivHeadDefault.visibility = View.GONE
                                    }
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {

                                }
                            })

                    }

                    // A crop error is only logged; the avatar stays as it was.
                    override fun handleCropError(result: Intent, exception: Throwable) {
                        exception.printStackTrace()
                        LogUtils.d(result.data, exception.message)
                    }
                })
            }

            // The tag picker's result replaces the tag list and sets mTagsPicked, so the edit save
            // uses the picked tags from then on. The names are joined with commas and the trailing
            // comma is removed, for example ["a","b"] gives "a,b," and shows "a,b". An empty list
            // shows an empty label.
            200 -> {
                if (requestCode == 200 && data != null) {
                    mTagsPicked = true
                    mDataTags.clear()
                    var tags = data.getStringArrayListExtra(EditTagsActivity.TAGS)
                    mDataTags.addAll(tags)
                    //标签
                    val tagsTxt = StringBuffer()
                    for (index in 0 until mDataTags.size) {
                        tagsTxt.append("${mDataTags[index]},")
                    }

                    val tagsNameStr = tagsTxt.toString()
                    mMarked.text = if (!TextUtils.isEmpty(tagsNameStr) && tagsNameStr.contains(",")) {
                        tagsNameStr.substring(0, tagsNameStr.length - 1)
                    } else {
                        tagsNameStr
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each dialog still showing is dismissed here, because a dialog left attached to a destroyed
     * activity leaks its window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (rxDialogSureCancel != null && rxDialogSureCancel!!.isShowing) {
            rxDialogSureCancel!!.dismiss()
            rxDialogSureCancel = null
        }
        if (mSimBottomSheetDialog != null && mSimBottomSheetDialog!!.isShowing()) {
            mSimBottomSheetDialog!!.dismiss()
            mSimBottomSheetDialog = null
        }
        if (mListBottomSheetDialog != null && mListBottomSheetDialog!!.isShowing()) {
            mListBottomSheetDialog!!.dismiss()
            mListBottomSheetDialog = null
        }
        if (mCancelEdit != null && mCancelEdit!!.isShowing) {
            mCancelEdit!!.dismiss()
            mCancelEdit = null
        }
    }

    private fun deleteContact() {
        delete()
    }


    //是否确认删除当前纪录
    fun delete() {
        if (rxDialogSureCancel == null)
            rxDialogSureCancel = RxDialogSureCancel(this)
        rxDialogSureCancel?.setContent(getString(R.string.ask_del_contact))
        rxDialogSureCancel?.title = ""
        rxDialogSureCancel?.sureView?.setOnClickListener { _ ->
            mContactModel?.let { imsi?.let { it1 -> getMPresenter()?.delete(it1, it.contactKey!!) } }
            rxDialogSureCancel?.let {
                if (it.isShowing) {
                    it.dismiss()
                    rxDialogSureCancel = null
                }
            }
        }
        rxDialogSureCancel!!.cancelView.setOnClickListener { _ ->
            rxDialogSureCancel?.let {
                if (it.isShowing) {
                    it.dismiss()
                    rxDialogSureCancel = null
                }
            }
        }
        rxDialogSureCancel!!.show()
    }


    @SuppressLint("RestrictedApi")
    private fun cancelEdit() {
        if (mCancelEdit != null) {
            mCancelEdit!!.dismiss()
        }
        mCancelEdit = null
        val nameEmpty = mTvName.text.toString().isEmpty()
        // Only the first entry is checked, so a number typed into a later row alone does not
        // trigger the prompt.
        val numberEmpty = (mPhoneModels[0].number.isNullOrEmpty())

        if (nameEmpty and numberEmpty) {
            finish()
        } else {
            if (mCancelEdit == null) {
                mCancelEdit = RxDialogSureCancel(
                    this, 1f, 0.98f, Gravity.BOTTOM
                )
                mCancelEdit!!.setContent(getString(R.string.discard_edit))
                mCancelEdit!!.title = getString(R.string.cancel_edit)

                //保存后关闭
                mCancelEdit!!.sureView.setOnClickListener {
                    mCancelEdit?.let {
                        if (it.isShowing) {
                            it.dismiss()
                            mCancelEdit = null
                        }
                    }
                    save()
                    mCancelEdit?.dismiss()
                }

                mCancelEdit!!.getCancelView().setOnClickListener {
                    mCancelEdit?.let {
                        if (it.isShowing) {
                            it.dismiss()
                            mCancelEdit = null
                        }
                    }
                    EventBusUtil.post(DataChange.DataChangeSwitch(DataChange.CANCEL))
                    mCancelEdit?.dismiss()
                    finish()
                }
                mCancelEdit!!.show()
            }
        }
    }

    /**
     * The hardware back key follows the same path as the back arrow and is consumed, so the
     * activity never closes without going through cancelEdit.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelEdit()
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * The screen draws its own title bar from the layout instead of the base class toolbar.
     */
    override fun needToolBar(): Boolean {
        return false
    }

    override fun tellMeLayout(): Int {
        return R.layout.activity_new_contact
    }


}
