/*
 * Declares an empty receiver class with no members, overrides or behavior.
 */
package com.ixvonia.simbox.receiver

class BaiduBroadcastReceiver
