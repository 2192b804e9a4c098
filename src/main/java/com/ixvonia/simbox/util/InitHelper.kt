/*
 * Runs the app's startup work through RxJava and reports the outcome to Timber. performInit
 * registers the context with EventBusUtil, gives DialogUtil the screen parameters and applies the
 * log settings. If the user manager reports a successful login, it also asks SimboxApp to check
 * and run its service.
 */
package com.ixvonia.simbox.util

import android.content.Context

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.business.util.RxUtil

import io.reactivex.Observable

object InitHelper {
    private const val TAG = "InitHelper"
    /**
     * Here do the init-work  SimboxApp
     * @param context Context
     */
    @JvmStatic
    fun applicationInit(context: Context) {
        // performInit runs when the observable is subscribed, on whatever threads RxUtil.ioMain()
        // sets; an exception it throws reaches the error callback instead of onNext.
        Observable.create<Boolean> { emiter ->
            performInit(context)
            emiter.onNext(true)
        }.compose(RxUtil.ioMain()).subscribe({
            Timber.e("init success  = $it")
        }, {
            Timber.e("init error  = $it")
        })
    }

    private fun performInit(mContext: Context) {
        // The check keeps repeated init calls from registering the same context twice.
        if (!EventBusUtil.isRegistered(mContext)) {
            EventBusUtil.register(mContext)
        }
        DialogUtil.setScreenParams(mContext)
        initLog()
        if(UKSDKManager.getUserManager().isLoginSuccessful()){
            SimboxApp.instance.checkLinPhoneServiceAndRun()
        }
    }

    /**
     * 日志配置
     */
    fun initLog() {
        // Each setter returns the config so the chain can continue, and the finished config's
        // toString() is what gets passed to LogUtils.d.
        LogUtils.d(
            LogUtils.config
                .setLogSwitch(false) // 设置 log 总开关，包括输出到控制台和文件
                .setConsoleSwitch(false) // 设置是否输出到控制台开关
                .setGlobalTag(null) // 设置 log 全局标签
                .setLogHeadSwitch(true) // 设置 log 头信息开关
                .setLog2FileSwitch(false) // 打印 log 时是否存到文件的开关
                .setDir("") // 设置日志文件目录
                .setFilePrefix("") // 设置日志文件前缀
                .setBorderSwitch(true) // 输出日志是否带边框开关
                .setSingleTagSwitch(true) // 一条日志仅输出一条
                .setConsoleFilter(LogUtils.V) // log 的控制台过滤器，和 logcat 过滤器同理
                .setFileFilter(LogUtils.V) // log 文件过滤器，和 logcat 过滤器同理
                .setStackDeep(1) // log 栈深度
                .setStackOffset(0) // 设置栈偏移，比如二次封装的话就需要设置
                .setSaveDays(3) // 设置日志可保留天数
                // 新增 ArrayList 格式化器
                .addFormatter(object : LogUtils.IFormatter<ArrayList<*>>() {
                    // Renders an ArrayList argument inside a fixed label, e.g. [1, 2] becomes
                    // "LogUtils Formatter ArrayList { [1, 2] }".
                    override fun format(list: ArrayList<*>): String {
                        return "LogUtils Formatter ArrayList { $list }"
                    }
                })
                .toString()
        )

    }
}
