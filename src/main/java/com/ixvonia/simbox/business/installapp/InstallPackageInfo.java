/*
 * Collects the display names of user-installed apps by running the package manager shell command
 * and reading its output line by line. Each listed package is looked up through PackageManager.
 * Non-system packages have their labels added to a JSON array, which is returned even if the
 * command fails partway.
 */
package com.ixvonia.simbox.business.installapp;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONArray;
import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.SimboxApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class InstallPackageInfo {

    public static JSONArray runCommand() {
        // The -3 option limits the listing to third-party packages.
        String command = "pm list package -3";
        JSONArray resp = new JSONArray();
        String line;
        Process pro = null;
        BufferedReader in = null;

        try {
            PackageManager pm = SimboxApp.instance.getPackageManager();
            pro = Runtime.getRuntime().exec(command);
            in = new BufferedReader(new InputStreamReader(pro.getInputStream()));
            while ((line = in.readLine()) != null) {
                // A package that cannot be found is skipped without ending the loop.
                try {
                    // Output lines look like package:com.example.app, so stripping the prefix
                    // leaves the package name.
                    String mLine = line.replace("package:", "");
                    PackageInfo packageInfo = SimboxApp.instance.getPackageManager()
                            .getPackageInfo(mLine, 256);
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                        resp.add(appName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any other failure stops reading, but the names gathered so far are still returned.
            Timber.e("runCommand,e=" + e);
            Timber.e("InstallPackageInfo:该手机不支持获取应用列表");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (pro != null) {
                pro.destroy();
            }
        }

        return resp;
    }
}
