/*
 * Holds FTP connection settings; only the address is required, and the rest default to anonymous
 * login.
 */
package com.ixvonia.simbox.business.update.ftp;

public class FTPCfg {
    public String address;
    public int port = 21;
    public int bufferSize = 200 * 1024;
    public String user = "anonymous";
    public String pass = "";

    public FTPCfg(String address) {
        this.address = address;
    }
}
