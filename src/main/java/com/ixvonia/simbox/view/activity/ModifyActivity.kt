/*
 * Lets the user edit one of three values, a device name, a SIM card name or a SIM card phone
 * number, picked by the TYPE extra of the starting intent. initData copies the intent extras into
 * fields and sets up the edit box and toolbar title for that type. The toolbar confirm button
 * sends the edit box text to save, which finishes at once on unchanged input, otherwise checks it
 * and hands it to the presenter. The public updateDeviceNameSuccess and updateCardInfoSuccess put
 * the new values in a RESULT_OK result and close the screen.
 */
package com.ixvonia.simbox.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.Selection
import android.view.View
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.ModifyPresenter
import com.ixvonia.simbox.util.StatusBarUtil
import com.ixvonia.simbox.util.TextLengthFilter
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.calculateTextLength
import com.ixvonia.simbox.util.getMaxLengthValue
import kotlinx.android.synthetic.main.activity_modify.*

class ModifyActivity : BaseMvpActivity<ModifyActivity, ModifyPresenter>() {

    // TYPE is the extra key and the other three are its accepted values. A missing or unknown
    // value leaves type empty, so no branch in initData or save matches and the confirm button
    // does nothing.
    companion object {
        val TYPE = "TYPE"
        val TYPE_MODIFY_DEVICE_NAME = "TYPE_MODIFY_DEVICE_NAME"
        val TYPE_MODIFY_CARD_NAME = "TYPE_MODIFY_CARD_NAME"
        val TYPE_MODIFY_CARD_PHONE = "TYPE_MODIFY_CARD_PHONE"
    }


    // These hold the original values from the intent. save compares them with the edited text and
    // passes them through to the presenter calls.
    private var deviceName: String? = null
    private var cardName: String? = null
    private var imei: String = ""
    private var imsi: String = ""
    private var phone: String = ""

    // The type is read once in initData and then decides the branch taken in save.
    private var type: String = ""


    override fun tellMeLayout(): Int {
        return R.layout.activity_modify
    }

    override fun getPresenterClass(): Class<ModifyPresenter> {
        return ModifyPresenter::class.java
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.StatusBarLightMode(this)
        // This fills the edit box and sets the title before the toolbar listeners are attached.
        initData()
        mToolBar.showLeftImage(R.mipmap.back, View.OnClickListener {
            onBackPressed()
        })

        // One edit box serves all three types, so its text goes to save whatever is being edited.
        mToolBar.showRightTitle(R.string.confirm, View.OnClickListener {
            val editDeviceName = mEtBoxName.text.toString()
            save(editDeviceName)
        })
    }


    private fun initData() {
        type = intent.getStringExtra(TYPE) ?: ""
        when (type) {
            TYPE_MODIFY_DEVICE_NAME -> {
                deviceName = intent.getStringExtra("deviceName")
                imei = intent.getStringExtra("imei") ?: ""
                Timber.d("TYPE_MODIFY_DEVICE_NAME    deviceName = $deviceName")
                // The filter is installed before setText, so the prefilled value goes through the
                // same filter as typed input.
                mEtBoxName.filters =arrayOf(TextLengthFilter(16))
                val deviceNameValue = getMaxLengthValue(16,deviceName)
                mEtBoxName.setText(deviceNameValue)


                // The cursor is moved to the end of the prefilled text. It uses the length of
                // deviceNameValue, the text actually shown, rather than the raw deviceName.
                deviceName?.let {
                    val deviceNameLength = it.length
                    Timber.d(" TYPE_MODIFY_DEVICE_NAME   deviceNameLength = $deviceNameLength,  EdtitextContent  = ${mEtBoxName.text}  , EditTextLength   =  ${mEtBoxName.length()}")
                    Selection.setSelection(mEtBoxName.text, deviceNameValue.length)
                }
                mToolBar.setTitle(getString(R.string.edit_device_name))

            }

            TYPE_MODIFY_CARD_NAME -> {
                cardName = intent.getStringExtra("cardName")
                Timber.d("TYPE_MODIFY_CARD_NAME   deviceName = $deviceName")
                imsi = intent.getStringExtra("imsi") ?: ""
                imei = intent.getStringExtra("imei") ?: ""
                phone = intent.getStringExtra("phone") ?: ""

                mEtBoxName.filters = arrayOf(TextLengthFilter(16))
                mEtBoxName.setText(getMaxLengthValue(16,cardName))
                cardName?.let {
                    val cardNameLength = it.length
                    Timber.d("TYPE_MODIFY_CARD_NAME    deviceNameLength = $cardNameLength,  EdtitextContent  = ${mEtBoxName.text}  , EditTextLength   =  ${mEtBoxName.length()}")
                    mEtBoxName.setSelection(mEtBoxName.text.length)
                }

                mToolBar.setTitle(R.string.sim_setting_edit_name)
            }

            // For the phone type there is no tip, a phone keypad and a limit of 20 instead of 16.
            // cardName is kept so save can send it unchanged with the new number.
            TYPE_MODIFY_CARD_PHONE -> {
                cardName = intent.getStringExtra("cardName")
                imsi = intent.getStringExtra("imsi") ?: ""
                imei = intent.getStringExtra("imei") ?: ""
                phone = intent.getStringExtra("phone") ?: ""

                mToolBar.setTitle(R.string.sim_setting_edit_phone)
                tvTip.visibility = View.GONE
                mEtBoxName.inputType = InputType.TYPE_CLASS_PHONE
                mEtBoxName.filters = arrayOf(TextLengthFilter(20))
                mEtBoxName.setText(getMaxLengthValue(20,phone))

            }
        }
    }


    // The argument is the edit box text for the current type, not only a device name.
    private fun save(editDeviceName: String) {

        val length = calculateTextLength(editDeviceName)

        when (type) {

            TYPE_MODIFY_DEVICE_NAME -> {

                // An unchanged value finishes without any request and skips the length check.
                if (deviceName == editDeviceName) {
                    finish()
                    return
                }
                // The accepted range is 4 to 16 inclusive, as measured by calculateTextLength. A
                // length of 3 or 17 shows the toast and keeps the screen open, while 4 or 16 goes
                // to the presenter.
                if (4 > length || 16 < length) {
                    ToastUtils.showShort(R.string.edit_device_name_limit_tip)
                } else {
                    mPresenter?.updateDeviceName(imei, editDeviceName)
                }
            }
            TYPE_MODIFY_CARD_NAME -> {
                if (cardName == editDeviceName) {
                    finish()
                    return
                }
                if (4 > length || 16 < length) {
                    ToastUtils.showShort(R.string.edit_device_name_limit_tip)
                } else {
                    // The phone number from the intent is sent unchanged with the new card name.
                    mPresenter?.updateCardInfo(imei, imsi, editDeviceName, phone)
                }
            }

            TYPE_MODIFY_CARD_PHONE -> {
                if (phone == editDeviceName) {
                    finish()
                    return
                }
                // Input made only of whitespace counts as empty here.
                if (editDeviceName.trimMargin().isEmpty()) {
                    ToastUtils.showShort(R.string.blacklist_add_empty_number_msg)
                    return
                } else {
                    // With no cardName extra, nothing is sent and the screen stays open.
                    cardName?.let {
                        mPresenter?.updateCardInfo(imei, imsi, it, editDeviceName)
                    }
                }
            }
        }
    }


    // The new name goes back under the same deviceName key that initData reads.
    fun updateDeviceNameSuccess(deviceName: String) {
        val intent = Intent()
        intent.putExtra("deviceName", deviceName)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // The cardName and phone result keys match the extras read in initData.
    fun updateCardInfoSuccess(imei: String, imsi: String, simName: String, phone: String) {
        val intent = Intent()
        intent.putExtra("cardName", simName)
        intent.putExtra("phone", phone)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
