package com.ixvonia.sdk.common.callback

import com.ixvonia.sdk.http.callback.CallBackWrapper

/** CallBackWrapper for a UCCallback: the four Rx consumers a GM call subscribes with. */
class UCCallbackWrapper<T>(ucCallback: UCCallback<T>?) : CallBackWrapper<T>(ucCallback)
