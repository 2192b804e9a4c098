package com.ixvonia.simbox.business.bssapp.utils

/** Result of DownloadPolicyUtil.downloadPolicy: exactly one of the two is called. */
interface PolicyCallBack {
    fun onSuccess()
    fun onFail()
}
