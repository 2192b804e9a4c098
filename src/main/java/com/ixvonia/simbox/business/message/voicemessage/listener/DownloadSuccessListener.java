/*
 * Callback for a finished download, given the downloaded content as a JSON string.
 */
package com.ixvonia.simbox.business.message.voicemessage.listener;

public interface DownloadSuccessListener {
  void downloadSuccess(String jsonData);
}
