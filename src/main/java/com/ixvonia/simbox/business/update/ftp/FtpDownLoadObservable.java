/*
 * Downloads one file from an FTP server to local storage as an Observable of Progress. Each
 * subscription builds its own FTPClientProxy and FtpDisposable and passes the disposable to the
 * observer first. It then connects, lists the remote directory to learn the file's size, changes
 * into that directory and copies the stream to disk. Progress is pushed at most once a second, and
 * a final finished item comes before completion; failures go through onError.
 */
package com.ixvonia.simbox.business.update.ftp;

import com.ixvonia.sdk.common.utils.Timber;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPFile;

public class FtpDownLoadObservable extends Observable<Progress> {
    private String address ;
    private String remotePath ;
    private String filename ;
    private String localPath;

    /**
     * localPath and filename are joined by plain concatenation, so localPath needs a trailing
     * separator, as in "/sdcard/" plus "app.apk".
     */
    public FtpDownLoadObservable(String address, String remotePath, String filename, String localPath) {
        this.address = address;
        Timber.d("UpdateUtil_downloadFile_address=" + address);
        this.remotePath = remotePath;
        Timber.d("UpdateUtil_downloadFile_remotePath=" + remotePath);
        this.filename = filename;
        Timber.d("UpdateUtil_downloadFile_filename=" + filename);
        this.localPath = localPath;
        Timber.d("UpdateUtil_downloadFile_localPath=" + localPath);
    }

    @Override
    protected void subscribeActual(Observer<? super Progress> observer) {
        FTPClientProxy proxy = null;
        FtpDisposable disposable = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            proxy = new FTPClientProxy(new FTPCfg(address));
            disposable = new FtpDisposable(proxy);
            // onSubscribe runs before any network work so the observer can dispose early;
            // disposing also closes the proxy.
            observer.onSubscribe(disposable);
            //目标目录
            File targetFile = new File(localPath + filename);
            //开始输出流
            outputStream = new FileOutputStream(targetFile);

            if(!proxy.connectLogin() && !disposable.isDisposed()){
                onError(observer, disposable, disposable.isDisposed(),new Exception("ftp server not connected"));
                return ;
            }

            FTPFile[] ftpFiles = proxy.getFTPFiles(remotePath);
            if((ftpFiles == null || ftpFiles.length == 0) && !disposable.isDisposed()){
                onError(observer,disposable,disposable.isDisposed(),new Exception("remote files is zore"));
                return ;
            }

            // The size comes from the listing entry whose name equals filename; if none matches,
            // total stays 0 and the download is rejected below.
            long total = 0 ;
            for (FTPFile ftpFile : ftpFiles) {
                Timber.d("UpdateUtil_downloadFile_FTPFil_getName=" + ftpFile.getName());
                if (filename.equals(ftpFile.getName())) {
                    total = ftpFile.getSize();
                    Timber.d("UpdateUtil_downloadFile_total=" + total);
                }
            }

            if(total == 0 && !disposable.isDisposed()){
                onError(observer,disposable,disposable.isDisposed(),new Exception("remote files is not match"));
                return;
            }

            if(!proxy.changeWorkingDirectory(remotePath) && !disposable.isDisposed()){
                onError(observer, disposable, disposable.isDisposed(),new Exception("change remote file path fail"));
                return ;
            }
            // The stream is opened by bare filename, which relies on the directory change above
            // having succeeded.
            inputStream = proxy.getRemoteFileStream(filename);

            if(inputStream == null && !disposable.isDisposed()){
                onError(observer, disposable, disposable.isDisposed(),new Exception("remote file is null"));
                return;

            }

            long lastTime = System.currentTimeMillis();
            int hasRead = 0;
            int len = -1;
            byte[] buffer = new byte[proxy.getConfig().bufferSize];
            // The disposed flag is checked after each chunk is written, so a cancel stops the copy
            // within one buffer.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
                hasRead += len;
                if (disposable.isDisposed()) {
                    break;
                }
                // Progress is limited to one item per second; for example, a read that ends 1,200
                // ms after the last emission sends one item and resets lastTime.
                if (System.currentTimeMillis() - lastTime > 1000) {
                    observer.onNext(new Progress(hasRead, total, false));
                    lastTime = System.currentTimeMillis();
                    Timber.d("UpdateUtil_downloadFile_has_now=" + hasRead);
                }
            }
            outputStream.flush();
            Timber.d("UpdateUtil_downloadFile_has_now_total="+hasRead);
            // Success needs both the proxy to report completion and the byte count to equal the
            // listed size; a short read ends in an error instead.
            if (proxy.isDone() && hasRead == total) {
                if (disposable.isDisposed()) {
                    return;
                }
                observer.onNext(new Progress(hasRead, total, true));
                observer.onComplete();
            } else {
                if (disposable.isDisposed()) {
                    return;
                }
                onError(observer,disposable,disposable.isDisposed(),new Exception());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception that arrives after disposal is dropped, because the observer no longer
            // expects events.
            if (disposable.isDisposed()) {
                return;
            }
            onError(observer, disposable, disposable.isDisposed(), e);

        }finally {
            // The streams close before the proxy; an error while closing is reported only if the
            // subscription is still live.
            try {
                closeQuietly(outputStream);
                closeQuietly(inputStream);
                proxy.close();
            }catch (Exception e){
                e.printStackTrace();
                if(disposable != null && !disposable.isDisposed()){
                    onError(observer, disposable, disposable.isDisposed(), e);
                }
            }

        }
    }

    /**
     * isDisposed is the state the caller captured; when it is true the error goes to the global
     * RxJavaPlugins handler, otherwise the live flag is checked again before observer.onError is
     * called.
     */
    private void onError(Observer observer, Disposable disposable, boolean isDisposed, Throwable cause) {
        if (isDisposed) {
            RxJavaPlugins.onError(cause);
        } else if (!disposable.isDisposed()) {
            try {
                observer.onError(cause);
            } catch (Throwable ex) {
                // Fatal errors are rethrown; any other error thrown by the observer is combined
                // with the original cause and reported globally.
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(new CompositeException(cause, ex));
            }
        }
    }

    private void closeQuietly(Closeable closeable){
        if(closeable == null){
            return;
        }
        try{
            closeable.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancellation handle for one subscription: dispose sets the flag that the copy loop reads and
     * closes the proxy.
     */
    class FtpDisposable implements Disposable {
        FTPClientProxy ftpProxy;
        private boolean disposed = false;

        public FtpDisposable(FTPClientProxy ftpProxy) {
            this.ftpProxy = ftpProxy;
        }

        @Override
        public void dispose() {
            disposed = true;
            if (ftpProxy != null) {
                ftpProxy.close();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
