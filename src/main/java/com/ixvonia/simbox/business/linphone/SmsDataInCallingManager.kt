package com.ixvonia.simbox.business.linphone

/**
 * Process-wide single holder; each write replaces the previous value, and empty means unset.
 */
object SmsDataInCallingManager {
    var number : String = ""//电话号码
    var content : String = ""//短信内容
    var imsi : String = ""//imsi
    var contactName : String = ""//联系人名称
    var contactKey : String = ""//联系人key
}
