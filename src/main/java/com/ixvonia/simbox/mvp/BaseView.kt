package com.ixvonia.simbox.mvp

/**
 * View接口的基类
 * mvp中的view层基类
 */
interface BaseView {

}
