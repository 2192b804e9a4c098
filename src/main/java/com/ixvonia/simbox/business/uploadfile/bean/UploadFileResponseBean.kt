/*
 * Holds the typed data of a whole-file upload reply; every field is a nullable String and stays
 * null until it is filled in.
 */
package com.ixvonia.simbox.business.uploadfile.bean

class UploadFileResponseBean{
	var uploadStatus: String? = null
	var fileSize: String? = null
	var uploadSum: String? = null
	var fileUrl: String? = null

	override fun toString(): String {
		return "UploadFileResponseBean(uploadStatus=$uploadStatus, fileSize=$fileSize, uploadSum=$uploadSum, fileUrl=$fileUrl)"
	}
}
