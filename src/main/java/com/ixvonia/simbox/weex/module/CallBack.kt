package com.ixvonia.simbox.weex.module

/**
 * 回调接口
 */
interface CallBack {
    /**
     * 回调相应的参数*/
    operator fun invoke(data: Any?)
}
