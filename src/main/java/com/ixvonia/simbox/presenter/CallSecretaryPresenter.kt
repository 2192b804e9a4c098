/*
 * Drives the call secretary screen: it loads the intercept rules from the server into
 * allCallSecretary, hands the view a copy without the "off" entry, and tracks which rule is in use
 * through each rule's using flag. Saving runs save, then a device support check, then realSave,
 * then either saveCallSecretary or a dialog asking the user to turn on contact sync. A successful
 * save of any rule except "off" also turns on contact sync through saveSyncContactEnable.
 * getMessageTip fetches the prompt tone language on its own path and passes it to setNewLang.
 * allCallSecretary is shared, changed in place by the close, reopen, update and dialog-cancel
 * paths, and currentSelectedRule needs it to be non-empty, so getData must have filled it first.
 */
package com.ixvonia.simbox.presenter

import android.os.Bundle
import android.view.View

import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.simbox.R
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.callsecretary.CallSecretaryManager
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretary
import com.ixvonia.simbox.business.callsecretary.bean.CallSecretaryRequest
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.subscription.service.SyncContactApiService
import com.ixvonia.simbox.business.userconfig.UserConfigManager
import com.ixvonia.simbox.business.userconfig.bean.response.UserConfigSaveResponse
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.business.util.exception.ApiException
import com.ixvonia.simbox.events.FireGlobalEvent
import com.ixvonia.simbox.mvp.RxPresenter
import com.ixvonia.simbox.util.DeviceManager
import com.ixvonia.simbox.util.EventBusUtil
import com.ixvonia.simbox.util.ToastUtils
import com.ixvonia.simbox.view.activity.BaseActivity
import com.ixvonia.simbox.view.activity.CallSecretaryActivity
import com.ixvonia.simbox.widget.RxDialogSureCancel

class CallSecretaryPresenter: RxPresenter<CallSecretaryActivity>() {


    /**
     * Last language given to setNewLang; it becomes the empty string when the language query
     * fails.
     */
    var lang:String? =""
    /**
     * Full rule list from the server, including the "off" entry that the view's list leaves out.
     */
    var allCallSecretary: MutableList<CallSecretary> = mutableListOf()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 标记小秘书已经看过
        CallSecretaryManager.setIsSeenCallSecretary(true)
    }

    fun setNewLang(lang: String?) {
        this.lang = lang
        // The tip text shown comes from the manager, chosen by the language just stored.
        getView()?.showMessageTip(CallSecretaryManager.getMessageTipsSubName(lang))
    }

    /**
     * 获取数据
     */
    fun getData() {
        addSubscribe(CallSecretaryManager.getInterceptRule(object : UKCallBack<BSSResult<List<CallSecretary>>>() {
            override fun onSuccess(data: BSSResult<List<CallSecretary>>) {
                super.onSuccess(data)
                // Clearing before addAll makes a repeated getData replace the list instead of
                // appending duplicates.
                allCallSecretary.clear()
                if(data.data != null) {
                    allCallSecretary.addAll(data.data!!)
                }
                // With rules off, low and high, the view gets [low, high] while allCallSecretary
                // keeps all three; null or empty data gives the view an empty list.
                if(data.data == null || (data.data?.isEmpty() == true)) {
                    getView()?.setData(arrayListOf())
                } else {
                    // 过滤掉TSS 里的关闭这个选项
                    val callSecretarys = data.data?.filter { it.key != "off" }
                    val list = mutableListOf<CallSecretary>()
                    list.addAll(callSecretarys!!)
                    getView()?.setData(list)
                }
                // Open state is checked against the full list, so the "off" entry counts here even
                // though the view never lists it.
                getView()?.refreshViewWithRule(isInterceptRuleOpen())
                // This guard is needed because currentSelectedRule calls last(), which throws on
                // an empty list.
                if (allCallSecretary.isNotEmpty()) {
                    getView()?.setSelectedRuleText(currentSelectedRule())
                }
            }

            override fun onError(code: String, message: String) {
                super.onError(code, message)
                getView()?.setError(code,message)
            }

        }))
    }


    // 重新启用拦截规则
    fun reopenInterceptRule() {
        // Only the "low" rule ends up in use; nothing is saved or redrawn here, so callers must do
        // that.
        allCallSecretary.forEach {
            it.using = (it.key == "low")
        }
    }


    // 拦截规则是否开启
    fun isInterceptRuleOpen(): Boolean {
        return CallSecretaryManager.checkInterceptRuleOpen(allCallSecretary)
    }



    // 当前选中的拦截规则，没有选中时取最后一个
    fun currentSelectedRule(): CallSecretary {
        // Returns the first rule in use; with [off, low, high] and none in use it falls back to
        // high.
        allCallSecretary.forEach {
            if (it.using){
                return it
            }
        }
        return allCallSecretary.last()

    }

    /**
     * 获取播报提示音
     */
    fun getMessageTip() {
        // The language query runs only after the prompt tone sync succeeds; an error at either
        // step falls back to setNewLang("").
        val disposable = CallSecretaryManager.syncPromptTone()
                .flatMap {
                    UserConfigManager.userConfigQuery("noticeVoiceLang")
                }
                .compose(RxUtil.ioMain())
                .subscribe({
                    setNewLang(it)

                }, {
                    setNewLang("")

                })

        addSubscribe(disposable);
    }

    /**
     * 保存小秘书设置
     * key == off，直接保存
     * 否则联系人同步已开启才保存，未开启则提示开启
     * */
    fun realSave(callSecretary: CallSecretary) {
        // The "off" rule skips the contact sync check, so closing never needs sync to be on.
        if (callSecretary.key == "off") {
            saveCallSecretary(callSecretary)
        } else {
            if(getSyncContactEnable()){
                saveCallSecretary(callSecretary)
            }
            else {
                // 如果联系人同步没开启，提示打开联系人同步
                showSettingSyncContact(callSecretary)
            }
        }
    }


    /**
     * 关闭小秘书功能
     * 仅仅是关闭小秘书功能，联系人同步不管
     * */
    fun close(){
        // Marks only "off" as in use, then saves each "off" entry; with no "off" entry in the
        // list, nothing is saved.
        allCallSecretary.forEach{
            it.using = (it.key == "off")
            if(it.key == "off"){
                realSave(it)
            }
        }
    }


    /**
     * 保存小秘书设置
     * */
    fun save(callSecretary: CallSecretary) {
        // When a device without secretary support is present, the view asks for confirmation
        // instead of saving at once.
        val disposable = DeviceManager.hasDeviceNoSupportSecretary()
                .compose(RxUtil.ioMain())
                .subscribe({
                    if (it) {
                        getView()?.showSaveDialog(callSecretary)
                    } else {
                        realSave(callSecretary)
                    }
                }, {
                    // 出错时同样弹出保存确认框
                    Timber.e("hasDeviceNoSupportSecretary  error = "+it)
                    getView()?.showSaveDialog(callSecretary)
                });

        addSubscribe(disposable)
    }


    /**
     * 保存小秘书设置
     * */
    private fun saveCallSecretary(callSecretary: CallSecretary) {
        // Loading shown here is hidden in either result branch, but only while the view is still
        // attached.
        getView()?.showLoading()
        val callSecretaryRequest = CallSecretaryRequest()
        callSecretaryRequest.key = callSecretary.key
        callSecretaryRequest.name = callSecretary.name
        callSecretaryRequest.rules = callSecretary.rules
        callSecretaryRequest.using = callSecretary.using

        val disposable = CallSecretaryManager.saveInterceptRule(callSecretaryRequest)
                .subscribe({
                    // If the view has gone, the result is dropped: no sync change, no event, no
                    // toast.
                    if(getView()!=null) {
                        if (callSecretary.key == "off") {
                            Timber.e("关闭小秘书")
                        } else {
                            Timber.e("打开小秘书，打开联系人同步")
                            // A saved rule other than "off" needs contacts, which is why realSave
                            // insists on sync or asks for it first.
                            saveSyncContactEnable(true)
                        }
                        getView()?.setSelectedRuleText(currentSelectedRule());
                        // 清除标记的小秘书
                        getView()?.markCallSecretary = null
                        // Posted sticky so that subscribers registering later still get the
                        // contact update.
                        EventBusUtil.postSticky(FireGlobalEvent("updateContact"))
                        getView()?.saveSuccess()
                        ToastUtils.makeToastOnUIShort(SimboxApp.instance.getString(R.string.device_details_sett_successful))
                        getView()?.hideLoading()
                    }
                }, {
                    if(getView()!=null) {
                        getView()?.hideLoading()
                        // The failed rule is passed back so the view can undo the selection it
                        // showed.
                        getView()?.savefailure(callSecretary)
                        if(it is ApiException) {
                            // Only ApiException errors show a toast; other errors only trigger
                            // hideLoading and savefailure.
                            ToastUtils.makeToastOnUIShort(it.displayMessage!!)
                        }
                    }
                })
        addSubscribe(disposable)
    }



    /**
     * 提示用户没有开启“联系人同步”
     *
     * */
    public fun showSettingSyncContact(callSecretary: CallSecretary){
        // Confirming saves the rule directly, and the success path then turns contact sync on;
        // cancelling reverts to "off" locally without saving anything.
        val  rxDialogSureCancel:RxDialogSureCancel =  RxDialogSureCancel(getView()?.getMContext());
        rxDialogSureCancel.setContent(getView()?.getString(R.string.open_sync_contact))
        rxDialogSureCancel.setTitle("")
        rxDialogSureCancel.setSure(getView()?.getString(R.string.open_immediately))

        rxDialogSureCancel.getSureView().setOnClickListener(){
            rxDialogSureCancel.cancel()
            // 保存小秘书状态
            saveCallSecretary(callSecretary)
        }

        rxDialogSureCancel.getCancelView().setOnClickListener(){
            rxDialogSureCancel.cancel();
            allCallSecretary.forEach{
                // Same reset as close(), but without a save call, so the server keeps its old
                // rule.
                it.using = (it.key == "off")
            }
            getView()?.setSelectedRuleText(currentSelectedRule());
            getView()?.refreshViewWithRule(false)
        }

        rxDialogSureCancel.show()
    }


    public fun getSyncContactEnable(): Boolean {
        return SyncContactApiService.getSyncContactEnable()
    }

    public fun saveSyncContactEnable(enbale: Boolean){
        // The flag is stored remotely as the text "true" or "false" under the key
        // SYNC_CONTACT_ENABLE.
        val disposable1 = UserConfigManager.userConfigSave("SYNC_CONTACT_ENABLE",enbale.toString())
                .compose(RxUtil.ioMain())
                .subscribe({
                    // A null response is treated like a detached view: nothing is stored locally
                    // and no event is posted.
                    if(getView()!=null&&it!=null) {
                        // 保存成功
                        SyncContactApiService.saveSyncContactEnable(true)
                        // 通知联系人更新
                        EventBusUtil.postSticky(FireGlobalEvent("updateContact"))

                        getView()?.hideLoading()
                    }
                },{
                    if(getView()!=null) {
                        // 保存失败
                        if (it is ApiException) {
                            ToastUtils.makeToastOnUIShort(it.displayMessage)
                        } else {
                            ToastUtils.makeToastOnUIShort(it.message)
                        }
                        getView()?.hideLoading()
                    }
                })
        addSubscribe(disposable1)
    }


    fun updateCallSecretary(callSecretary: CallSecretary) {
        // Every rule is set to not in use first, so at most the entry with the matching key stays
        // in use; if no key matches, none does and currentSelectedRule would return the last rule.
        allCallSecretary.forEach {
            it.using = false
            if(it.key == callSecretary.key)  {
                it.using = callSecretary.using;
                it.key = callSecretary.key;
                it.name = callSecretary.name;
                it.rules = callSecretary.rules;

            }
        }
        // The view is given the passed object, not the matching list entry it was copied into.
        getView()?.setSelectedRuleText(callSecretary)
    }


}
