/*
 * Compresses a list of image files with Luban and emits one list of the resulting files once every
 * compression has succeeded. subscribeActual gives the observer a ZipDisposable, then launches one
 * Luban job per file. The job callbacks share the result list and the disposable flag. The first
 * error is sent to the observer and sets the flag, which stops any later success or error
 * delivery. Disposing only sets the flag and does not stop jobs already launched.
 */
package com.ixvonia.simbox.business.uploadfile.observables;

import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.SimboxApp;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Describe: 自定义压缩文件Observable
 */
public class ZipImageObservable extends Observable<List<File>> {
    /** 上传文件*/
    private List<File> files;
    /**上传文件的路径*/
    private String selectImagePath;

    public ZipImageObservable(List<File> files, String selectImagePath) {
        this.files = files;
        this.selectImagePath = selectImagePath;
    }

    @Override
    protected void subscribeActual(final Observer<? super List<File>> observer) {
        // Compressed files are added in completion order, not input order.
        final List<File> mFiles = new ArrayList<>();
        final ZipDisposable zipDisposable = new ZipDisposable();

            //自定义 Disposable
            observer.onSubscribe(zipDisposable);
            // One Luban job is launched per input file, each reporting through its own listener.
            // An empty list launches none, and the observer then never gets onNext or onComplete.
            for (final File file : files) {
                Luban.with(SimboxApp.instance)
                        .load(file)
                        .ignoreBy(0)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File resultFile) {
                                Timber.d("ZipImageObservable_onSuccess_"+resultFile.getName());
                                mFiles.add(resultFile);
                                //任务全部完成之后执行
                                if (!zipDisposable.isDisposed() && mFiles.size() == files.size()) {
                                    observer.onNext(mFiles);
                                    observer.onComplete();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Only the first error is delivered. Setting the flag afterwards
                                // silences later errors and successes.
                                if (!zipDisposable.isDisposed()) {
                                    operateError(observer, zipDisposable,zipDisposable.isDisposed(), e);
                                    zipDisposable.dispose();
                                }
                            }
                        }).launch();
            }
        }

    /**
     * Sends the error to the global handler when actual is true. Otherwise it goes to the observer
     * while the stream is live, and a non-fatal throw from onError is wrapped with the original in
     * a CompositeException.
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
     * Only a flag. dispose marks the stream as ended for the callbacks but cancels no Luban job.
     */
    class ZipDisposable implements Disposable{

        private boolean disposed = false;

        public ZipDisposable() {
        }
        @Override
        public void dispose() {
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }


}
