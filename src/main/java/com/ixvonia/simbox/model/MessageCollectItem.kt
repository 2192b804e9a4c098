/*
 * Holds one collected message with its text, time, sender, row id, contact key, optional contact
 * name and number; toString prints each field.
 */
package com.ixvonia.simbox.model

class MessageCollectItem(val content: String, var time: String, var from: String, var rowId:Int, var contactKey:String ,
                         var contactName:String?, var number: String) {
    override fun toString(): String {
        return "MessageCollectItem(content='$content', time='$time', from='$from', rowId=$rowId, contactKey='$contactKey', contactName='$contactName',number='$number')"
    }
}
