package com.ixvonia.sdk.config

/**
 * getConfigValue reads properties only for ONLY_USERVICE and ALL; ONLY_MID always yields "".
 */
enum class ConfigType {
    //仅仅中台
    ONLY_MID,

    //仅仅服务
    ONLY_USERVICE,

    //中台和服务均需初始化
    ALL,

}
