package com.ixvonia.simbox.util;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Log upload over FTP (commons-net): initFTPSetting connects and logs in, uploadFile stores one
 * local file under the given remote name and closes the connection.
 */
public class FTPUtils {
    private static final FTPUtils INSTANCE = new FTPUtils();
    private FTPClient ftpClient;

    public static FTPUtils getInstance() {
        return INSTANCE;
    }

    /** Connects to host:port and logs in; false when the server refuses or cannot be reached. */
    public synchronized boolean initFTPSetting(String host, int port, String userName, String password) {
        disconnect();
        FTPClient client = new FTPClient();
        client.setConnectTimeout(15000);
        try {
            client.connect(host, port);
            if (!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(userName, password)) {
                client.disconnect();
                return false;
            }
            client.enterLocalPassiveMode();
            client.setFileType(FTP.BINARY_FILE_TYPE);
            ftpClient = client;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                client.disconnect();
            } catch (IOException ignored) {
            }
            return false;
        }
    }

    /** Stores localPath as remoteName in the login directory; needs a successful initFTPSetting. */
    public synchronized boolean uploadFile(String localPath, String remoteName) {
        if (ftpClient == null || localPath == null || remoteName == null) return false;
        File file = new File(localPath);
        if (!file.isFile()) {
            disconnect();
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            return ftpClient.storeFile(remoteName, in);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            disconnect();
        }
    }

    private void disconnect() {
        if (ftpClient == null) return;
        try {
            if (ftpClient.isConnected()) {
                ftpClient.logout();
                ftpClient.disconnect();
            }
        } catch (IOException ignored) {
        }
        ftpClient = null;
    }
}
