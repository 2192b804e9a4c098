/*
 * Uploads a list of files through UploadFileService in parallel and emits one list of the returned
 * file URLs once every upload has succeeded. subscribeActual gives the downstream observer a
 * single FtpDisposable, then starts one inner chain per file. Each chain checks the result code
 * and upload status, deletes the local file, maps the result to its URL and runs on the io
 * scheduler. The inner observers share the URL list and the FtpDisposable, and lock on the latter
 * so that completion and the first error are each reported once. The first failure disposes every
 * registered upload.
 */
package com.ixvonia.simbox.business.uploadfile.observables;

import android.text.TextUtils;

import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.business.common.TssResult;
import com.ixvonia.sdk.common.http.exception.RxNetException;
import com.ixvonia.sdk.http.exception.ServerException;
import com.ixvonia.simbox.business.uploadfile.bean.UploadFileResponseBean;
import com.ixvonia.simbox.business.uploadfile.services.UploadFileService;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 自定义上传文件Observable
 */
public class UploadFileObservable extends Observable<List<String>> {
    /** 业务编号*/
    private String busId;
    /** 上传文件类型*/
    private String busType;
    /** 上传文件*/
    private List<File> files;
    /**上传文件的路径*/
    private String selectImagePath;

    /**
     * The list is stored as given. Its size at callback time decides when the batch is complete,
     * and selectImagePath is passed unchanged to every upload.
     */
    public UploadFileObservable(String busId, String busType, List<File> files,String selectImagePath) {
        this.busId = busId;
        this.busType = busType;
        this.files = files;
        this.selectImagePath = selectImagePath;
    }

    @Override
    protected void subscribeActual(final Observer<? super List<String>> observer) {
        // URLs are added in completion order, not input order, so index i need not match
        // files.get(i). The list is shared by all inner observers and only touched under the
        // FtpDisposable lock.
        final List<String> mFiles = new ArrayList<>();
        // Disposing this from downstream cancels every upload subscription registered through add.
        final FtpDisposable ftpDisposable = new FtpDisposable();
            //自定义 Disposable
            observer.onSubscribe(ftpDisposable);
            // Each file starts its own subscription at once. With an empty list no upload starts,
            // and the observer receives neither onNext nor onComplete.
            for (final File file : files) {
                //文件上传
                UploadFileService.INSTANCE.uploadFile(busId, busType, file.getName(),selectImagePath)
                        .map(new Function<TssResult<UploadFileResponseBean>, TssResult<UploadFileResponseBean>>() {

                            // A missing or blank result code becomes an RxNetException marked
                            // 1001, and any code other than 00000000 becomes a ServerException
                            // carrying the server code and description, so only a success result
                            // reaches the next map.
                            @Override
                            public TssResult<UploadFileResponseBean> apply(TssResult<UploadFileResponseBean> result) throws Exception {
                                Timber.d("TsResult="+result.toString());
                                if (result == null) {
                                    throw new RxNetException(new RuntimeException("PARSE_ERROR"), "1001,result  is null");
                                } else {
                                    if( TextUtils.isEmpty(result.getResultCode())){
                                        throw new RxNetException(new RuntimeException("PARSE_ERROR"), "1001,result code is null");
                                    }
                                    if (!"00000000".equals(result.getResultCode())) {
                                        throw new ServerException(result.getResultCode(), ""+result.getResultDesc());
                                    }
                                    return result;
                                }
                            }
                        }).map(new Function<TssResult<UploadFileResponseBean>, String>() {

                    // Requires data to be present and uploadStatus to be exactly "1". On success
                    // it deletes the local source file before returning its URL, and a failed
                    // delete is only printed, so it does not fail the upload.
                    @Override
                    public String apply(TssResult<UploadFileResponseBean> result) throws Exception {

                        if(result.getData() == null || !result.getData().getUploadStatus().equals("1")){
                            throw new RuntimeException("upload file error");
                        }
                        try {
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result.getData().getFileUrl();
                    }
                }).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        Timber.d("uploadFiles_onSubscribe");
                        // Registering each inner disposable lets a downstream dispose, or the
                        // first error, cancel uploads still running. If the container is already
                        // disposed, add disposes d immediately.
                        ftpDisposable.add(d);
                    }

                    @Override
                    public void onNext(String fileUrl) {
                        Timber.d("uploadFiles_onNext_file=" + fileUrl);
                        // The lock serialises callbacks arriving on different io threads, so the
                        // size check sees every earlier add. Example: with three files, the third
                        // URL makes the size 3 and triggers the single onNext and onComplete.
                        synchronized (ftpDisposable) {
                            mFiles.add(fileUrl);
                            //任务全部完成之后执行
                            if (!ftpDisposable.isDisposed() && mFiles.size() == files.size()) {
                                observer.onNext(mFiles);
                                observer.onComplete();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.d("uploadFiles_onError="+e.getMessage(),e.getMessage());
                        synchronized (ftpDisposable) {
                            // Only the first error while undisposed is forwarded, and later errors
                            // from other uploads are dropped. Because isDisposed was just seen as
                            // false, operateError takes its branch that calls observer.onError,
                            // and dispose then cancels the remaining uploads.
                            if (!ftpDisposable.isDisposed()) {
                                operateError(observer, ftpDisposable,ftpDisposable.isDisposed(), e);
                                ftpDisposable.dispose();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        Timber.d("uploadFiles_onComplete");
                    }
                });
        }
    }

    /**
     * When actual is true, the error goes to the global RxJavaPlugins handler. Otherwise it is
     * delivered to the observer if the disposable is still live, and a non-fatal throw from
     * onError is combined with the original into a CompositeException for the global handler.
     */
    private void operateError(Observer observer, Disposable disposable, boolean actual, Throwable t) {
        if (actual){
            RxJavaPlugins.onError(t);
        }else if (!disposable.isDisposed()) {
            try {
                observer.onError(t);
            } catch (Throwable inner) {
                Exceptions.throwIfFatal(inner);
                RxJavaPlugins.onError(new CompositeException(t, inner));
            }
        }
    }

    /**
     * Holds the inner upload subscriptions. Every method is synchronized on this instance, the
     * same monitor the inner callbacks lock on.
     */
    class FtpDisposable implements Disposable {

        private boolean disposed = false;
        private List<Disposable> disposables = new ArrayList<>();

        public FtpDisposable() {
        }

        public synchronized void add(Disposable disposable) {
            if (disposable != null) {
                // A registration arriving after dispose is cancelled on arrival, so that upload
                // does not keep running.
                if (disposed) {
                    disposable.dispose();
                    return;
                }
                if (disposables == null) {
                    disposables = new ArrayList<>();
                }
                disposables.add(disposable);
            }
        }

        @Override
        public synchronized void dispose() {
            // The flag is set before cancelling, so concurrent onNext and onError checks see it.
            // The list is kept, and a repeated call skips entries that are already disposed.
            disposed = true;
            if (null != disposables && disposables.size() != 0) {
                for (Disposable disposable : disposables) {
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
            }
        }

        @Override
        public synchronized boolean isDisposed() {
            return disposed;
        }
    }
}
