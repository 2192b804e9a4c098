/*
 * Keeps a device registered with one server address chosen from a stored address list. The
 * account, the address list and the last chosen login address and transport are all saved in
 * SharedPreferences. startAccess or getPreferredIp hands the list to IpRank, whose callbacks run
 * doAccess on a single-thread pool. doAccess saves the chosen address and asks the listener to
 * start access. Status reports come back through accessStatus, which updates currentState and, on
 * failure, schedules a delayed retry or a re-rank on a main-looper Handler. setAccount and
 * setSourceAddress must run first, or isPrepared stays false and every entry point does nothing.
 */
package com.ixvonia.sdk.access

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.http.exception.RxNetException
import com.ixvonia.sdk.common.utils.RxUtil
import com.ixvonia.simbox.util.SharedPreferencesUtils
import com.ixvonia.simbox.util.SingleThreadPool
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.sdk.http.HttpService
import com.ixvonia.sdk.http.base.BSSResult
import com.ixvonia.sdk.http.callback.UKCallBack
import com.ixvonia.sdk.http.request.GetAccessAddressReq
import com.ixvonia.sdk.http.response.AccessAddressRes
import com.ixvonia.sdk.iprank.IpAddress
import com.ixvonia.sdk.iprank.IpRank
import io.reactivex.disposables.Disposable
import org.json.JSONArray
import org.json.JSONObject

object AccessManagerImpl : AccessManager {
    /**
     * Rebuilt from preferences on every read, so it always reflects the last saved login values.
     * The JvmName keeps its getter from clashing with getAccessConfig().
     */
    val accessConfig: AccessConfig @JvmName("accessConfigValue") get() = getAccessConfig()
    /**
     * Keys for values set from outside: the enable flag, account, password, address list and
     * per-account channel. KEY_LAST_CHANNEL and KEY_SIGNAL_CHANNEL get the account name appended.
     */
    private const val KEY_ACCESS_ENABLED = "KEY_ACCESS_ENABLED"
    private const val KEY_LAST_CHANNEL = "KEY_LAST_CHANNEL"
    private const val KEY_SIP_NAME = "KEY_SIP_NAME"
    private const val KEY_SIP_PASSWORD = "KEY_SIP_PASSWORD"
    private const val KEY_ACCESS_ADDRESS = "KEY_ACCESS_ADDRESS"
    private const val KEY_SIGNAL_CHANNEL = "KEY_SIGNAL_CHANNEL"

    /**
     * Keys for the account and address that doAccess last used to start access. They are kept
     * apart from the setAccount values so that isAccountDiff can spot a changed account.
     */
    private const val KEY_LOGIN_SIP_CODE = "KEY_LOGIN_SIP_CODE"
    private const val KEY_LOGIN_SIP_PWD = "KEY_LOGIN_SIP_PWD"
    private const val KEY_LOGIN_ACCESS_ADDRESS = "KEY_LOGIN_ACCESS_ADDRESS"

    private var TAG = javaClass.name
    private var accessListener: IAccessListener? = null
    /**
     * Last status taken by accessStatus. It decides whether doAccess starts again, retries or does
     * nothing, and it is reset to ACCESS_NONE by quit and resetCurrentState.
     */
    private var currentState = AccessStatus.ACCESS_NONE
    /**
     * Set when a new address or channel has to be applied. If that happens during a call, it stays
     * true so that endCall re-ranks once the call is over.
     */
    private var needRefresh = false
    /**
     * Holds the in-flight address request, so that getAddressAndAccess can dispose it and keep at
     * most one request outstanding.
     */
    private var getAddressDisposables: Disposable? = null

    private const val CMD_REFRESH_ACCESS = 1
    private const val CMD_GET_PREFERRED = 2

    init {
        // Registered once when the object is first used. Both callbacks hand the list to the
        // single-thread pool, so doAccess runs one call at a time and never on IpRank's thread.
        IpRank.setIpRankCallback(object: IpRank.IpRankCallback{
            override fun onPreferred(ipList: List<IpAddress>) {
                SingleThreadPool.getInstance().executorService.execute {
                    doAccess(ipList)
                }
            }

            override fun onRecommend(ipList: List<IpAddress>) {
                SingleThreadPool.getInstance().executorService.execute {
                    doAccess(ipList)
                }
            }
        })
    }

    /**
     * Runs the delayed retry and re-rank messages on the main thread. stopAccess removes both
     * kinds, which cancels any pending delay.
     */
    private val accessHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                CMD_REFRESH_ACCESS -> {
                    Timber.d("refreshAccess--->重新尝试接入")
                    refreshAccessWhitState()
                }
                CMD_GET_PREFERRED -> {
                    Timber.d("getPreferredIp--->重新筛选最优ip")
                    getPreferredIp()
                }
            }
        }
    }

    override fun setAccount(account: String, password: String) {
        SharedPreferencesUtils.putString(UKSDKManager.getApp(), KEY_SIP_NAME, account)
        SharedPreferencesUtils.putString(UKSDKManager.getApp(), KEY_SIP_PASSWORD, password)
        // Sets the enable flag, which is one of the conditions isPrepared checks. quit clears it
        // again.
        SharedPreferencesUtils.putBoolean(UKSDKManager.getApp(), KEY_ACCESS_ENABLED, true)
    }

    override fun setSourceAddress(jsonArray: String) {
        // Stores the raw JSON array text. Every reader parses it again through
        // AccessAddressFactory.
        SharedPreferencesUtils.putString(UKSDKManager.getApp(), KEY_ACCESS_ADDRESS, jsonArray)
    }

    override fun getSourceAddress(): String {
        return SharedPreferencesUtils.getString(UKSDKManager.getApp(), KEY_ACCESS_ADDRESS, "")!!
    }

    /**
     * Returns false without side effects when not prepared. Otherwise it rebuilds the IpRank list
     * from the stored addresses and requests ranking, and the chosen address arrives later through
     * the IpRank callbacks.
     */
    override fun startAccess(): Boolean {
        Timber.d("isPrepared = ${isPrepared()}");
        if (!isPrepared()) {
            return false
        }
        val allAccessAddress = AccessAddressFactory.getAllAccessAddress(getSourceAddress())
        Timber.log(TAG, "====ip列表数据源===", allAccessAddress.toString())
        val ipAddressList = getIpAddressList(allAccessAddress)
        IpRank.setIpList(ipAddressList)
        IpRank.setMode(IpRank.Mode.PassiveMode);
        getPreferredIp()
        return true
    }

    override fun getAddressAndAccess() {
        getAddressDisposables?.dispose()
        val callBack = object : UKCallBack<BSSResult<List<AccessAddressRes>>>() {
            override fun onCompleted() {
                super.onCompleted()
                startAccess()
            }

        }
        // The doOnNext step saves the fetched list before the callback sees completion.
        // onCompleted then calls startAccess with the fresh list.
        getAddressDisposables = HttpService.getDisposable(HttpService.getAccessAddress(GetAccessAddressReq()).doOnNext {
            if (it.data == null) {
                // A response with no data ends the stream with an error instead of overwriting the
                // stored list with nothing.
                throw RxNetException(NullPointerException("response is null"), "1010")
            }
            val jsonString = JSON.toJSONString(it.data)
            UKSDKManager.getAccessManager().setSourceAddress(jsonString)
        }.compose(RxUtil.io_main()), callBack)
    }

    override fun accessStatus(
        errorIp: String?,
        status: AccessStatus,
        reason: Int,
        message: String
    ): Boolean {
        // Reports are acted on only when the SDK is prepared and the reported address matches the
        // current login address. Reports about an address that is no longer current are dropped,
        // and true is returned.
        if (isPrepared() && !isIpDiff(errorIp)) {   //未准备好，则不用理会回调
            // Cancels any pending retry, re-rank or network check before reacting, so only the
            // reaction chosen below stays scheduled.
            stopAccess()
            val lastConfig = getAccessConfig()
            // Used only in the log lines below.
            var stateIp = if (lastConfig.address?.realIp.isNullOrEmpty()) "" else "ip = " + lastConfig.address?.realIp + ":" +
                    lastConfig.address?.realPort
            // A lost-authentication reason bypasses the state-change check below. Every such
            // report notifies the listener and asks it to add auth info again, and the address is
            // kept.
            if (reason == AccessError.ACCESS_REASON_LOST_AUTH_INFO) {
                currentState = AccessStatus.ACCESS_FAILED
                accessListener?.onAccessStatus(AccessStatus.ACCESS_FAILED)
                Timber.d("registrationState status = $currentState  message = $message  reason = $reason " +
                            " $stateIp  isInCall = ${isInCall()}")

                Timber.d("accessState 产生（401）的错误，不切换ip，添加账户信息addAuthInfo")
                accessListener?.addAuthInfo()
                return true //认证出现http  401错误，不切换ip
            }
            // Only a change of status acts. A repeated report of the same status is ignored, and
            // false is returned.
            if (currentState != status) {
                currentState = status
                Timber.d("registrationState status = ${currentState}  message = $message  reason = $reason  $stateIp  isInCall = ${isInCall()}")
                if (currentState == AccessStatus.ACCESS_SUCCESS) {
                    accessListener?.onAccessStatus(AccessStatus.ACCESS_SUCCESS)
                    // Marks the current address as good in IpRank.
                    IpRank.setIpFlag(getCurrentIpAddress(),true)
                } else if (currentState == AccessStatus.ACCESS_PROGRESS) {
                    accessListener?.onAccessStatus(AccessStatus.ACCESS_PROGRESS)
                } else if (currentState == AccessStatus.ACCESS_FAILED) {
                    if (isInCall()) {
                        // During a call the address is not switched. The retry on the same address
                        // is scheduled after getDelayed().
                        startRefreshAccess()
                    } else {
                        if (reason == AccessError.ACCESS_REASON_FAILED_BY_NETWORK) { //由于网络原因 产生（503）的错误，检测网络是否可以用
                            Timber.d("由于网络原因 产生（503）的错误，检测网络是否可以用")
                            // A network-caused failure starts a network check instead of marking
                            // the address bad. The outcome comes back through netOk or netError.
                            UKSDKManager.getNetworkManager().checkNetAvailable()
                        } else {
                            // Any other failure marks the current address bad and schedules a
                            // re-rank after getDelayed().
                            IpRank.setIpFlag(getCurrentIpAddress(),false)
                            startGetPreferred()
                        }
                    }
                } else {
                    accessListener?.onAccessStatus(AccessStatus.ACCESS_NONE)
                }
            }
            return false
        }
        return true
    }

    override fun setAccessListener(listener: IAccessListener?) {
        accessListener = listener
    }

    override fun getPreferredIp() : Boolean {
        if (isPrepared()) {
            // Refills IpRank from the stored addresses when its list is empty, so ranking always
            // has input. Returns true once ranking has been requested.
            if(IpRank.ipListIn.isEmpty()){
                val ipAddressList = getIpAddressList(AccessAddressFactory.getAllAccessAddress(getSourceAddress()))
                IpRank.setIpList(ipAddressList)
            }
            IpRank.getPreferredIp()
            return true
        }
        return false
    }

    override fun getAccessStatus(): AccessStatus {
        return currentState;
    }

    override fun endCall() {
        // Applies a refresh that doAccess or saveUserChannelType deferred because a call was
        // active.
        if (needRefresh && !isInCall() && isPrepared()) {
            needRefresh = false
            Timber.d("endCall", "通话结束之后需要刷新ip")
            getPreferredIp()
        }
    }

    /**
     * Clears the enable flag first, so isPrepared is false from here on. It then cancels pending
     * work and resets the state and the address factory.
     */
    override fun quit() {
        SharedPreferencesUtils.putBoolean(UKSDKManager.getApp(), KEY_ACCESS_ENABLED, false)
        stopAccess()
        resetAll()
    }

    /**
     * Built from the login keys, that is the account and address last used by doAccess, not from
     * the setAccount values.
     */
    override fun getAccessConfig(): AccessConfig {
        val config = AccessConfig()
        config.account = getLoginAccount()
        config.password = getLoginPwd()
        config.address = getLoginAddress()
        return config
    }

    override fun netError() {
        // Only notifies the listener. currentState is left unchanged.
        if (isPrepared()) {
            accessListener?.onAccessStatus(AccessStatus.ACCESS_FAILED)
        }
    }

    override fun netOk() {
        // Once the network is back after a network-caused failure, the current address is treated
        // as bad and a re-rank is scheduled.
        IpRank.setIpFlag(getCurrentIpAddress(),false)
        startGetPreferred()
    }

    override fun resetCurrentState() {
        currentState = AccessStatus.ACCESS_NONE
    }

    /**
     * Does not change currentState. Callers that need a new state set it themselves.
     */
    override fun stopAccess() {
        accessHandler.removeMessages(CMD_REFRESH_ACCESS)
        accessHandler.removeMessages(CMD_GET_PREFERRED)
        UKSDKManager.getNetworkManager().stopCheckNet()
        IpRank.stopTask()
    }

    override fun refreshAccessWhitState() {
        // onInterruptAccess returns false only when the state is ACCESS_FAILED, so a retry is
        // requested only then. For example, a retry message that fires after the state became
        // ACCESS_SUCCESS does nothing.
        if (!onInterruptAccess()) {  //若刚被interrupt，则不用刷新接口
            if (isPrepared()) {
                accessListener?.retryAccess()
            }
        }
    }

    override fun clearBuffer(){
        IpRank.clearBuffer();
    }

    /**
     * Starts access with the stored login config and skips the isPrepared check. Any exception is
     * only logged.
     */
    override fun forceAccess() {
        Timber.e("forceAccess")
        try {
            val accessConfig = getAccessConfig();
            accessListener?.startAccess(accessConfig, reportIpList())
        }catch (e : Exception){
            Timber.e("forceAccess  error = $e")
        }

    }

    /**
     * 保存并在需要的时候，自动触发接入流程
     */
    override fun saveUserChannelType(channelType: String) {
        // The channel is stored per account name and defaults to "TLS".
        val userChannelType = getUserChannelType()
        Timber.d("lastSet userChannelType = $userChannelType " +
                "    currentSet userChannelType = $channelType")
        /**
         *如果通道改变，则重新进行接入流程
         */
        if (!channelType.equals(userChannelType, true)) {
            SharedPreferencesUtils.putString(
                UKSDKManager.getApp(),
                KEY_SIGNAL_CHANNEL + getAccountName(),
                channelType
            )

            // Rebuilds the address list and re-ranks. doAccess then sees the change through the
            // transport-dependent port check in isInPreferred.
            needRefresh = true
            val ipAddressList = getIpAddressList(AccessAddressFactory.getAllAccessAddress(getSourceAddress()))
            IpRank.setIpList(ipAddressList)
            getPreferredIp()
        }
    }

    /**
     * 获取用户设置的通道类型
     */
    override fun getUserChannelType(): String {
        return SharedPreferencesUtils.getString(
            UKSDKManager.getApp(),
            KEY_SIGNAL_CHANNEL + getAccountName(),
            "TLS"
        )!!
    }

    private fun saveLastTransPort(transport: String?) {
        SharedPreferencesUtils.putString(
            UKSDKManager.getApp(),
            KEY_LAST_CHANNEL + getAccountName(),
            if(transport == null)"" else  transport
        )
    }


    private fun getLastTransPort(): String {
        val string = SharedPreferencesUtils.getString(
            UKSDKManager.getApp(),
            KEY_LAST_CHANNEL + getAccountName(),
            "TLS"
        )
        return if (string.isNullOrEmpty()) "TLS" else string
    }

    /**
     * Passes each record's flag increased by one into IpAddress. getCurrentIpAddress uses the same
     * conversion, so the addresses given to IpRank match.
     */
    private fun getIpAddressList(addressResList : List<AccessAddressRes>) : List<IpAddress>{
        val list = ArrayList<IpAddress>()
        addressResList.forEach {
            list.add(IpAddress(it.realIp,it.realPort,it.flag+1))
        }
        return list
    }

    /**
     * 开始调用接口进行接入
     */
    @Suppress("LocalVariableName")
    internal fun doAccess(ipList: List<IpAddress>) {
        Timber.log(TAG, "doAccess", "userChannel = ${getUserChannelType()}")
        // An empty ranked list, or an SDK that is not prepared, leaves everything unchanged.
        if (isPrepared() && ipList.isNotEmpty()) {
            val lastAccessConfig = getAccessConfig();
            Timber.log(
                TAG,
                "doAccess",
                "currentState : $currentState, lastConfig = ${lastAccessConfig}" +
                        "  isInCall : ${isInCall()}" +
                        "  currentName = ${getAccountName()} ipList = $ipList"
            )

            /**
             * 1、通话中，不可以刷新
             * 2、不能保存，forbid in call
             */
            if (isInPreferred(ipList, lastAccessConfig) && !isAccountDiff()) {
                needRefresh = false
                Timber.log(
                    TAG,
                    "doAccess",
                    "the ip is same with the last : ${lastAccessConfig.address}"
                )
                if (isInCall()) {
                    return
                }
                // In ACCESS_NONE, nothing has started on the saved address yet, so the values are
                // saved again and access is started. ACCESS_SUCCESS and ACCESS_PROGRESS take no
                // action.
                if (currentState == AccessStatus.ACCESS_NONE) {
                    //非最后的状态 最优IP 接入次数为0 则手动接入
                    saveLoginAccount(lastAccessConfig.account, lastAccessConfig.password);
                    saveLoginAddress(lastAccessConfig.address)
                    saveLastTransPort(lastAccessConfig.address?.realTransport)
                    stopAccess()

                    accessListener?.startAccess(lastAccessConfig,reportIpList())
                } else if (currentState == AccessStatus.ACCESS_FAILED) {
                    //被interrupt或者已经接入失败
                    stopAccess()
                    // In ACCESS_FAILED, the saved address is retried instead of being replaced.
                    refreshAccessWhitState()
                }
            } else {
                //获取最优以下地址
                needRefresh = true
                // Returns with needRefresh still true, so endCall performs the switch after the
                // call.
                if (isInCall()) {
                    return
                }
                // Uses the top-ranked entry. The lookup gives null when that ip and port are not
                // in the stored list, and the null is then saved as the address.
                val accessAddress = getAddressByIpPort(ipList[0].ip, ipList[0].port.toString())
                // The new config takes the setAccount credentials, which also makes isAccountDiff
                // false afterwards.
                lastAccessConfig.account = (getAccountName())
                lastAccessConfig.password = (getAccountPwd())
                lastAccessConfig.address = accessAddress
                saveLoginAccount(lastAccessConfig.account, lastAccessConfig.password)
                saveLoginAddress(lastAccessConfig.address)
                saveLastTransPort(lastAccessConfig.address?.realTransport)
                needRefresh = false
                stopAccess()

                accessListener?.startAccess(lastAccessConfig,reportIpList())
            }
        }
    }

    private fun getCurrentIpAddress() : IpAddress?{
        // Null when no login address is saved. In that case IpRank.setIpFlag receives null.
        return getAccessConfig().address?.let {
            IpAddress(it.realIp,it.realPort,it.flag+1)
        }
    }

    private fun isPrepared(): Boolean {
        val enable = SharedPreferencesUtils.getBoolean(UKSDKManager.getApp(), KEY_ACCESS_ENABLED, false)
        var account: String
        var password: String
        // Takes the login credentials first. If either is empty, for example right after
        // setAccount and before the first doAccess, it falls back to the setAccount values.
        getAccessConfig().apply {
            account = this.account
            password = this.password
        }
        if (account.isEmpty() || password.isEmpty()) {
            account = getAccountName()
            password = getAccountPwd()
        }
        return enable && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)
    }

    private fun isInCall(): Boolean {
        // Without a listener, the code behaves as if no call is active.
        accessListener?.let {
            return it.isInCall()
        }
        return false
    }

    private fun isInPreferred(
        ipList: List<IpAddress>,
        lastAccessConfig: AccessConfig
    ): Boolean {
        lastAccessConfig.address?.let {
            for (item in ipList) {
                // The saved address's port is taken for the last transport, while the ranked list
                // was built from realPort. A changed transport can therefore make the same ip fail
                // this check.
                if (item.ip == it.realIp && item.port == it.getRealPort(getLastTransPort())) {
                    return true;
                }
            }
        }
        return false
    }


    /**
     * Sends every stored address, as ip and port pairs, to the listener with each start.
     */
    private fun reportIpList(): String {
        val ipJsonArray = JSONArray()
        val accessAddress = AccessAddressFactory.getAllAccessAddress(getSourceAddress())
        for (address in accessAddress) {
            val ip = address.realIp
            val port = address.realPort
            val ipJsonObj = JSONObject()
            ipJsonObj.put("ip", ip)
            ipJsonObj.put("port", port)
            ipJsonArray.put(ipJsonObj)
        }
        return ipJsonArray.toString() //上报
    }

    private fun resetAll() {
        currentState = AccessStatus.ACCESS_NONE;
        AccessAddressFactory.resetAll();
    }

    private fun getDelayed(): Int {
        // The retry interval is doubled and turned into milliseconds. The default 5 gives 10000
        // ms, and an interval of 3 gives 6000 ms.
        return (getAccessConfig().address?.registRetryInterval ?: 5) * 2 * 1000;
    }

    private fun startGetPreferred() {
        // Removing the message first keeps at most one pending message of each kind, and a new
        // request restarts the delay.
        accessHandler.removeMessages(CMD_GET_PREFERRED)
        accessHandler.sendEmptyMessageDelayed(CMD_GET_PREFERRED, getDelayed().toLong())
    }

    private fun startRefreshAccess() {
        accessHandler.removeMessages(CMD_REFRESH_ACCESS)
        accessHandler.sendEmptyMessageDelayed(CMD_REFRESH_ACCESS, getDelayed().toLong())
    }

    /**
     * 被interrupt切换ip后  不进行立刻刷新接入
     */
    private fun onInterruptAccess(): Boolean {
        Timber.d("onInterruptAccess  当前接入的状态：$currentState")
        // In ACCESS_FAILED it also cancels pending work, because the caller is about to retry
        // right away.
        val retryAccess = currentState != AccessStatus.ACCESS_FAILED;
        if (!retryAccess) {
            stopAccess()
        }
        return retryAccess
    }

    private fun getAddressByIpPort(ip: String, port: String): AccessAddressRes? {
        val allAccessAddress = AccessAddressFactory.getAllAccessAddress(getSourceAddress())
        var result: AccessAddressRes? = null;
        for (item in allAccessAddress) {
            // Ports are compared as strings. If entries are duplicated, the last match wins, and
            // the result is null when nothing matches.
            if (item.realIp == ip && item.realPort.toString() == port) {
                result = item;
            }
        }
        return result;
    }

    private fun saveLoginAccount(account: String, password: String) {
        SharedPreferencesUtils.putString(UKSDKManager.getApp(), KEY_LOGIN_SIP_CODE, account)
        SharedPreferencesUtils.putString(UKSDKManager.getApp(), KEY_LOGIN_SIP_PWD, password)
    }

    private fun getLoginAccount(): String {
        return SharedPreferencesUtils.getString(UKSDKManager.getApp(), KEY_LOGIN_SIP_CODE, "")!!
    }

    private fun getLoginPwd(): String {
        return SharedPreferencesUtils.getString(UKSDKManager.getApp(), KEY_LOGIN_SIP_PWD, "")!!
    }

    private fun getAccountName(): String {
        return SharedPreferencesUtils.getString(UKSDKManager.getApp(), KEY_SIP_NAME, "")!!
    }

    private fun getAccountPwd(): String {
        return SharedPreferencesUtils.getString(UKSDKManager.getApp(), KEY_SIP_PASSWORD, "")!!
    }

    private fun isAccountDiff(): Boolean {
        // True when setAccount changed the account or password since doAccess last saved them.
        // This forces doAccess to pick and save a new address.
        return (getLoginAccount() != getAccountName()) || (getLoginPwd() != getAccountPwd())
    }

    private fun saveLoginAddress(addressRes: AccessAddressRes?) {
        try {
            // A null address is stored as an empty string, which getLoginAddress reads back as
            // null.
            if (addressRes == null)
                SharedPreferencesUtils.putString(UKSDKManager.getApp(), KEY_LOGIN_ACCESS_ADDRESS, "")
            else {
                val jsonString = JSON.toJSONString(addressRes)
                SharedPreferencesUtils.putString(
                    UKSDKManager.getApp(),
                    KEY_LOGIN_ACCESS_ADDRESS,
                    jsonString
                )
            }
        } catch (e: Exception) {
            e.toString()
        }
    }

    private fun getLoginAddress(): AccessAddressRes? {
        val jsonString =
            SharedPreferencesUtils.getString(UKSDKManager.getApp(), KEY_LOGIN_ACCESS_ADDRESS, "")
        // An empty or unparsable value gives null. Parse errors only print a stack trace.
        try {
            if (!jsonString.isNullOrEmpty())
                return AccessAddressFactory.parseIp(JSONObject(jsonString));
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun isIpDiff(registerIp: String?): Boolean {
        val currentIp = getAccessConfig().address?.let {
            "${it.realIp}:${it.realPort}"
        } ?: ""
        Timber.e("注册 isIpDiff  currentIp = $currentIp  registerIp = $registerIp")
        // True only when both addresses are known and they differ, in the form "ip:port". For
        // example, a report for "a:1" while "a:2" is current returns true, and accessStatus
        // ignores that report.
        if (!registerIp.isNullOrEmpty() && (currentIp.isNotEmpty()) && (registerIp != currentIp)) {
            return true
        }
        return false
    }

}
