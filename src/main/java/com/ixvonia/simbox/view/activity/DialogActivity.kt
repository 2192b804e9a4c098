/*
 * Shows one of many dialogs from an activity that exists only to host them. The dialog is chosen
 * by the string extra under KEY, both on first launch and on each new intent. showDialog builds
 * the dialog for that type and stores it in one of three places: dialogList, deviceDialogMap keyed
 * by IMEI for device-offline notices, or logoutDialog for the two logout types. Buttons call
 * finish, and most dismiss listeners call dismissRule, which closes the activity once no tracked
 * dialog is showing. The device-update branch runs a Handler-driven progress loop whose message
 * what value is the progress, mirrored in mProgress, so the one pending step can be cancelled by
 * that number. deviceUpdateSuccessStep1, deviceUpdateSuccessStep2 and hideDeviceDialog are public
 * and are not called anywhere in this class.
 */
package com.ixvonia.simbox.view.activity

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.constants.KeyCode
import com.ixvonia.simbox.events.OnOpenFloatButton
import com.ixvonia.simbox.linphone.LinphoneManager
import com.ixvonia.simbox.mvp.BaseMvpActivity
import com.ixvonia.simbox.presenter.DialogPresenter
import com.ixvonia.simbox.remote.common.SystemMessage
import com.ixvonia.simbox.util.ActivityUtils
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.DialogUtil
import com.ixvonia.simbox.util.DialogUtil.createConfirmDialog
import com.ixvonia.simbox.util.DialogUtil.createDeviceDisconnectedDialog
import com.ixvonia.simbox.util.DialogUtil.createLogoutDialog
import com.ixvonia.simbox.util.DialogUtil.createOneButtonDialog
import com.ixvonia.simbox.util.DialogUtil.createTwoTelecomSimRuleDialog
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.PermissionManager
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.util.notification.SimboxNotificationManager
import com.ixvonia.simbox.util.readyGo
import com.ixvonia.simbox.view.dialog.DeviceUpdateDialog
import com.ixvonia.simbox.view.dialog.SubscriptionDialogUtil
import com.ixvonia.simbox.weex.module.WXOperationModule

import org.jetbrains.anko.startActivity

/**
 * 展示在别的app上面的弹框，必须是dialogActivity的形式。
 */

class DialogActivity : BaseMvpActivity<DialogActivity, DialogPresenter>() {

    /**
     * Values of the KEY extra. Each value that showDialog matches selects one branch, and a value
     * it does not match creates no dialog.
     */
    companion object {

        const val TYPE_LOGOUT_BY_FORBIDDEN = "TYPE_LOGOUT_BY_FORBIDDEN"

        const val TYPE_LOGOUT = "TYPE_LOGOUT"

        const val TYPE_NOTIFY_MORE_SIM_RULE = "TYPE_NOTIFY_MORE_SIM_RULE"

        const val TYPE_NOTIFY_MORE_SIM_RULE_DATA = "TYPE_NOTIFY_MORE_SIM_RULE_DATA"

        const val TYPE_NOTIFY_BOX_UPDATE_VERSION = "TYPE_NOTIFY_BOX_UPDATE_VERSION"

        const val TYPE_NOTIFY_APP_UPDATE_VERSION = "TYPE_NOTIFY_APP_UPDATE_VERSION"

        const val TYPE_DEVICE_UPDATE = "TYPE_DEVICE_UPDATE"

        const val TYPE_ASK_FLOAT = "TYPE_ASK_FLOAT"

        const val TYPE_MISSED_CALL_FIRST = "TYPE_MISSED_CALL_FIRST"

        const val TYPE_NOTIFY_TWO_SIM_RULE = "TYPE_NOTIFY_TWO_SIM_RULE"

        /**
         * Name of the intent extra that initView and onNewIntent read to choose the dialog type.
         */
        const val KEY = "type"

        const val QUESTION_SURVEY = "QUESTION_SURVEY"//问卷调查

        const val SYSTEM_NOTICE = "SYSTEM_NOTICE"//系统通知

        const val PERMISSOIN_SETTING = "PERMISSOIN_SETTING"//各个第三方的设置

        const val AUTH_FAIL = "AUTH_FAIL"//认证失败  鉴权达到次数上限

        const val INSUFFICIENT = "INSUFFICIENT"//余额不足

        const val PURCHASE_PACKAGE = "PURCHASE_PACKAGE"//余额不足，购买语音包

        const val TYPE_DEVICE_OFF_LINE = "TYPE_DEVICE_OFF_LINE" //设备意外下线

        const val VIP_DEAD_LINE = "VIP_DEAD_LINE" //会员即将过期提示

        const val UPDATE_NOTICE = "UPDATE_NOTICE"//设备升级通知

        const val NOT_BUY = "NOT_BUY"//未购买服务

        const val NO_VALID_HAS_NOT_AVTIVATED = "NO_VALID_HAS_NOT_AVTIVATED"//服务待激活

        const val NO_VALID_HAS_USED = "NO_VALID_HAS_USED"//服务已过期 闲置

        const val HAS_VALID = "HAS_VALID"//服务已激活

        const val OUT_TIMER = "OUT_TIMER"//已到期 拔卡

        const val NOT_BUY_MIFI_SERVICE = "NOT_BUY_MIFI_SERVICE"
    }

    /**
     * Request code for the overlay-permission settings screen opened from showPermissionTip.
     * onActivityResult acts on this code whatever the result code is.
     */
    val REQUEST_FLOAT_CODE = 101

    /**
     * No toolbar is needed, since the activity's layout only backs the dialogs.
     */
    override fun needToolBar(): Boolean {
        return false
    }

    /**
     * Holds dialogs from most branches. hideOtherDialog dismisses and clears them together, and
     * isOtherDialogShow scans them.
     */
    private val dialogList = mutableListOf<Dialog>()
    /**
     * While non-null, showDialog drops every new request. isOtherDialogShow also reports true even
     * if this dialog is no longer showing, so no dismiss listener finishes the activity behind it.
     */
    private var logoutDialog: Dialog? = null//只有设备登出的时候 才会用到这个
    /**
     * Device-offline dialogs keyed by IMEI. A second notice for an IMEI already in the map is
     * ignored until hideDeviceDialog or hideOtherDialog removes the entry.
     */
    private val deviceDialogMap: MutableMap<String, Dialog> = mutableMapOf()

    /**
     * Progress dialog of the device-update flow, created by showUpdating and released by
     * hideOtherDialog.
     */
    private var updatingDialog: DeviceUpdateDialog? = null
    /**
     * Current update progress, and also the what value of the single pending updatingHandler
     * message. That is why removeMessages(mProgress) cancels the pending step. A value of -1 means
     * finish when the message arrives.
     */
    private var mProgress = 0
    /**
     * Set when progress 0 is processed; isUpdateTimeOut measures elapsed time from this moment.
     */
    private var startTime: Long = 0
    /**
     * Stays true unless the user chose to open the overlay settings. When false, dismissing the
     * permission tip does not finish the activity; onActivityResult finishes it instead.
     */
    private var isCancel = true

    /**
     * Presenter type handed to the base class. mPresenter marks system messages as read when their
     * dialogs close.
     */
    override fun getPresenterClass(): Class<DialogPresenter> {
        return DialogPresenter::class.java
    }

    /**
     * Bound to the looper of the thread that constructs the activity. Each message's what value is
     * passed to processUpdate as the progress.
     */
    private val updatingHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            processUpdate(msg!!.what)
        }
    }

    /**
     * First launch: shows the dialog for the type carried by the starting intent.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Timber.d("savedInstanceState = " + savedInstanceState)
        showDialog(intent.getStringExtra(KEY))
    }

    /**
     * Layout behind the dialogs.
     */
    override fun tellMeLayout(): Int {
        return R.layout.activity_dialog
    }

    /**
     * The type is read from the new intent, but setIntent must run before showDialog. The branches
     * read imei, content, title, token and imsi from the activity's intent, so without it they
     * would see the first launch's extras.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Timber.d("onNewIntent")
        val type = intent.getStringExtra(KEY)
        setIntent(intent)
        showDialog(type)
    }

    /**
     * Dismisses the logout dialog, cancels the pending update step and closes every other tracked
     * dialog, so no dialog window outlives the activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        Timber.d("onDestroy")
        if (logoutDialog != null) {
            logoutDialog!!.dismiss()
        }
        logoutDialog = null
        updatingHandler.removeMessages(mProgress)
        hideOtherDialog()
    }

    /**
     * Dismisses and forgets everything in dialogList, deviceDialogMap and updatingDialog, but
     * leaves logoutDialog alone. The logout branches rely on this, because they call it right
     * after assigning logoutDialog.
     */
    private fun hideOtherDialog() {
        for (dialog in dialogList) {
            dialog.dismiss()
        }
        dialogList.clear()

        for ((_, value) in deviceDialogMap) {
            value.dismiss()
        }
        deviceDialogMap.clear()
        updatingDialog?.dissmiss()
        updatingDialog = null
    }

    /**
     * Each branch that creates a dialog stores it where hideOtherDialog and isOtherDialogShow can
     * reach it. Buttons that leave the flow call finish directly. Dismiss listeners go through
     * dismissRule, so the activity closes only after the last visible dialog.
     */
    private fun showDialog(type: String?) {
        Timber.d("打印指令响应,弹框：" + type)
        //有了强行退出弹框，就不能显示其他了


        if (logoutDialog != null) {
            // A logout dialog already present wins: this request is dropped, and the app-level
            // logout flags are cleared so the logout is not queued again.
            SimboxApp.getInstance().needShowLogoutDialog = false
            SimboxApp.getInstance().needShowLogoutContent = ""
            return
        }
        when (type) {
            // Two-SIM rule notice: yes opens HelpCenterActivity before finishing, no just
            // finishes.
            TYPE_NOTIFY_TWO_SIM_RULE -> {

                val ruleDialog = createTwoTelecomSimRuleDialog(this, object : DialogUtil.OnClickNoListener {
                    override fun onClickNo() {
                        finish()
                    }

                }, object : DialogUtil.OnClickYesListener {
                    override fun onClickYes() {
                        this@DialogActivity.readyGo(Intent(this@DialogActivity, HelpCenterActivity::class.java))
                        finish()
                    }
                })
                ruleDialog.setOnDismissListener(DismissListener())
                dialogList.add(ruleDialog)
            }

            // The MEMBER_HOME preference (false when absent) picks the variant. When true, the
            // second button opens VoicePackagePayActivity in "VIP" mode. When false, both buttons
            // just finish.
            AUTH_FAIL -> {
                val isVip = SharedPreferencesUtils.getBoolean(SimboxApp.getInstance(), "MEMBER_HOME", false)
                if (isVip) {
                    val string = getString(R.string.call_too_often)
                    val confirmDialog = createConfirmDialog(mContext, "", string, getString(R.string.next_time), getString(R.string.join_vip_btn)
                            , object : DialogUtil.OnClickNoListener {
                        override fun onClickNo() {
                            finish()
                        }
                    }, object : DialogUtil.OnClickYesListener {
                        override fun onClickYes() {
                            VoicePackagePayActivity.toVoicePackagePayActivity("", this@DialogActivity, "VIP")
                            // Zero animations suppress the transition into the payment screen just
                            // started.
                            overridePendingTransition(0, 0)
                            finish()
                        }
                    }, false, false)

                    dialogList.add(confirmDialog)
                } else {

                    val string = getString(R.string.call_too_often)
                    val confirmDialog = createConfirmDialog(mContext, "", string, getString(R.string.next_time), getString(R.string.confirm),
                            object : DialogUtil.OnClickNoListener {
                                override fun onClickNo() {
                                    finish()
                                }
                            }, object : DialogUtil.OnClickYesListener {
                        override fun onClickYes() {
                            finish()
                        }
                    }, false, false)

                    dialogList.add(confirmDialog)
                }
            }

            // With MEMBER_HOME true, createMultiDialog offers three choices. Otherwise a
            // single-button notice with the call_too_often text is shown, and its button finishes.
            INSUFFICIENT -> {
                val isVip = SharedPreferencesUtils.getBoolean(SimboxApp.getInstance(), "MEMBER_HOME", false)
                if (isVip) {
                    val string = getString(R.string.balance_limit)
                    createMultiDialog(string)
                } else {
                    val string = getString(R.string.call_too_often)
                    val dialog = createOneButtonDialog(mContext, "", string, object : DialogUtil.OnClickYesListener {
                        override fun onClickYes() {
                            finish()
                        }
                    }, false, false)
                    dialogList.add(dialog)
                }
            }

            // Only builds a dialog when MEMBER_HOME is true. Otherwise this type shows nothing and
            // the activity stays open without a dialog.
            PURCHASE_PACKAGE -> {
                val isVip = SharedPreferencesUtils.getBoolean(SimboxApp.getInstance(), "MEMBER_HOME", false)
                if (type == PURCHASE_PACKAGE && isVip) {
                    val confirmDialog = createConfirmDialog(mContext, "", getString(R.string.balance_limit), getString(R.string.next_time), getString(R.string.buy_package_btn)
                            , object : DialogUtil.OnClickNoListener {
                        override fun onClickNo() {
                            finish()
                        }
                    }, object : DialogUtil.OnClickYesListener {
                        override fun onClickYes() {
                            VoicePackagePayActivity.toVoicePackagePayActivity("", this@DialogActivity, "VOICE")
                            overridePendingTransition(0, 0)
                            finish()
                        }
                    }, false, false)

                    dialogList.add(confirmDialog)
                }
            }

            // Same rule as PURCHASE_PACKAGE: only when MEMBER_HOME is true. The renew button opens
            // VoicePackagePayActivity in "VIP" mode.
            VIP_DEAD_LINE -> {
                val isVip = SharedPreferencesUtils.getBoolean(SimboxApp.getInstance(), "MEMBER_HOME", false)
                if (type == VIP_DEAD_LINE && isVip) {
                    val confirmDialog = createConfirmDialog(mContext, "", getString(R.string.vip_dead_line), getString(R.string.buy_next_time)
                            , getString(R.string.renew_vip), object : DialogUtil.OnClickNoListener {
                        override fun onClickNo() {
                            finish()
                        }
                    }, object : DialogUtil.OnClickYesListener {
                        override fun onClickYes() {
                            VoicePackagePayActivity.toVoicePackagePayActivity("", this@DialogActivity, "VIP")

                            overridePendingTransition(0, 0)
                            finish()
                        }
                    }, false, false)

                    dialogList.add(confirmDialog)
                }
            }

            // Overlay-permission prompt; the whole flow lives in showPermissionTip and
            // onActivityResult.
            TYPE_ASK_FLOAT -> {
                showPermissionTip()
            }

            // Forced device update: the only button starts the progress dialog and asks
            // SystemMessage to update the device named by the imsi extra.
            TYPE_DEVICE_UPDATE -> {
                val dialog = DialogUtil.createOneButtonDialog(this, getString(R.string.tip), getString(R.string.device_update_force), object : DialogUtil.OnClickYesListener {
                    override fun onClickYes() {
                        showUpdating()
                        // Read at click time, so the value comes from whichever intent is current
                        // then, including one set later by onNewIntent.
                        var imsi = intent?.getStringExtra("imsi")
                        SystemMessage.getInstance().startUpdateDevice(imsi)

                    }
                }, false, false)
                dialog.setOnDismissListener(DismissListener())
                dialogList.add(dialog)
            }

            // Any exception while building this dialog is logged and closes the activity, so the
            // activity is not left open without a dialog.
            TYPE_NOTIFY_MORE_SIM_RULE -> {
                try {
                    val dialog = createOneButtonDialog(this, getString(R.string.more_than_twosim_title),
                            getString(R.string.tmore_than_twosim_content), object : DialogUtil.OnClickYesListener {
                        override fun onClickYes() {
                            finish()
                        }
                    }, true, true)
                    dialog.setOnDismissListener(DismissListener())
                    dialogList.add(dialog)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.d("TYPE_NOTIFY_MORE_SIM_RULE_e=" + e.message)
                    finish()
                }
            }

            // The imei is captured when the dialog is built and handed to FirmwareUpdateActivity
            // when the user chooses to update.
            TYPE_NOTIFY_BOX_UPDATE_VERSION -> {
                val imei = intent.getStringExtra("imei")
                val dialog = DialogUtil.createOneButtonDialog(this, getString(R.string.tip), getString(R.string.dialog_notify_box_update_version), getString(R.string.dialog_go_to_update), object : DialogUtil.OnClickYesListener {
                    override fun onClickYes() {
                        val intent = Intent(this@DialogActivity, FirmwareUpdateActivity::class.java)
                        intent.putExtra("imei", imei)
                        readyGo(intent)
                        finish()
                    }

                }, false, false)
                dialog.setOnDismissListener(DismissListener())
                dialogList.add(dialog)
            }

            TYPE_NOTIFY_APP_UPDATE_VERSION -> {
                // Passes no click listener, so closing relies on the dismiss listener and
                // dismissRule.
                val dialog = DialogUtil.createOneButtonDialog(this, getString(R.string.tip), getString(R.string.dialog_notify_app_update_version), getString(R.string.dialog_confirm_text_got_it), null, true, true)
                dialog.setOnDismissListener(DismissListener())
                dialogList.add(dialog)
            }

            // Logout dialog: no calls logoutWithResetPwd, yes calls the plain logout, and both
            // then finish. The login type from the SDK user info goes to createLogoutDialog.
            TYPE_LOGOUT -> {
                val tipStr = getString(R.string.chongin_login)
                logoutDialog = createLogoutDialog(this, "", tipStr, object : DialogUtil.OnClickNoListener {
                    override fun onClickNo() {
                        WXOperationModule().logoutWithResetPwd(this@DialogActivity)
                        finish()
                    }
                }, object : DialogUtil.OnClickYesListener {
                    override fun onClickYes() {
                        WXOperationModule().logout(this@DialogActivity)
                        finish()
                    }

                }, UKSDKManager.getUserManager().userInfo.loginType)


                // Runs after logoutDialog is set: cancel the update loop, set the notification to
                // the Logout state, then hide everything else. Because logoutDialog is already
                // non-null, dismiss listeners fired by hideOtherDialog find a dialog "showing" and
                // do not finish. The progress dialog's listener also skips finish.
                updatingHandler.removeMessages(mProgress)
                SimboxNotificationManager.updateCardStatusNotifi(KeyCode.Logout, Constants.lastOnLineSize, Constants.lastTotalCard, false, false)//更新通知栏
                hideOtherDialog()
                // Cleared once the dialog is shown, so the same logout is not raised again.
                SimboxApp.getInstance().needShowLogoutDialog = false
                SimboxApp.getInstance().needShowLogoutContent = ""//显示后设置为false，下次不显示
            }

            // Same sequence as TYPE_LOGOUT, but with one button, text from the content extra, and
            // always the plain logout.
            TYPE_LOGOUT_BY_FORBIDDEN -> {

                val content = intent.getStringExtra("content")

                logoutDialog = createOneButtonDialog(this, "", content, object : DialogUtil.OnClickYesListener {
                    override fun onClickYes() {
                        WXOperationModule().logout(this@DialogActivity)
                        finish()
                    }
                }, false, false)

                updatingHandler.removeMessages(mProgress)
                SimboxNotificationManager.updateCardStatusNotifi(KeyCode.Logout, Constants.lastOnLineSize, Constants.lastTotalCard, false, false)//更新通知栏
                hideOtherDialog()
                SimboxApp.getInstance().needShowLogoutDialog = false
                SimboxApp.getInstance().needShowLogoutContent = ""//显示后设置为false，下次不显示
            }


            // First missed-call tip: yes opens PermissionOperationGuideActivity when
            // Constants.openPermissionController() is false, and PermissionControllerActivity when
            // it is true.
            TYPE_MISSED_CALL_FIRST -> {
                val dialog = DialogUtil.createTipDialog(this@DialogActivity,
                        object : DialogUtil.OnClickNoListener {
                            override fun onClickNo() {
                                finish()
                            }
                        }, object : DialogUtil.OnClickYesListener {
                    override fun onClickYes() {
                        if (!Constants.openPermissionController()) {
                            ActivityUtils.startActivity(PermissionOperationGuideActivity::class.java)
                        } else {
                            ActivityUtils.startActivity(PermissionControllerActivity::class.java)
                        }
                        finish()
                    }
                })
                dialog.setOnDismissListener(DismissListener())
                dialogList.add(dialog)
            }

            // Survey notice: the check button opens url in BrowserActivity under title.
            QUESTION_SURVEY -> {
                val content = intent.getStringExtra("content")
                val url = intent.getStringExtra("url")
                val title = intent.getStringExtra("title")
                val token = intent.getStringExtra("token")

                val singleDialog = DialogUtil.createConfirmDialog(this, title, content, getString(R.string.close), getString(R.string.check),
                        object : DialogUtil.OnClickNoListener {
                            override fun onClickNo() {
                                finish()
                            }

                        }, object : DialogUtil.OnClickYesListener {
                    override fun onClickYes() {
                        BrowserActivity.start(this@DialogActivity, title, url)
                        finish()
                    }
                }, false, true)

                // Whichever way the dialog closes, dismissRule runs first and then the message
                // with this token is marked read through the presenter.
                singleDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface?) {
                        dismissRule()
                        mPresenter?.setSystemMsgIsRead(token)
                    }
                })
                dialogList.add(singleDialog)

            }

            // System notice with a single close button; read-marking on dismissal works the same
            // way as for the survey.
            SYSTEM_NOTICE -> {

                val content = intent.getStringExtra("content")
                val title = intent.getStringExtra("title")
                val token = intent.getStringExtra("token")

                val singleDialog = DialogUtil.createOneButtonDialog(this, title, content, getString(R.string.close), object : DialogUtil.OnClickYesListener {
                    override fun onClickYes() {
                        finish()
                    }
                }, false, true)

                singleDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface?) {
                        dismissRule()
                        mPresenter?.setSystemMsgIsRead(token)
                    }
                })

                dialogList.add(singleDialog)

            }

            // Third-party permission notice: the check button uses the same controller or guide
            // choice as TYPE_MISSED_CALL_FIRST, but with fade animations.
            PERMISSOIN_SETTING -> {
                val content = intent.getStringExtra("content")
                val title = intent.getStringExtra("title")
                val token = intent.getStringExtra("token")

                val dialog = DialogUtil.createConfirmDialog(this, title, content, getString(R.string.close), getString(R.string.check),
                        object : DialogUtil.OnClickNoListener {
                            override fun onClickNo() {
                                finish()
                            }

                        }, object : DialogUtil.OnClickYesListener {
                    override fun onClickYes() {
                        if (Constants.openPermissionController()) {
                            ActivityUtils.startActivity(PermissionControllerActivity::class.java, R.anim.fade_in, R.anim.fade_out)
                        } else {
                            ActivityUtils.startActivity(PermissionOperationGuideActivity::class.java, R.anim.fade_in, R.anim.fade_out)
                        }
                        finish()
                    }

                }, false, true)


                dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                    override fun onDismiss(dialog: DialogInterface?) {
                        dismissRule()
                        mPresenter?.setSystemMsgIsRead(token)
                    }
                })
                dialogList.add(dialog)
            }

            // Device-offline notice, at most one per IMEI at a time.
            TYPE_DEVICE_OFF_LINE -> {
                val imei = intent.getStringExtra("imei")
                val deviceName = intent.getStringExtra("deviceName")
                // A duplicate IMEI returns early and leaves the existing dialog untouched.
                if (deviceDialogMap.containsKey(imei)) return

                // Example: deviceName "Box" and imei "1234" give "Box (1234)", which is placed
                // into the device_disconnected format string.
                val format = "$deviceName ($imei)"
                val contentStr = String.format(getString(R.string.device_disconnected), format)
                val content = SpannableString(contentStr)
                // Bolds the first place the device name appears in the final text. An empty name,
                // or no match, leaves the text plain.
                if (!TextUtils.isEmpty(deviceName)) {
                    val index = content.indexOf(deviceName)
                    if (index != -1) {
                        content.setSpan(StyleSpan(Typeface.BOLD),
                                index, index + deviceName.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }

                val dialog = createDeviceDisconnectedDialog(
                        this@DialogActivity,
                        getString(R.string.device_disconnected_tip),
                        content,
                        null,
                        null,
                        true,
                        true)
                dialog.setOnDismissListener(DismissListener())
                // Keyed by IMEI so that hideDeviceDialog can close just this device's notice.
                deviceDialogMap.put(imei, dialog)

            }

            // Subscription notices are built by SubscriptionDialogUtil with content and imei; both
            // listeners just finish.
            OUT_TIMER -> {
                val imei = intent.getStringExtra("imei")
                val content = intent.getStringExtra("content")

                val myDialog = SubscriptionDialogUtil.createNotifyDialog(content, imei, mActivity,
                        object : DialogUtil.OnClickYesListener {
                            override fun onClickYes() {
                                finish()
                            }

                        },
                        object : DialogUtil.OnClickNoListener {
                            override fun onClickNo() {
                                finish()
                            }

                        })

                dialogList.add(myDialog)
            }

            // NO_VALID_HAS_USED and NOT_BUY build the same dialog through createHasNotValidDialog.
            NO_VALID_HAS_USED -> {
                val imei = intent.getStringExtra("imei")

                val myDialog = SubscriptionDialogUtil.createHasNotValidDialog(imei, mActivity,
                        object : DialogUtil.OnClickYesListener {
                            override fun onClickYes() {
                                finish()
                            }

                        },
                        object : DialogUtil.OnClickNoListener {
                            override fun onClickNo() {
                                finish()
                            }

                        })

                dialogList.add(myDialog)
            }

            NOT_BUY -> {
                val imei = intent.getStringExtra("imei")

                val myDialog = SubscriptionDialogUtil.createHasNotValidDialog(imei, mActivity,
                        object : DialogUtil.OnClickYesListener {
                            override fun onClickYes() {
                                finish()
                            }

                        },
                        object : DialogUtil.OnClickNoListener {
                            override fun onClickNo() {
                                finish()
                            }

                        })
                dialogList.add(myDialog)
            }

            // MiFi service offer: yes opens MiFiServiceActivity through Anko's startActivity
            // before finishing.
            NOT_BUY_MIFI_SERVICE -> {

                val dialog = DialogUtil.createConfirmDialog(this, "",
                        getString(R.string.want_to_purchase_mifi_service),
                        object : DialogUtil.OnClickNoListener {
                            override fun onClickNo() {
                                finish()
                            }

                        }, object : DialogUtil.OnClickYesListener {
                    override fun onClickYes() {
                        startActivity<MiFiServiceActivity>()
                        finish()
                    }

                }, false, false)

                dialogList.add(dialog)
            }

            // Not-yet-activated variant of the subscription notices, built through
            // createHasNotActivatedDialog.
            NO_VALID_HAS_NOT_AVTIVATED -> {
                val imei = intent.getStringExtra("imei")
                val myDialog = SubscriptionDialogUtil.createHasNotActivatedDialog(imei, mActivity,
                        object : DialogUtil.OnClickYesListener {
                            override fun onClickYes() {
                                finish()
                            }

                        },
                        object : DialogUtil.OnClickNoListener {
                            override fun onClickNo() {
                                finish()
                            }
                        })
                dialogList.add(myDialog)
            }

            // Recognised, but no dialog is built.
            HAS_VALID -> {
            }

            // Device upgrade notice: the check button looks the device up before opening the
            // update screen.
            UPDATE_NOTICE -> {
                val imei = intent.getStringExtra("imei")
                val content = intent.getStringExtra("content")
                val title = intent.getStringExtra("title")
                val dialog = createConfirmDialog(this, title, content, getString(R.string.close), getString(R.string.check),
                        object : DialogUtil.OnClickNoListener {
                            override fun onClickNo() {
                                finish()
                            }

                        }, object : DialogUtil.OnClickYesListener {
                    override fun onClickYes() {
                        // The lookup is composed with RxUtil.ioMain(). A non-empty result opens
                        // FirmwareUpdateActivity for the imei, an empty one shows
                        // device_not_found, and an error is only logged. This button does not
                        // finish the activity itself.
                        DeviceManager.getDevices(imei)
                                .compose(RxUtil.ioMain())
                                .subscribe({
                                    if (it.isNotEmpty()) {
                                        val intent = Intent(this@DialogActivity, FirmwareUpdateActivity::class.java)
                                        intent.putExtra("imei", imei)
                                        readyGo(intent)
                                    } else {
                                        ToastUtils.makeToastOnUIShort(getString(R.string.device_not_found))
                                    }
                                }, {
                                    Timber.e("queryDeviceByImei error = $it")
                                })
                    }
                }, false, true)

                dialog.setOnDismissListener(DismissListener())
                dialogList.add(dialog)
            }
        }

    }

    /**
     * Asks for the overlay permission. No goes straight to toCallActivity. Yes opens the system
     * overlay-permission screen for a result and clears isCancel so the dismissal does not finish
     * the activity.
     */
    private fun showPermissionTip() {
        val dialog = createConfirmDialog(this, getString(R.string.permissions_no_overlay_call_tip),
                String.format(getString(R.string.permissions_no_overlay_call_content), getString(R.string.app_name)),
                object : DialogUtil.OnClickNoListener {
                    override fun onClickNo() {
                        toCallActivity()
                    }
                }, object : DialogUtil.OnClickYesListener {
            override fun onClickYes() {
                // The "package:" URI points the settings screen at this app's own entry.
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + packageName))
                startActivityForResult(intent, REQUEST_FLOAT_CODE)
                isCancel = false
            }
        }, true, true)

        // Finishes only when no other tracked dialog is showing and the user did not head to
        // settings. After yes, onActivityResult finishes the activity instead.
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                if (!isOtherDialogShow()) {
                    if (isCancel)
                        finish()
                }
            }

        })
        dialogList.add(dialog)
    }

    /**
     * Closes the activity once isOtherDialogShow reports nothing left; DismissListener and the
     * notice listeners all route through here.
     */
    private fun dismissRule() {
        if (!isOtherDialogShow()) {
            finish()
        }
    }

    /**
     * True if logoutDialog is non-null, or if any dialog in dialogList or deviceDialogMap is
     * showing. updatingDialog is not consulted, and the scan does not stop at the first hit.
     */
    private fun isOtherDialogShow(): Boolean {
        var isShow = false

        if (logoutDialog != null) {
            isShow = true
        }

        for (dialog in dialogList) {
            if (dialog.isShowing) {
                isShow = true
            }
        }

        for ((_, value) in deviceDialogMap) {
            if (value.isShowing) {
                isShow = true
            }
        }
        return isShow
    }

    /**
     * Back from the overlay settings: posts OnOpenFloatButton on the event bus, brings up the call
     * screen if needed, then finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FLOAT_CODE) {
            //通知其他展示状态
            EventBusUtil.post(OnOpenFloatButton())

            toCallActivity()
            finish()
        }
    }

    /**
     * Brings CallActivity forward for a call in progress. Nothing happens when Linphone reports no
     * calls, or when an unfinished CallActivity is already the top activity.
     */
    fun toCallActivity() {

        var isInivited = false

        val lc = LinphoneManager.getLc()
        if (lc.calls.size != 0) {
            var activity = ActivityUtils.getTopActivity()
            if (activity != null && !activity.isFinishing && activity is CallActivity) {
                isInivited = true
            }

            // the overlay permission is only queried when no call screen is on top
            if (!isInivited && !PermissionManager.askFloatPermission(SimboxApp.getInstance())) {
                // Number and IMSI come from preferences, defaulting to empty strings, and
                // isCallEnd is reset to false before launching.
                val phoneNum = SharedPreferencesUtils.getString(this, "CURRENT_DIAL_NUM", "")
                val simImsi = SharedPreferencesUtils.getString(this, "CURRENT_DIAL_IMSI", "")
                val intent = Intent(SimboxApp.getInstance(), CallActivity::class.java)
                // NEW_TASK is set because the launch goes through the application context rather
                // than this activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("CURRENT_DIAL_TYPE", CallActivity.Type.INCOMING)
                intent.putExtra("CURRENT_DIAL_IMSI", simImsi)
                intent.putExtra("CURRENT_DIAL_NUM", phoneNum)
                SharedPreferencesUtils.putBoolean(this, "isCallEnd", false)
                SimboxApp.getInstance().startActivity(intent)
            }
        }
    }

    /**
     * Shows the progress dialog and starts the loop at the current mProgress (0 on first use) by
     * sending that what value with no delay.
     */
    private fun showUpdating() {
        updatingDialog = DeviceUpdateDialog(this)
        updatingDialog?.show()
        // Closing the progress dialog finishes the activity unless a logout dialog has taken over.
        updatingDialog?.getDialog()?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                if (logoutDialog == null)
                    finish()
            }
        })
        updatingHandler.sendEmptyMessage(mProgress)
    }

    /**
     * One step of the progress loop; each call schedules at most one next step, keeping a single
     * message pending.
     */
    private fun processUpdate(progress: Int) {
        // -1 is terminal, scheduled after success, after timeout, or reached when the message
        // fires.
        if (progress == -1) {
            finish()
            return
        }

        if (progress == 0) {
            startTime = System.currentTimeMillis()
        }

        updatingDialog?.setProgress(progress)
        // Example: progress 5 displays 5 and schedules 6 after 24 s. Reaching 99 from 0 takes 99
        // steps, which is 2376 s, about 39.6 minutes.
        mProgress = progress + 1
        if (mProgress < 100) {
            updatingHandler.sendEmptyMessageDelayed(mProgress, getUpdateDelay())
        } else {
            if (isUpdateTimeOut()) {
                updatingDialog?.setUpdateError()
                mProgress = -1
                updatingHandler.sendEmptyMessageDelayed(mProgress, 1500)
            } else {
                //有可能到一次sdk 没有收到成功，那就循环接着做，直到超时
                mProgress = 99
                updatingHandler.sendEmptyMessageDelayed(mProgress, getUpdateDelay())
            }
        }
    }

    /**
     * Cancels the pending step first so only one message stays queued, then jumps to 99 and keeps
     * re-checking every 24 s.
     */
    fun deviceUpdateSuccessStep1() {
        updatingHandler.removeMessages(mProgress)
        mProgress = 99
        updatingHandler.sendEmptyMessageDelayed(mProgress, getUpdateDelay())
    }

    /**
     * Success: cancels the pending step, shows success, and finishes 1.5 s later through
     * processUpdate(-1).
     */
    fun deviceUpdateSuccessStep2() {
        updatingHandler.removeMessages(mProgress)
        mProgress = -1
        updatingDialog?.setUpdateSuccess()
        updatingHandler.sendEmptyMessageDelayed(mProgress, 1500)
    }

    /**
     * 24,000 ms between progress steps.
     */
    private fun getUpdateDelay(): Long {
        return 24 * 1000L
    }

    /**
     * 40 * 1000 * 60 = 2,400,000 ms, which is 40 minutes after progress 0 was processed.
     */
    private fun isUpdateTimeOut(): Boolean {
        return (System.currentTimeMillis() - startTime) > 40 * 1000 * 60
    }

    /**
     * Dismisses and forgets the notice for one IMEI; an unknown IMEI does nothing. The dismissal
     * still fires DismissListener, which may finish the activity.
     */
    fun hideDeviceDialog(imei: String) {
        if (deviceDialogMap.containsKey(imei)) {
            deviceDialogMap.get(imei)?.dismiss()
            deviceDialogMap.remove(imei)
        }
    }

    /**
     * Shared dismiss listener that defers to dismissRule.
     */
    inner class DismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            dismissRule()
        }
    }

    /**
     * Three choices: 0 opens payment in "VIP" mode, 1 in "VOICE" mode, and 2 does nothing. Every
     * choice then finishes. Unlike the other branches, this dialog is shown here with show().
     */
    private fun createMultiDialog(contentStr: String) {

        val strs = arrayOf(getString(R.string.join_vip_btn), getString(R.string.buy_package_btn), getString(R.string.next_time))

        val dialog = DialogUtil.createMultiItemDialog(mContext, contentStr, strs, false, false, object : DialogUtil.OnClickMultiItemListener {
            override fun onClickItem(position: Int) {
                when (position) {
                    2 -> {
                    }
                    else -> {
                        var type = when (position) {
                            0 -> "VIP"
                            else -> "VOICE"
                        }

                        VoicePackagePayActivity.toVoicePackagePayActivity("", this@DialogActivity, type)
                        overridePendingTransition(0, 0)
                    }
                }
                finish()
            }
        })

        dialog.show()
        dialogList.add(dialog)
    }

    /**
     * Every finish, including those from dialog callbacks, ends without an exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }
}
