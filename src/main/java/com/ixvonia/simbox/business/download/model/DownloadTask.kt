/*
 * Holds a download's source URL, destination Uri, request headers and a flag for whether the file
 * name comes from the response. The connection count, redirect location and target file start as
 * null. The nested Builder keeps a URL and, in one constructor, a Uri.
 */
package com.ixvonia.simbox.business.download.model

import android.net.Uri

import java.io.File

class DownloadTask(internal val url: String, private val uri: Uri, headers: Map<String, List<String>>,
                    filenameFromResponse : Boolean, filename: String?) {
    //使用Builder模式
    private var connectionCount : Int? = null
    private var redirectLocation : String? = null
    private var targetFile : File? = null
    private val headerMapFields : Map<String, List<String>> = headers
    private var filenameFromResponse : Boolean? = filenameFromResponse
    class Builder {
        private var url : String? = null
        private var uri : Uri? = null
        constructor()
        constructor(url: String, filePath: String, filename: String?) {
            this.url = url
        }
        constructor(url: String, uri: Uri) {
            this.url = url
            this.uri = uri
        }
    }

}
