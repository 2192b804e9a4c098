/*
 * Opens the right screen for a tapped call-log or contact number. It looks the number up through
 * YellowPageInfo in a coroutine. If no contact name comes back, it opens
 * AddContactByPhoneActivity, otherwise YellowPagesNumberActivity.
 */
package com.ixvonia.simbox.util

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.ixvonia.simbox.dbflow.models.CallLogModel_Table
import com.ixvonia.simbox.view.activity.AddContactByPhoneActivity
import com.ixvonia.simbox.view.activity.YellowPagesNumberActivity

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object JumpUtils {
    /**
     * 处理通话记录和联系人点击事件跳转
     * @param context 上下文对象
     * @param normalizedNumber 通话记录号码
     * @param number 通话记录号码
     * @param countryCode 手机号对应的国家
     */
    fun setOnClickItemContactKeyisNullOrEmptyPhoneNumberInfo(context: Context?, normalizedNumber: String?, number: String?, countryCode: String?, imsi: String?,
                    isOffline: Boolean): Job {
        // Each call creates its own MainScope, so the returned Job is the only handle for
        // cancelling the lookup and the navigation.
        return MainScope().launch {
            // async with no dispatcher inherits MainScope's main dispatcher, and awaiting it at
            // once makes the lookup run in sequence.
            val result = async {  YellowPageInfo.getInstance()
                .getPhoneNumberNameExt(countryCode, number, normalizedNumber) }.await()
            // Checked after the lookup, so a null context still pays for the lookup but starts
            // nothing.
            if (context == null) {
                return@launch
            }
            if (result == null || result.contactName == null) {
                //跳转到添加通讯录没名字页面
                val intent = Intent(context, AddContactByPhoneActivity::class.java)
                val bundle = Bundle()
                // 需要添加的手机号 归属：+xxx 手机号：xxxx
                bundle.putString(CallLogModel_Table.normalizedNumber.nameAlias.nameRaw(),normalizedNumber)
                bundle.putString(CallLogModel_Table.number.nameAlias.nameRaw(),number)
                bundle.putString(CallLogModel_Table.imsi.nameAlias.nameRaw(),imsi)
                bundle.putString(CallLogModel_Table.countryCode.nameAlias.nameRaw(),countryCode)
                bundle.putBoolean("isOffline", isOffline)
                // Extras go in one Bundle under the key "AddContactByPhoneActivity", keyed by
                // CallLogModel_Table column names, so the target must read them the same way.
                intent.putExtra("AddContactByPhoneActivity", bundle)
                context.startActivity(intent)
            } else {
                //跳转到号码详情页面
                val intent = Intent(context, YellowPagesNumberActivity::class.java)
                // Unlike the add path, this passes the lookup's normalized number, not the
                // argument, and sends no country code.
                intent.putExtra(CallLogModel_Table.normalizedNumber.nameAlias.nameRaw(), result.normalizedNumber)
                intent.putExtra(CallLogModel_Table.number.nameAlias.nameRaw(), number)
                intent.putExtra(CallLogModel_Table.imsi.nameAlias.nameRaw(), imsi)
                intent.putExtra("isOffline", isOffline)
                context.startActivity(intent)
            }
        }
    }


}
