/*
 * Describes one SIM card slot as a serializable DBFlow model. It holds identity, carrier, slot, cs
 * and ps usage details, network and upload state, and traffic-sharing settings. Three read-only
 * properties are derived from these fields: isEnabled checks csImei, pullOut and pin, and
 * isShareCard checks trafficShare and flowShare. signal first requires isEnabled, csNetState and
 * loadState, then maps csq to a level from 0 to 5. The companion holds a CREATE TABLE string for
 * cardInfo keyed by imsi, along with tag constants.
 */
package com.ixvonia.simbox.dbflow.models

import com.raizlabs.android.dbflow.structure.BaseModel

import java.io.Serializable

class CardInfoModel : BaseModel(), Serializable {
    //卡号
    var imsi: String? = null
    //卡是否在不同设备之间互卡 true：已经迁移
    var isDelete = false
    //运营商 0:中国电信，1:中国移动，2:中国联通，3:中国卫通
    var carrier: String? = null
    //用于排序
    var cardOrderBy = 0
    //卡位是否拔卡标志
    var pullOut = 0
    /**
     * A value of 1 makes isEnabled false, and that drives signal to 0. Any other value leaves the
     * card usable as far as pin is concerned.
     */
    var pin = 0
    //机卡状态 0：异常，1：正常  0 是空卡
    var cardStatus = 0
    //机卡唯一标识
    var sipCode: String? = null
    //卡槽号码 1：右侧GSM卡槽；2：左侧GSM卡槽；3：右侧卫通卡槽。。。
    var slotNo: String? = null
    //信号格数
    var csq: String? = null
    //企业名称
    var corporation: String? = null
    //使用设别类型 T: 主账号,  AP:副账号，
    var useDeviceType: String? = null
    //设别类型 0:手机1:平板
    var useDeviceTmlType: String? = null
    //使用设别名
    var useDeviceName: String? = null
    var phone: String? = null
    var countryCode: String? = null
    var owner: String? = null

    /**
     * 站点短信:
     * csImei , csUseDeviceType,csUseDeviceTmlType,csUserCode,csUseType,
     * csUseFlag,csUseName
     * 手机短信:
     * imei,onLine,owner,countryCode, phone,useDeviceName,useDeviceType
     *
     * 当卡为空时站点短信时imei=null,站点短信csImei = null
     * 手机短信时，正常准备历史短信清空，现在会获取sim卡数据，故以下字段sim卡中无改数据默认全部清空：
     * psImei  cs csImei   csUseFlag  csUseName  csUseDeviceTmlType  csUseDeviceType
     * onLine  owner countryCode  phone  useDeviceName  useDeviceTmlType  useDeviceType
     */
    var imei: String? = null
    /**
     * These ps-prefixed fields mirror the cs-prefixed ones below. Only the cs side, through csImei
     * and csNetState, feeds isEnabled and signal.
     */
    var psUseDeviceType: String? = null
    var psUseDeviceTmlType: String? = null
    var psUserCode: String? = null
    var psUseType: String? = null
    var psUseName: String? = null
    var psUseFlag: String? = null
    var psImei: String? = null

    // 当前使用状态 0：未使用  1：使用中
    var ps = 0
    var onLine = 0
    var csUseDeviceType: String? = null
    var csUseDeviceTmlType: String? = null
    var csUserCode: String? = null
    var csUseType: String? = null
    var csUseFlag: String? = null
    var csUseName: String? = null
    var csImei: String? = null
    /**
     * Unlike ps, which is an Int, cs is a nullable String stored in a text column.
     */
    var cs: String? = null
    var cardName: String? = null
    var isMasterCard = false
    /**
     * networkStatus, csNetState, psNetState and loadState are bit columns in the schema,
     * defaulting to '0', meaning false.
     */
    var networkStatus = false
    //冗余字段-cs网络状态判断  1:网络正常 0：异常
    var csNetState = false
    //冗余字段-ps网络状态判断  1:网络正常 0：异常
    var psNetState = false

    //是否已上报数据到云端
    var loadState = false

    /**
     * isShareCard is true when trafficShare is exactly 2 or flowShare is non-zero. Either field
     * alone can therefore mark a card as shareable.
     */
    var trafficShare = 0

    //是否共享流量及流量共享渠道，0：未共享；1：saps渠道； 2：share渠道；
    var trafficShareDirection = 0

    //流量共享方向 1->上行， 2->下行
    var flowShare = 0

    //分享的接收者账号
    var receiverAppAccount: String? = null

    //多选状态
    var isChecked = false

    //冗余字段
    var enabled = false

    //冗余字段-是否显示语音信箱
    var voiceMailInd = false
    /**
     * The column defaults to 0, which is outside the listed values 1 to 3.
     */
    var usingStatus = 0//1:使用中，2：未使用，3：不可用卡

    /**
     * Kotlin already generates getNetworkStatus for this property. These four functions add
     * is-prefixed getters that return the same backing fields.
     */
    fun isNetworkStatus(): Boolean {
        return networkStatus
    }

    fun isCsNetState(): Boolean {
        return csNetState
    }

    fun isPsNetState(): Boolean {
        return psNetState
    }

    fun isLoadState(): Boolean {
        return loadState
    }

    /**
     * 卡是否是可用状态
     *
     * @return boolean true可用，false不可用
     */
    val isEnabled: Boolean
        get() = !csImei.isNullOrEmpty() &&
                pullOut != 1 &&
                pin != 1


    /**
     * 卡是否支持分享
     *
     * @return boolean true支持分享，false不支持分享
     */
    val isShareCard: Boolean
        get() = trafficShare == 2 || flowShare != 0

    /**
     * 卡信号值
     *
     * @return int 值在0~5以内，数值越大代表信号越好
     */
    val signal: Int
        get() {
            // The three checks run in order and each returns 0 on failure. csq is read only for an
            // enabled card whose cs side is online and whose data has been uploaded.
            if (!isEnabled) {
                //卡不可用，信号为0
                return 0
            }
            if (!csNetState) {
                //判断CS是否在线
                return 0
            }
            if (!loadState) {
                //数据未上报，信号为0
                return 0
            }
            var signal = 0
            if (csq != null) {
                // csq is compared as text. For example, "3" gives 4, while null, "5", "-1" or " 3"
                // all give 0, so a bad reading looks the same as no signal.
                signal = when (csq) {
                    "0" -> 1
                    "1" -> 2
                    "2" -> 3
                    "3" -> 4
                    "4" -> 5
                    else -> 0
                }
            }
        return signal
    }

    /**
     * The output starts and ends with a newline, so several cards printed together appear on
     * separate lines.
     */
    override fun toString(): String {
        return "\nCardInfoModel(imsi=$imsi, isDelete=$isDelete, carrier=$carrier, cardOrderBy=$cardOrderBy, pullOut=$pullOut, pin=$pin, cardStatus=$cardStatus, sipCode=$sipCode, slotNo=$slotNo, csq=$csq, corporation=$corporation, useDeviceType=$useDeviceType, useDeviceTmlType=$useDeviceTmlType, useDeviceName=$useDeviceName, phone=$phone, countryCode=$countryCode, owner=$owner, imei=$imei, psUseDeviceType=$psUseDeviceType, psUseDeviceTmlType=$psUseDeviceTmlType, psUserCode=$psUserCode, psUseType=$psUseType, psUseName=$psUseName, psUseFlag=$psUseFlag, psImei=$psImei, ps=$ps, onLine=$onLine, csUseDeviceType=$csUseDeviceType, csUseDeviceTmlType=$csUseDeviceTmlType, csUserCode=$csUserCode, csUseType=$csUseType, csUseFlag=$csUseFlag, csUseName=$csUseName, csImei=$csImei, cs=$cs, cardName=$cardName, isMasterCard=$isMasterCard, networkStatus=$networkStatus, csNetState=$csNetState, psNetState=$psNetState, loadState=$loadState, trafficShare=$trafficShare, trafficShareDirection=$trafficShareDirection, flowShare=$flowShare, receiverAppAccount=$receiverAppAccount, isChecked=$isChecked, enabled=$enabled, voiceMailInd=$voiceMailInd) ,usingStatus=$usingStatus)\n"
    }


    companion object {
        const val KEY_ID = "tagId"
        const val KEY_TAG_NAME = "tagName"
        /**
         * imsi is the primary key, so each card has one row. pin and the traffic and usingStatus
         * columns default to 0, and the bit flags default to '0', when an insert leaves them out.
         */
        const val sqlCardInfo = ("create table cardInfo(" +
                "cardName text," +
                "cs text," +
                "csImei text," +
                "csUseFlag text," +
                "csUseName text," +
                "csUseType text," +
                "csUserCode text," +
                "csUseDeviceTmlType text," +
                "csUseDeviceType text," +
                "ps integer," +
                "psImei text," +
                "psUseFlag text," +
                "psUseName text," +
                "psUseType text," +
                "psUserCode text," +
                "psUseDeviceTmlType text," +
                "psUseDeviceType text," +
                "imei text," +
                "onLine integer," +
                "owner text," +
                "countryCode text," +
                "phone text," +
                "useDeviceName text," +
                "useDeviceTmlType text," +
                "useDeviceType text," +
                "corporation text," +
                "csq text," +
                "slotNo text," +
                "sipCode text," +
                "cardStatus integer," +
                "pullOut integer," +
                "cardOrderBy integer," +
                "carrier text," +
                "pin integer default 0," +
                "isDelete bit default '0'," +
                "isMasterCard bit default '0'," +
                "csNetState bit default '0'," +
                "psNetState bit default '0'," +
                "loadState bit default '0'," +
                "networkStatus bit default '0'," +
                "trafficShare integer default 0," +
                "trafficShareDirection integer default 0," +
                "flowShare integer default 0," +
                "usingStatus integer default 0," +
                "receiverAppAccount text," +
                "imsi text primary key)")
        /**
         * Resolves to the simple class name, "CardInfoModel".
         */
        val TAG = CardInfoModel::class.java.simpleName
    }
}
