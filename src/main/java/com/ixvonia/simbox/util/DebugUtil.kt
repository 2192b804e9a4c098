/*
 * Simulates incoming box traffic so that message, call-secretary, firmware-update, notice,
 * voice-mail and interception flows can be run without a real device. Most methods build a map,
 * serialize it with fastjson, wrap the JSON in a SimBoxMessage and pass it to
 * SipPhoneUtil.receivedSystemMessage or receivedMessage, so downstream handling runs on it. Others
 * write MessageModel, CardInfoModel or interception rows to the database directly, then post
 * EventBus events so screens can refresh. Calls share no state and need no order; each method
 * stands alone and repeats its own phone and timestamp randomisation inline.
 */
package com.ixvonia.simbox.util

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.google.i18n.phonenumbers.NumberParseException
import com.ixvonia.sdk.common.http.download.DownloadType
import com.ixvonia.simbox.SimboxApp
import com.ixvonia.simbox.bean.DataTransfer
import com.ixvonia.simbox.business.callrecording.player.EventProxy
import com.ixvonia.simbox.business.linphone.SimBoxMessage
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.dbflow.manager.CardInfoManager
import com.ixvonia.simbox.dbflow.manager.DownloadInfoManager
import com.ixvonia.simbox.dbflow.models.CardInfoModel
import com.ixvonia.simbox.dbflow.models.DeviceModel_Table
import com.ixvonia.simbox.dbflow.models.MessageModel
import com.ixvonia.simbox.events.OnReceiveCallSecretaryMessage
import com.ixvonia.simbox.events.OnReceiveMessage
import com.ixvonia.simbox.events.OnUnReadMsg
import com.ixvonia.simbox.events.OnSimRefresh
import com.ixvonia.simbox.util.msgprocessor.MsgDefaultProcessor
import com.ixvonia.simbox.view.activity.DialogActivity
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.databases.DbHelper3
import com.ixvonia.simbox.dbflow.models.InterceptionDialModel
import com.ixvonia.simbox.dbflow.models.InterceptionMessageModel
import com.ixvonia.simbox.phone.PhoneUtils

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.Calendar
import java.util.Random
import java.util.UUID

import kotlin.concurrent.thread

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.doAsync

object DebugUtil {

    /**
     * With randomPhone true, the number is "18700" plus Random().nextInt(1000000) with no zero
     * padding, so its length runs from 6 to 11 characters. A draw of 42 gives "1870042". The same
     * number goes into the payload's "phone_num" and into the SimBoxMessage, so the body and the
     * envelope agree.
     */
    fun createMissCallNotification(phone:String,randomPhone:Boolean = false){
        val randomPhoneMum = if (randomPhone){
            "18700${Random().nextInt(1000000)}"
        }else{
            phone
        }

        // "time" and "phone_token" each call DeviceUtil.getCurrentTime() separately. They are two
        // independent reads, not one shared value.
        val message = mapOf(
                "code" to  "14660001",
                "from" to  "VOIP",
                "msg" to  "由于手机网络原因",
                "phone_num" to  randomPhoneMum,
                "time" to  "${DeviceUtil.getCurrentTime()}",
                "phone_token" to "${DeviceUtil.getCurrentTime()}",
                "to" to  "APP"
        )

        val jsonStr = JSONObject.toJSONString(message)
        // The code string fills both the fourth and the last constructor slots. The other
        // system-message builders below also pass their code in both places.
        SipPhoneUtil.receivedSystemMessage(SimBoxMessage(jsonStr,randomPhoneMum,"460093010009751","14660001"
                ,"${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,"","14660001"))
    }


    @JvmStatic
    fun receiveBoxCacheMsg(phone:String,randomPhone:Boolean = false){
        val randomPhoneMum = if (randomPhone){
            "18700${Random().nextInt(1000000)}"
        }else{
            phone
        }

        // "msg" holds a fixed hex text that is passed on exactly as written. This method does no
        // encoding of its own.
        val message = mapOf(
                "code" to  "11660001",
                "from" to  "GSM",
                "msg" to  "5B7B22696D7369223A22343630303933303130303131323837222C226D657373616765223A2245333830393045363838393145373941383445323830394345373939424545353830384445373934413845354246383345323830394445464243384345363834424645363832413845323830394333313330453538383836453642424131453638343846453238303944453338303931453542433830453538464133453841464234453841463944453542453838453541454239453639383933453338303832453838313934453938303941453639394241453838334244453541454132453639433844453538414139453739303836454642433843453739424234453638454135453841464234453841463944453538413945453442383941453538414131453338303832453638383931453639444135453539313841453841463839453442444130453638303845453442393838453739344138453539304137454642433843453638424138453638393933333133303330333133304536384338393339453538464237453939344145454642433843453638454135453938303941453539303845453841464234453238303943453638383931453841363831453639464135453442383830453442383842453638393842453639434241453841463944453842344239453238303944454642433843453442444130453542304231453739464135453938313933453442413836453338303832453842463938453741443839453442423830453442393838453542464142453639444135453841463935453841463935453539304137453338303832222C226D6973736564223A312C226E756D626572223A223130303130222C2274696D65223A2231353537343031323730353737222C22746F6B656E223A2231353537343031323730353737222C2274797065223A317D5D",
                "phone_num" to  randomPhoneMum,
                "to" to  "APP"
        )

        val jsonStr = JSONObject.toJSONString(message)
        // The sixth argument is a fixed literal and not System.currentTimeMillis(), and the token
        // is always "1234567". Repeated calls therefore produce envelopes that differ only in
        // phone and in the formatted current time.
        SipPhoneUtil.receivedSystemMessage(SimBoxMessage(jsonStr,randomPhoneMum,"460093010009751","system"
                ,"${DeviceUtil.getCurrentTime()}",1557401775334,false,"1234567","11660001"))
    }

    /**
     * Unlike the other builders, this one writes a MessageModel row straight to the database and
     * skips SipPhoneUtil. It then posts three events itself, so listeners react as they would to a
     * received call-secretary message.
     */
    fun receivedCallSecretaryMessage(phone:String,randomPhone:Boolean = false,randomTime:Boolean = false){
        val randomPhoneMum = if (randomPhone){
            "18700${Random().nextInt(1000000)}"
        }else{
            phone
        }
        var currentTime = System.currentTimeMillis()
        // Each Calendar field is shifted back by its own nextInt(10) draw, 0 to 9. Draws of 3, 0,
        // 7 and 2 give now minus 3 days, 0 hours, 7 minutes and 2 seconds. Calendar.add carries
        // over into larger fields, so the result is always a valid earlier instant.
        if (randomTime){
            val instance = Calendar.getInstance()
            instance.add(Calendar.DAY_OF_YEAR,-Random().nextInt(10))
            instance.add(Calendar.HOUR_OF_DAY,-Random().nextInt(10))
            instance.add(Calendar.MINUTE,-Random().nextInt(10))
            instance.add(Calendar.SECOND,-Random().nextInt(10))
            currentTime = instance.getTimeInMillis()
        }
        val model = MessageModel()
        model.imsi ="460093010009751"
        model.msgFrom ="0"
        // "time" and "token" take the same currentTime string. A randomTime shift therefore moves
        // both, and the token stays equal to the timestamp.
        model.time =currentTime.toString()
        model.isGroup =false
        model.isRead =false
        model.isCollect =false
        model.isDelete =false
        model.text ="test"
        model.number =randomPhoneMum
        model.countryCode ="86"
        // normalizedNumber is built by string concatenation with "+86", matching countryCode. The
        // number is not parsed or validated here.
        model.normalizedNumber ="+86$randomPhoneMum"
        model.groupId="0"
        model.token =currentTime.toString()
        model.status =0
        // A random boolean means successive calls produce both downloaded and not-downloaded rows.
        model.isDownload =(Random().nextBoolean())
        model.url =com.ixvonia.simbox.constants.Environment.server() + "/group1/M00/00/00/CmRdK1wF3S-EfDfDAAAAAJuQcis544.wav"
        model.path =""
        // msgLen is 1 to 30 from nextInt(30) + 1. The "msgLen" placed in ext below is always 51,
        // so the two lengths on one row usually differ.
        model.msgLen=Random().nextInt(30) + 1
        model.isListen =false
        model.businessType =6

        // Each draw is 0 or 1. A 1 selects the End status and a 0 selects CallConnected or
        // VoiceMailStart. The draws are independent, so all four status combinations appear over
        // several calls.
        val voiceMailDraw = Random().nextInt(2)
        val callDraw = Random().nextInt(2)

        val param = mutableMapOf(
                "CallStatus" to if (callDraw == 1)  "CallEnd" else "CallConnected",
                "VoiceMailStatus" to if (voiceMailDraw == 1)  "VoiceMailEnd" else "VoiceMailStart",
                "boxCallId" to "123456",
                "msgLen" to 51
        )

        // ext stores the status map as a JSON string, so readers must parse it rather than read
        // columns.
        model.ext =com.alibaba.fastjson.JSON.toJSONString(param)

        // The row is saved before the events are posted. Any subscriber that reloads from the
        // database on these events therefore already finds it.
        model.save()
        // The unread event is keyed by phone number. The two events below are keyed by the same
        // IMSI literal that was written to model.imsi.
        EventBusUtil.post(OnUnReadMsg(randomPhoneMum))
        EventBusUtil.post(OnReceiveMessage("460093010009751"))
        EventBusUtil.post(OnReceiveCallSecretaryMessage("460093010009751"))
    }

    /**
     * Sends a call-secretary start notice through SipPhoneUtil. Only the code differs from the
     * End, CallEnd variants; the WithUrl variant also differs in its msg contents.
     */
    fun receivedCallSecretaryMessageStart(phone:String,randomPhone:Boolean = false,randomTime: Boolean = false,randomCallId: Boolean = false){
        val randomPhoneMum = if (randomPhone){
            "18700${Random().nextInt(1000000)}"
        }else{
            phone
        }

        var currentTime = System.currentTimeMillis()
        if (randomTime){
            val instance = Calendar.getInstance()
            instance.add(Calendar.DAY_OF_YEAR,-Random().nextInt(10))
            instance.add(Calendar.HOUR_OF_DAY,-Random().nextInt(10))
            instance.add(Calendar.MINUTE,-Random().nextInt(10))
            instance.add(Calendar.SECOND,-Random().nextInt(10))
            currentTime = instance.getTimeInMillis()
        }

        // The real caller number travels only in the SimBoxMessage; "phone_num" in the body is
        // always "000". The outer "time" may be shifted by randomTime, while "msg.time" is always
        // the current millisecond.
        val map = mutableMapOf(
                "code" to "11660036",
                "from" to "MiFi",
                "msg" to mutableMapOf("time" to System.currentTimeMillis()),
                "phone_num" to "000",
                "time" to currentTime,
                "to" to "APP"
        )
        // With randomCallId the token is 0 to 9999999. Otherwise it is "1234567", so start and end
        // messages sent with default flags carry the same token.
        val token = if (randomCallId) "${Random().nextInt(10000000)}" else "1234567"

        val jsonStr = JSONObject.toJSONString(map)
        val smbMsg = SimBoxMessage(jsonStr,randomPhoneMum,"460093010009751"
                ,"system", "${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,token,"11660036")
        SipPhoneUtil.receivedSystemMessage(smbMsg)
    }

    /**
     * Same construction as the start variant, but with the end code in both the JSON and the
     * envelope.
     */
    fun receivedCallSecretaryMessageEnd(phone:String,randomPhone:Boolean = false,randomTime: Boolean = false,randomCallId: Boolean = false){
        val randomPhoneMum = if (randomPhone){
            "18700${Random().nextInt(1000000)}"
        }else{
            phone
        }

        var currentTime = System.currentTimeMillis()
        if (randomTime){
            val instance = Calendar.getInstance()
            instance.add(Calendar.DAY_OF_YEAR,-Random().nextInt(10))
            instance.add(Calendar.HOUR_OF_DAY,-Random().nextInt(10))
            instance.add(Calendar.MINUTE,-Random().nextInt(10))
            instance.add(Calendar.SECOND,-Random().nextInt(10))
            currentTime = instance.getTimeInMillis()
        }

        val map = mutableMapOf(
                "code" to "11660037",
                "from" to "MiFi",
                "msg" to mutableMapOf("time" to System.currentTimeMillis()),
                "phone_num" to "000",
                "time" to currentTime,
                "to" to "APP"
        )
        val token = if (randomCallId) "${Random().nextInt(10000000)}" else "1234567"

        val jsonStr = JSONObject.toJSONString(map)
        val smbMsg = SimBoxMessage(jsonStr,randomPhoneMum,"460093010009751"
                ,"system", "${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,token,"11660037")
        SipPhoneUtil.receivedSystemMessage(smbMsg)
    }

    /**
     * Extends the end notice with "record_time" "51" and a "download_url" under the configured
     * server inside "msg". The download method below uses this same URL.
     */
    fun receivedCallSecretaryMessageEndWithUrl(phone:String,randomPhone:Boolean = false,randomTime: Boolean = false,randomCallId: Boolean = false){
        val randomPhoneMum = if (randomPhone){
            "18700${Random().nextInt(1000000)}"
        }else{
            phone
        }

        var currentTime = System.currentTimeMillis()
        if (randomTime){
            val instance = Calendar.getInstance()
            instance.add(Calendar.DAY_OF_YEAR,-Random().nextInt(10))
            instance.add(Calendar.HOUR_OF_DAY,-Random().nextInt(10))
            instance.add(Calendar.MINUTE,-Random().nextInt(10))
            instance.add(Calendar.SECOND,-Random().nextInt(10))
            currentTime = instance.getTimeInMillis()
        }

        val map = mutableMapOf(
                "code" to "11660039",
                "from" to "MiFi",
                "msg" to mutableMapOf(
                        "record_time" to "51",
                        "download_url" to "${com.ixvonia.simbox.constants.Environment.server()}/tss/fileserver/download/158fd6911bc940c79700339d1cfd8910/1?fileName=05_10_07_17_12_13800000003_29.aac",
                        "time" to System.currentTimeMillis()),
                "phone_num" to "000",
                "time" to currentTime,
                "to" to "APP"
        )
        val token = if (randomCallId) "${Random().nextInt(10000000)}" else "1234567"

        val jsonStr = JSONObject.toJSONString(map)
        val smbMsg = SimBoxMessage(jsonStr,randomPhoneMum,"460093010009751"
                ,"system", "${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,token,"11660039")
        SipPhoneUtil.receivedSystemMessage(smbMsg)
    }

    /**
     * Same construction as the start variant, with its own code. The token rule is the same, so
     * default calls share "1234567" with the other call-secretary messages.
     */
    fun receivedCallSecretaryMessageCallEnd(phone:String,randomPhone:Boolean = false,randomTime: Boolean = false,randomCallId: Boolean = false){
        val randomPhoneMum = if (randomPhone){
            "18700${Random().nextInt(1000000)}"
        }else{
            phone
        }

        var currentTime = System.currentTimeMillis()
        if (randomTime){
            val instance = Calendar.getInstance()
            instance.add(Calendar.DAY_OF_YEAR,-Random().nextInt(10))
            instance.add(Calendar.HOUR_OF_DAY,-Random().nextInt(10))
            instance.add(Calendar.MINUTE,-Random().nextInt(10))
            instance.add(Calendar.SECOND,-Random().nextInt(10))
            currentTime = instance.getTimeInMillis()
        }

        val map = mutableMapOf(
                "code" to "11660038",
                "from" to "MiFi",
                "msg" to mutableMapOf("time" to System.currentTimeMillis()),
                "phone_num" to "000",
                "time" to currentTime,
                "to" to "APP"
        )
        val token = if (randomCallId) "${Random().nextInt(10000000)}" else "1234567"

        val jsonStr = JSONObject.toJSONString(map)
        val smbMsg = SimBoxMessage(jsonStr,randomPhoneMum,"460093010009751"
                ,"system", "${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,token,"11660038")
        SipPhoneUtil.receivedSystemMessage(smbMsg)
    }

    /**
     * Sends an envelope whose body, number and IMSI are empty strings, with cmd in both code
     * slots. This allows any code to be fired without a payload.
     */
    fun receivedSystemmessgae(cmd:String){
        SipPhoneUtil.receivedSystemMessage(SimBoxMessage("","","",cmd
                ,"${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,"",cmd))
    }

    /**
     * fota_version is one build newer than runtime_version and "download" is false. This is the
     * newer-firmware case without a download flag.
     */
    fun findNewVersion(){
        val map = mutableMapOf(
                "code" to "11660019",
                "from" to "MiFi",
                "msg" to "",
                "imei" to "864055040011669",
                "fota_version" to "BOX2_M1STSV1.1.001.003.181103",
                "runtime_version" to "BOX2_M1STSV1.1.001.003.181102",
                "download" to false,
                "time" to "${DeviceUtil.getCurrentTime()}",
                "to" to "APP"
        )
        val jsonStr = JSONObject.toJSONString(map)
        SipPhoneUtil.receivedSystemMessage(SimBoxMessage(jsonStr,"","440103148762265","11660019"
                ,"${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,"","11660019"))
    }

    /**
     * Identical to findNewVersion except that "download" is true.
     */
    fun findNewVersionWithDownload(){
        val map = mutableMapOf(
                "code" to "11660019",
                "from" to "MiFi",
                "msg" to "",
                "imei" to "864055040011669",
                "fota_version" to "BOX2_M1STSV1.1.001.003.181103",
                "runtime_version" to "BOX2_M1STSV1.1.001.003.181102",
                "download" to true,
                "time" to "${DeviceUtil.getCurrentTime()}",
                "to" to "APP"
        )
        val jsonStr = JSONObject.toJSONString(map)
        SipPhoneUtil.receivedSystemMessage(SimBoxMessage(jsonStr,"","440103148762265","11660019"
                ,"${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,"","11660019"))
    }

    /**
     * Both version strings are equal and "download" is true. This is the same-version case for the
     * firmware flow.
     */
    fun findNewVersionWithSameVersion(){
        val map = mutableMapOf(
                "code" to "11660019",
                "from" to "MiFi",
                "msg" to "",
                "imei" to "864055040011669",
                "fota_version" to "BOX2_M1STSV1.1.001.003.181102",
                "runtime_version" to "BOX2_M1STSV1.1.001.003.181102",
                "download" to true,
                "time" to "${DeviceUtil.getCurrentTime()}",
                "to" to "APP"
        )
        val jsonStr = JSONObject.toJSONString(map)
        SipPhoneUtil.receivedSystemMessage(SimBoxMessage(jsonStr,"","440103148762265","11660019"
                ,"${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,"","11660019"))
    }

    /**
     * Sends only code, source, IMEI and time, with an empty "msg". The handler gets no version
     * data with this code.
     */
    fun devVersionDownloadCompleted(){
        val map = mutableMapOf(
                "code" to "11660029",
                "from" to "MiFi",
                "msg" to "",
                "imei" to "864055040011669",
                "time" to "${DeviceUtil.getCurrentTime()}",
                "to" to "APP"
        )
        val jsonStr = JSONObject.toJSONString(map)
        SipPhoneUtil.receivedSystemMessage(SimBoxMessage(jsonStr,"","440103148762265","11660029"
                ,"${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,"","11660029"))
    }

    /**
     * Same shape as devVersionDownloadCompleted, differing only in the code.
     */
    fun updateDevVersionFailure(){
        val map = mutableMapOf(
                "code" to "11660030",
                "from" to "MiFi",
                "msg" to "",
                "imei" to "864055040011669",
                "time" to "${DeviceUtil.getCurrentTime()}",
                "to" to "APP"
        )
        val jsonStr = JSONObject.toJSONString(map)
        SipPhoneUtil.receivedSystemMessage(SimBoxMessage(jsonStr,"","440103148762265","11660030"
                ,"${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,"","11660030"))
    }

    /**
     * Carries "state" "1" in place of the "msg" field used by the neighbouring firmware messages.
     */
    fun updateDevVersionSuccess(){
        val map = mutableMapOf(
                "code" to "11660020",
                "from" to "MiFi",
                "state" to "1",
                "imei" to "864055040011669",
                "time" to "${DeviceUtil.getCurrentTime()}",
                "to" to "APP"
        )
        val jsonStr = JSONObject.toJSONString(map)
        SipPhoneUtil.receivedSystemMessage(SimBoxMessage(jsonStr,"","440103148762265","11660020"
                ,"${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,"","11660020"))
    }

    /**
     * The device status sits in a nested "data" map with the IMEI, not at the top level like the
     * firmware messages.
     */
    fun deviceOffLine(){
        val offLine = mutableMapOf(
                "code" to "14660006",
                "from" to "VOIP",
                "msg" to "您的盒子已经下线",
                "data" to mutableMapOf(
                        "imei" to "864055040011669",
                        "status" to "offline"
                ),
                "time" to "${DeviceUtil.getCurrentTime()}",
                "to" to "APP"
        )
        val jsonStr = JSONObject.toJSONString(offLine)
        SipPhoneUtil.receivedSystemMessage(SimBoxMessage(jsonStr,"","440103148762265","14660006"
                ,"${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,"","14660006"))
    }

    /**
     * Mirrors deviceOffLine with the online code and text; the "data" map is built exactly as
     * written.
     */
    fun deviceOnLine(){
        val offLine = mutableMapOf(
                "code" to "14660005",
                "from" to "VOIP",
                "msg" to "您的盒子已经上线",
                "data" to mutableMapOf(
                        "imei" to "864055040011669",
                        "status" to "offline"
                ),
                "time" to "${DeviceUtil.getCurrentTime()}",
                "to" to "APP"
        )
        val jsonStr = JSONObject.toJSONString(offLine)
        SipPhoneUtil.receivedSystemMessage(SimBoxMessage(jsonStr,"","440103148762265","14660005"
                ,"${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,"","14660005"))
    }

    /**
     * Opens DialogActivity with the type TYPE_MISSED_CALL_FIRST in its extras. It then calls
     * DataTransfer.saveFirstMissedCalled, once the launch request has been issued.
     */
    fun showMissPhoneDialog(){
        ActivityUtils.startActivity(Bundle().apply {
            putString("type","TYPE_MISSED_CALL_FIRST")
        },DialogActivity::class.java)
        DataTransfer.saveFirstMissedCalled()
    }

    @SuppressLint("CheckResult")
    fun receiveSysMessage(number: String?,randomPhone:Boolean = false,imsi: String?){
        val phone = if (randomPhone) "18700${Random().nextInt(10000000)}" else number
        val content =
                """
                    {"code":"14660001","from":"VOIP","hangupCode":"14000006","msg":"由于手机网络原因，您有未接来电，来电号码:0，来电时间：2019-02-20 15:23:29。","phone_num":"$phone","phone_token":"${System.currentTimeMillis()}","time":"${System.currentTimeMillis() * 1000}","to":"APP"}
                """.trimIndent()
        // Observable.just captures the already-built string. The SimBoxMessage is created and
        // passed to receivedMessage inside map, when the chain is subscribed; the scheduling comes
        // from RxUtil.ioMain.
        Observable.just(content)
                .map {
                    SipPhoneUtil.receivedMessage(SimBoxMessage(it,phone,imsi,"system"
                            ,"20252511000",System.currentTimeMillis(),false,""
                            ,"14660001"))
                }
                .compose(RxUtil.ioMain())
                .subscribe {
                    Timber.d("发送短信成功")
                }
    }

    @SuppressLint("CheckResult")
    fun receiveNormalMessage(number: String?){
        // Fixed hex text passed through unchanged as the message body.
        val content ="""4f56d4aa56a156485212ab52b5c2f2d23b12c34b564"""
        Observable.just(content)
                .map {
                    // The argument order differs from the system builders: the fifth slot holds
                    // the current millisecond as text and the sixth a fixed literal. Only eight
                    // arguments are passed.
                    SipPhoneUtil.receivedMessage(
                            SimBoxMessage(it,number
                            ,"460093010011260","default"
                            ,"${System.currentTimeMillis()}",20252511000,false,""))
                }
                .compose(RxUtil.ioMain())
                .subscribe {
                    Timber.d("发送短信成功")
                }
    }

    /**
     * Overload that takes the IMSI from the caller rather than using a literal.
     */
    @SuppressLint("CheckResult")
    fun receiveNormalMessage(number: String?,imsi:String?){
        val content =
        """E38090476C6F63616C4D65E38091E6849FE8B0A2E682A8E98089E68BA9476C6F63616C6D65E69C8DE58AA121E682A8E69CACE6ACA1E99A8FE69CBAE7A081E698AF3834333639382E28E69CACE4BFA1E681AFE5858DE8B4B9292CE69CACE79FADE4BFA132E58886E9929FE69C89E69588"""

        Observable.just(content)
                .map {
                    // apply logs the finished SimBoxMessage through Timber and returns it
                    // unchanged, so the value handed to receivedMessage is the one printed.
                    SipPhoneUtil.receivedMessage(
                    SimBoxMessage(it,number,imsi,"default","${System.currentTimeMillis()}"
                            ,20252511000,false,"").apply { Timber.e("receiveNormalMessage:$this") })
                }
                .compose(RxUtil.ioMain())
                .subscribe {
                    Timber.d("发送短信成功")
                }
    }

    /**
     * When GeoUtil.checkPhoneNumber accepts the number, it is parsed with the iso region.
     * Otherwise a non-empty number starting with "+" is parsed with an empty region, which
     * libphonenumber accepts because the prefix supplies the country; e.g. "+442079460000" yields
     * country code 44. Other non-empty numbers fall back to iso. A null or empty number that fails
     * the check does nothing. PhoneNumberUtil.parse throws NumberParseException on input it cannot
     * parse.
     */
    @Throws(NumberParseException::class)
    fun parsePhone(number: String?,imsi: String?,iso:String){
        if (com.ixvonia.simbox.util.GeoUtil.checkPhoneNumber(SimboxApp.getInstance(), number, imsi)) {
            val phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance()
            val pn = phoneUtil.parse(number, iso)
            val code = pn.countryCode.toString()
            val phone = phoneUtil.format(pn, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164)
        } else {
            if (number?.isNotEmpty() == true) {
                val phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance()
                if (number.startsWith("+")) {
                    val pn = phoneUtil.parse(number, "")
                    val code = pn.countryCode.toString()
                    val phone = phoneUtil.format(pn, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164)
                } else {
                    val pn = phoneUtil.parse(number, iso)
                    val code = pn.countryCode.toString()
                    val phone = phoneUtil.format(pn, com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164)
                }
            }
        }
    }

    /**
     * Unlike the firmware messages, this notice has no "time" field. The text, title and IMEI sit
     * inside "data".
     */
    fun updateNotice(){
        val map = mutableMapOf(
                "code" to "14660039",
                "from" to "VOIP",
                "msg" to "",
                "to" to "APP",
                "data" to mutableMapOf(
                        "content" to "检测到你的设备有新的固件版本，请及时升级",
                        "title" to "升级提示",
                        "imei" to "864055040011669"
                )
        )
        val jsonStr = JSONObject.toJSONString(map)
        SipPhoneUtil.receivedSystemMessage(SimBoxMessage(jsonStr,"","440103148762265","14660039"
                ,"${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,"","14660039"))
    }

    /**
     * Same shape as updateNotice but without an IMEI in "data", and with its own code.
     */
    fun systemNotice(){
        val map = mutableMapOf(
                "code" to "14660037",
                "from" to "VOIP",
                "msg" to "",
                "to" to "APP",
                "data" to mutableMapOf(
                        "content" to "当前服务器正在升级,这些都是测试数据奥时代科技阿萨德卡就是电话卡激活的看见爱上大会阿克苏交好多卡接收到卡接收到卡计划时代科技安徽省的会计哈师大",
                        "title" to "系统公告"
                )
        )
        val jsonStr = JSONObject.toJSONString(map)
        SipPhoneUtil.receivedSystemMessage(SimBoxMessage(jsonStr,"","440103148762265","14660037"
                ,"${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,"","14660037"))
    }

    /**
     * Unlike its sibling notices, this one fills the envelope with a fixed phone number and the
     * IMSI also used by the call-secretary builders.
     */
    fun permissionSetting(){
        val map = mutableMapOf(
                "code" to "14660038",
                "from" to "VOIP",
                "msg" to "",
                "to" to "APP",
                "data" to mutableMapOf(
                        "content" to "检测到您近期有多个未接来电，请确认您是否为APP设置了自启动等权限，若未设置，请进入权限操作指南查看详细设置方法，有效避免来电漏接",
                        "title" to "权限设置"
                )
        )
        val jsonStr = JSONObject.toJSONString(map)
        SipPhoneUtil.receivedSystemMessage(SimBoxMessage(jsonStr,"13800000001","460093010009751","14660038"
                ,"${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,"","14660038"))
    }

    /**
     * "url" is the configured server root followed by "/", so the survey link tracks the
     * environment returned by Environment.server().
     */
    fun showQuestionSurvey() {
        val map = mutableMapOf(
                "code" to "14660040",
                "from" to "VOIP",
                "msg" to "",
                "to" to "APP",
                "data" to mutableMapOf(
                        "content" to "问卷调查内容，请填写",
                        "title" to "问卷调查标题",
                        "url" to com.ixvonia.simbox.constants.Environment.server() + "/"
                )
        )
        val jsonStr = JSONObject.toJSONString(map)
        SipPhoneUtil.receivedSystemMessage(SimBoxMessage(jsonStr,"","440103148762265","14660040"
                ,"${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,"","14660040"))
    }

    /**
     * Goes straight to MsgDefaultProcessor and skips SipPhoneUtil. The text is converted with
     * DataFormatUtil.str2HexStr, matching the hex form of the bodies in receiveNormalMessage, and
     * the code slot is an empty string.
     */
    fun defaultMeesage(){
        //模拟收到一条默认短信
        val content = DataFormatUtil.str2HexStr("这是一条模拟的测试短信内容")
        MsgDefaultProcessor.receivedMessage(SimBoxMessage(content,"13800000002"
                ,"460093010009751","","${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,""))
    }

    /**
     * Builds a DBFlow update that sets status "1", the given version and the current time on
     * device rows whose imei matches. The returned Disposable lets the caller cancel. On success
     * the device cache is refreshed so readers of the cache see the change; errors are only
     * logged.
     */
    fun changeDeviceUpdate(imei: String,updateVersion:String): Disposable {
        val updateStatement = DeviceManager.update()
                .set(DeviceModel_Table.update_status.eq("1"),//更新状态
                        DeviceModel_Table.update_version.eq(updateVersion),//升级版本
                        DeviceModel_Table.update_time.eq("${DeviceUtil.getCurrentTime()}"))//更新时间
                .where(DeviceModel_Table.imei.eq(imei))
        return DeviceManager.updateDevices(updateStatement)
                .compose(RxUtil.ioMain())
                .subscribe({
                    // 更新缓存
                    DeviceManager.updateCacheDevice()
                },{
                    Timber.e("changeDeviceUpdate error = $it")
                })
    }

    /**
     * Plays a fixed local recording through ExoPlayerManager and logs every state change. The
     * background thread then logs position, duration and state once per second for 60 iterations,
     * about a minute, whether or not playback is still running.
     */
    fun play(){
        ExoPlayerManager.play(Uri.parse("/storage/emulated/0/GlocalMe/files/Audio/CallRecord/luyin@10010_20190422181858.wav")
                , object : EventProxy() {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // The super call keeps the base EventProxy handling in place before the extra log
                // line.
                super.onPlayerStateChanged(playWhenReady, playbackState)
                Log.e("player","playWhenReady == $playWhenReady" +
                        "      playbackState  = $playbackState")
            }
        })
        thread {
            for (i in 0 until 60){
                Log.e("info","${ExoPlayerManager.currentPosition}" +
                        "  ${ExoPlayerManager.duration}" +
                        "   ${ExoPlayerManager.playBackState}")
                Thread.sleep(1000)
            }
        }

    }

    /**
     * days holds weekday numbers as strings. first returns the earliest entry in list order that
     * is greater than today, so the list must be in ascending order. If none is later, days[0] + 7
     * wraps to next week. With ["1","3","5"] and today 4 the result is 5 - 4 = 1; with today 6 it
     * is 1 + 7 - 6 = 2. An empty list throws on days[0], and non-numeric entries throw
     * NumberFormatException.
     */
    fun nextDayDistance(days: MutableList<String>,today:Int):Int {
        val findFirst: Int
        // 本周没有更晚的日子时取下周的第一天
        if (days.any {
                    it.toInt() > today
                }){
            findFirst = days.first {
                it.toInt() > today
            }.toInt()
        }else{
            findFirst = days[0].toInt() + 7
        }
        val distanceDay = findFirst - today
        Log.e("info","====distanceDay====$distanceDay")
        return distanceDay
    }

    /**
     * Creates an audio task for the same URL used by receivedCallSecretaryMessageEndWithUrl and
     * starts it immediately; the task is not kept.
     */
    fun download(){
        DownloadInfoManager.createTask("${com.ixvonia.simbox.constants.Environment.server()}/tss/fileserver/download/158fd6911bc940c79700339d1cfd8910/1?fileName=05_10_07_17_12_13800000003_29.aac",
                DownloadType.AUDIO).start()
    }

    /**
     * Payload "msgLen" is the string "13" here, whereas the call-secretary row stores an Int. The
     * token is fixed at "1234567", and randomTime shifts "time" by the same up-to-9-per-field rule
     * as above.
     */
    fun receivedVoiceMail(phone:String, randomPhone:Boolean = false,
                          randomTime:Boolean = false){
        val randomPhoneMum = if (randomPhone){
            "18700${Random().nextInt(1000000)}"
        }else{
            phone
        }

        var currentTime = System.currentTimeMillis()
        if (randomTime){
            val instance = Calendar.getInstance()
            instance.add(Calendar.DAY_OF_YEAR,-Random().nextInt(10))
            instance.add(Calendar.HOUR_OF_DAY,-Random().nextInt(10))
            instance.add(Calendar.MINUTE,-Random().nextInt(10))
            instance.add(Calendar.SECOND,-Random().nextInt(10))
            currentTime = instance.getTimeInMillis()
        }

        val message = mutableMapOf(
                "code" to  "14800001",
                "from" to  "MiFi",
                "msg" to  "这是一条语音留言",
                "voiceMailUrl" to "${com.ixvonia.simbox.constants.Environment.server()}/group1/M00/00/00/CmRdK1wF3S-EfDfDAAAAAJuQcis544.wav",
                "msgLen" to "13",
                "phone_num" to "000",
                "time" to currentTime,
                "to" to  "APP"
        )

        val jsonStr = JSONObject.toJSONString(message)
        SipPhoneUtil.receivedSystemMessage(SimBoxMessage(jsonStr,randomPhoneMum,"460093010009751","system"
                ,"${DeviceUtil.getCurrentTime()}",System.currentTimeMillis(),false,"1234567","14800001"))
    }

    /**
     * Inserts or updates a card built from placeholder values through CardInfoManager.
     * OnSimRefresh is posted only after success, so SIM lists reload only once the row exists.
     * This chain uses the SDK's RxUtil.io_main, not the business RxUtil.ioMain used elsewhere.
     */
    fun shareCard(){
        val carinfo = CardInfoModel().apply {
            cardOrderBy = 0
            cardName ="失效共享卡"
            cardStatus =0
            carrier ="aaa"
            corporation ="qaa"
            countryCode ="86"
            cs ="aaa"
            csImei ="1111111111111"
            csNetState =true
            loadState =false
            csUseDeviceTmlType ="aaa"
            csUseDeviceType ="aaaa"
            csUseFlag ="aaa"
            enabled =true
            flowShare =1
            trafficShareDirection =1
            trafficShare =2
            imsi ="111234567890"
            onLine =1
            pullOut =0
            useDeviceName ="虚拟设备"
        }
        CardInfoManager.insertOrUpdateCard(carinfo)
                .compose(com.ixvonia.sdk.common.utils.RxUtil.io_main())
                .subscribe({
                    Log.e("info","====netx======$it")
                    EventBusUtil.post(OnSimRefresh())
                },{
                    Log.e("info","=====error=====$it")
                })
    }


    /**
     * GlobalScope.launch only schedules the anko doAsync block, and the real work runs there. The
     * range 0..100 is inclusive, so 101 rows are saved in one transaction.
     * setTransactionSuccessful is reached only if every save succeeds. After any Exception,
     * endTransaction runs without that mark, so none of the rows persist.
     */
    fun interceptionMessage(imsi: String){
        GlobalScope.launch {
            doAsync{
                Timber.d("interceptionMessage start")
                val db =  DbHelper3.getInstance().databaseWrapper
                db.beginTransaction()
                try {
                    for (i in 0..100) {
                        val model = InterceptionMessageModel().apply {
                            this.imsi =  imsi
                            // Each call seeds a new kotlin.random.Random with the current
                            // millisecond. Rows made within the same millisecond therefore get the
                            // same 0 to 9999 ms offset, and the same number in their text.
                            this.time = (System.currentTimeMillis() + kotlin.random.Random(System.currentTimeMillis()).nextInt(10000)).toString()
                            this.isRead = false
                            this.text = "随机数" + kotlin.random.Random(System.currentTimeMillis()).nextInt()
                            this.number = RandomValue.getTel()
                            // The !! asserts the number that RandomValue.getTel just returned. If
                            // it were null, the resulting exception would be caught below and the
                            // whole batch rolled back.
                            this.countryCode = PhoneUtils.getPhoneNumberCountryCode(imsi, this.number!!).toString()
                            this.normalizedNumber = PhoneUtils.getFormatPhoneNumber(imsi, this.number!!)
                            this.token = UUID.randomUUID().toString()
                            this.interceptionType = 1
                        }
                        model.save()
                    }
                    db.setTransactionSuccessful()
                    Timber.d("interceptionMessage success")
                }catch (e:Exception){

                    Timber.d("interceptionMessage error , message = ${e.message}")
                }
                db.endTransaction()
                Timber.d("interceptionMessage end")
            }

        }

    }

    /**
     * Same 101-row transactional batch as interceptionMessage, but for dial records. startTime
     * replaces time and no text is set.
     */
    fun interceptionDial(imsi: String){
        GlobalScope.launch {
            doAsync{
                Timber.d("interceptionDial start")
                val db =  DbHelper3.getInstance().databaseWrapper
                db.beginTransaction()
                try {
                    for (i in 0..100) {
                        val model = InterceptionDialModel().apply {
                            this.imsi =  imsi
                            this.startTime = (System.currentTimeMillis() + kotlin.random.Random(System.currentTimeMillis()).nextInt(10000)).toString()
                            this.isRead = false
                            this.number = RandomValue.getTel()
                            this.countryCode = PhoneUtils.getPhoneNumberCountryCode(imsi, this.number!!).toString()
                            this.normalizedNumber = PhoneUtils.getFormatPhoneNumber(imsi, this.number!!)
                            this.token = UUID.randomUUID().toString()
                            this.interceptionType = 1
                        }
                        model.save()
                    }
                    db.setTransactionSuccessful()
                    Timber.d("interceptionDial success")
                }catch (e:Exception){

                    Timber.d("interceptionDial error , message = ${e.message}")
                }
                db.endTransaction()
                Timber.d("interceptionDial end")

            }
        }
    }

    /**
     * Saves a single dial-interception row with the caller's number and type inside its own
     * transaction. The log tags reuse the interceptionDial wording, so both methods produce the
     * same log lines.
     */
    fun createOneInterceptionDialRecord(imsi: String,inComminNumber:String,type:Int){
        GlobalScope.launch {
            doAsync{
                Timber.d("interceptionDial start")
                val db =  DbHelper3.getInstance().databaseWrapper
                db.beginTransaction()
                try {
                    val model = InterceptionDialModel().apply {
                        this.imsi =  imsi
                        this.startTime = (System.currentTimeMillis() + kotlin.random.Random(System.currentTimeMillis()).nextInt(10000)).toString()
                        this.isRead = false
                        this.number = inComminNumber
                        // countryCode and normalizedNumber are derived from the IMSI and the given
                        // number through PhoneUtils. If either call throws, the catch logs the
                        // error and the row is not committed.
                        this.countryCode = PhoneUtils.getPhoneNumberCountryCode(imsi, this.number!!).toString()
                        this.normalizedNumber = PhoneUtils.getFormatPhoneNumber(imsi, this.number!!)
                        this.token = UUID.randomUUID().toString()
                        this.interceptionType = type
                    }
                    model.save()
                    db.setTransactionSuccessful()
                    Timber.d("interceptionDial success")
                }catch (e:Exception){
                    Timber.d("interceptionDial error , message = ${e.message}")
                }
                db.endTransaction()
                Timber.d("interceptionDial end")

            }
        }
    }


}
