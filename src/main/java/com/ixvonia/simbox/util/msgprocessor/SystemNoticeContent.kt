package com.ixvonia.simbox.util.msgprocessor

/**
 * Description 系统消息使用的Model
 *   包括系统消息title 和 content
 */
internal class SystemNoticeContent(var content: String?, var title: String?)
