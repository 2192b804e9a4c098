/*
 * Common contract for the schedule checkers, returning a TimeState code and the wait until the
 * next start.
 */
package com.ixvonia.simbox.business.silentmode.check

interface TimeCheck {

    //返回距离下次免打扰开始时间的时间差
    //如果当前处在免打扰时间段内，那不需要等待，返回0
    fun nextStartTimeDistance(): Long

    //0：当前不在免打扰时间段内，今天的免打扰还未开始
    //1：当前处在免打扰时间段内
    //2：当前不在免打扰时间段内，且今天的免打扰已结束或今天不生效
    fun checkTime(): Int
}
