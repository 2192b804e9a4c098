/*
 * Callback contract for watching a contact sync run as it moves through its stages: start, remote
 * check, download, local check, upload, the success of either transfer, and then release or error.
 */
package com.ixvonia.simbox.business.synccontact.listeners;

import com.ixvonia.simbox.business.synccontact.bean.actionVo.CheckBackUpResult;
import com.ixvonia.simbox.business.synccontact.bean.response.DownloadContactVo;
import com.ixvonia.simbox.business.synccontact.bean.response.SyncVerifyVo;
import com.ixvonia.simbox.business.synccontact.bean.response.UploadContactVo;

public interface SyncContactSateChangeListener {
    void onRelease();
    void onStartSync();

    /**
     * 校验云是否有更新的联系人数据
     * @param verifyVo
     */
    void checkRemoteHasSyncContact(SyncVerifyVo verifyVo);

    /**
     * 校验本地是否有更新的联系人数据
     * @param checkBackUpResult
     */
    void checkLocalHasSyncContact(CheckBackUpResult checkBackUpResult);
    void download();
    void upload();

    /**
     * The upload result and the download result each arrive in their own callback, so a run that
     * both downloads and uploads can report both.
     */
    void onUpLoadSucess(UploadContactVo uploadContactVo);

    void onDownLoadSucess(DownloadContactVo downloadContactVo);

    void onError(Exception e);
}
