/*
 * Holds the upload metadata that is serialized to JSON for the fileInfo header; start defaults to
 * "0" and the other fields to null.
 */
package com.ixvonia.simbox.business.uploadfile.bean

/**
 *  文件上传的是请求头,必要字段
 */
class FileInfoBean constructor(
	var busId: String? = null,
	var busType: String? = null,
	var fileName: String? = null,
	var start: String? = "0",
	var fileSize: String? = null
) {
	override fun toString(): String {
		return "FileInfoBean(busId=$busId, busType=$busType, fileName=$fileName, start=$start, fileSize=$fileSize)"
	}
}
