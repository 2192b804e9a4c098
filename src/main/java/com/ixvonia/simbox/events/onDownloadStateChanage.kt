package com.ixvonia.simbox.events

import com.ixvonia.sdk.common.http.download.bean.DownloadInfo

data class onDownloadStateChanage(var downloadInfo: DownloadInfo)
