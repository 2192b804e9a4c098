/*
 * Builds and sends file uploads through the shared UploadFileApi, and packs files into a zip
 * archive. Both upload methods resolve the file as filePath/fileName, build the URL from
 * Constants.environment.voipIP, and read streamNo and loginCustomerId fresh on each call. The
 * whole-file upload adds a JSON metadata header and passes its result through
 * RxUtil.filterTssResult, while the block upload returns the server's raw string.
 */
package com.ixvonia.simbox.business.uploadfile.services

import com.ixvonia.sdk.UKSDKManager
import com.ixvonia.sdk.common.utils.Timber
import com.ixvonia.simbox.business.common.TssResult
import com.ixvonia.simbox.business.uploadfile.api.UploadFileApi
import com.ixvonia.simbox.business.uploadfile.bean.FileInfoBean
import com.ixvonia.simbox.business.uploadfile.bean.UploadFileResponseBean
import com.ixvonia.simbox.business.util.RxUtil
import com.ixvonia.simbox.constants.Constants
import com.ixvonia.simbox.http.CommonParamUtil
import com.ixvonia.simbox.util.JSonUtil
import com.ixvonia.simbox.util.ZipUtils

import io.reactivex.Observable

import java.io.File
import java.io.IOException

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * @Description 文件上传 service
 */
object UploadFileService {
	/**
	 * Read at each upload call, so replacing it through resetApi affects only later calls;
	 * Observables already returned keep the old instance.
	 */
	var api: UploadFileApi = RxUtil.createService(UploadFileApi::class.java)

	//url动态变化需要重置
	fun resetApi(){
		api = RxUtil.createService(UploadFileApi::class.java)
	}

	//文件上传
	fun uploadFile(
		busId: String,
		busType: String,
		fileName: String,//文件名称
		filePath: String//文件路径
	): Observable<TssResult<UploadFileResponseBean>> {
		val file = File(filePath, fileName)
		// The form part name and filename are both fileName, and OkHttp reads the file from disk
		// when it writes the body, not here.
		val body: MultipartBody.Part =
			MultipartBody.Part.createFormData(
				fileName,
				fileName,
				RequestBody.create(MediaType.parse("multipart/form-data"), file)
			)
		val fileInfoBean = FileInfoBean()
		fileInfoBean.busId = busId
		fileInfoBean.busType = busType
		fileInfoBean.fileName = fileName
		// File.length() yields 0 for a missing file, so no error surfaces at this point.
		fileInfoBean.fileSize = file.length().toString()

		val fileHeaderParams = JSonUtil.toJsonString(fileInfoBean)
		val path = Constants.environment.voipIP + "/tss/fileserver/upload/uploadfile"
		Timber.d("uploadFile_param = url=${path},fileHeaderJson=${fileHeaderParams}")
		var streamNo = CommonParamUtil.getStreamNo()
		var loginCustomerId = UKSDKManager.getUserManager().getUserInfo().userId
		return api.uploadFile(path, fileHeaderParams,streamNo,loginCustomerId, body)
			.map(RxUtil.filterTssResult())
	}

	//大文件分块上传
	fun uploadBlockFile(
		busId: String,
		busType: String,
		fileName: String,//文件名称
		filePath: String//文件路径
	): Observable<String> {
		val file = File(filePath, fileName)
		val requestBody: RequestBody =
			RequestBody.create(MediaType.parse("multipart/form-data"), file)
		// Part name and filename are colon-joined strings built from the arguments. For example,
		// busId "7", busType "2" and fileName "a.log" give "7:2:a.log:1" and "a.log:0:0".
		val body: MultipartBody.Part =
			MultipartBody.Part.createFormData(
				"${busId}:$busType:$fileName:1",
				"${fileName}:0:0",
				requestBody
			)
		val url = Constants.environment.voipIP + "/tss/fileserver/multi_upload/upload_file"
		var streamNo = CommonParamUtil.getStreamNo()
		var loginCustomerId = UKSDKManager.getUserManager().getUserInfo().userId
		return api.uploadBlockFile(url,streamNo,loginCustomerId, body)
	}

	//将文件压缩成压缩包
	fun zipFile(
		targetFileName:String,
		targetFilePath:String,
		fileList: ArrayList<String>
	):Boolean{
		if(fileList.isNullOrEmpty()){
			return false
		}
		try {
			// The paths are joined without a separator, so targetFilePath must end with one, e.g.
			// "/cache/" + "log.zip". Only IOException is turned into false; other exceptions
			// propagate.
			ZipUtils.zipFiles(fileList, targetFilePath+targetFileName,false)
		} catch (e: IOException) {
			e.printStackTrace()
			return false
		}
		return true
	}
}
