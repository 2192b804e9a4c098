/*
 * Mutable holder used in two shapes. One is a selectable prompt with a key, a name resource id and
 * a checked flag. The other is a tone entry with a code, a ToneName and a Url. Fields of the
 * unused shape keep their defaults.
 */
package com.ixvonia.simbox.business.callsecretary.bean

class MessageTips() {
    // 语音提示key
    var key: String? = null
    var nameRes: Int = 0
    var checked: Boolean = false

    constructor(key: String, nameRes: Int, checked: Boolean) : this() {
        this.key = key
        this.nameRes = nameRes
        this.checked = checked
    }

    // 语音提示code
    var toneCode: String? = null
    var toneName: ToneName? = null
    var url: Url? = null

    constructor(toneCode: String, toneName: ToneName, url: Url) : this() {
        this.toneCode = toneCode
        this.toneName = toneName
        this.url = url
    }

    override fun toString(): String {
        return "MessageTip{" +
                "key='" + key + '\'' +
                ", nameRes=" + nameRes +
                ", checked=" + checked +
                ", toneCode='" + toneCode + '\'' +
                ", toneName=" + toneName +
                ", url=" + url +
                '}'
    }
}
