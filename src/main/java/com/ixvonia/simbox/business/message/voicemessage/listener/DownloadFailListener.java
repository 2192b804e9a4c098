/*
 * Callback for a failed download, given the throwable that caused it.
 */
package com.ixvonia.simbox.business.message.voicemessage.listener;

public interface DownloadFailListener {
  void downloadFail(Throwable throwable);
}
