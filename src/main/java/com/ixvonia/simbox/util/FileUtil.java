/*
 * Reads small config values from fixed device paths, copies files and folders, lists files newest
 * first, and loads text or JSON from the app's assets. getFactoryMode and getFirstSimChannel each
 * check their path with a matching existence helper, then parse the single line returned by
 * getFileInfo. getFileSort gathers files recursively through getFiles and sorts them by
 * modification time, newest first; getLinPhoneLogFile sorts a filtered, non-recursive listing the
 * same way. The two static ints hold the last parsed factory mode and channel, and the asset
 * readers need SimboxApp.instance to be set.
 */
package com.ixvonia.simbox.util;

import android.content.res.AssetManager;

import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.simbox.SimboxApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {
    /**
     * Last value parsed from the channel file; written only by getFirstSimChannel, which also
     * returns it.
     */
    private static int channel;
    private static int isFctMode;

    /**
     * Returns the integer in the factory-mode file and caches it in isFctMode, or returns 0 when
     * the file is absent. There is no catch here, so a NumberFormatException from parseInt reaches
     * the caller.
     */
    public static int getFactoryMode() {
        if (ftmFileIsExists()) {
            isFctMode = Integer.parseInt(getFileInfo("/data/ucloud/config/ucftm"));
            return isFctMode;
        }
        return 0;
    }

    /**
     * Any exception while parsing, such as a file holding "abc", yields 0, which is the same
     * result as a missing file, so callers cannot tell the two cases apart.
     */
    public static int getFirstSimChannel() {
        if (channelFileIsExists()) {
            try {
                channel = Integer.parseInt(getFileInfo("/data/ucloud/intm/channel"));
                Timber.d("SIM_CHANNEL getFirstSimChannel channel = " + channel);
                return channel;
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Does one read of at most 128 chars, trims it and keeps the text before the first newline;
     * for example "  3\n7\n" becomes "3". Returns null when the file is missing, has length 0, or
     * the read fails.
     */
    public static String getFileInfo(String fileName) {
        File file = new File(fileName);
        char[] tempchars = new char[128];
        int charCount = 0;
        String result = null;
        if (file.exists() && 0 != file.length()) {
            FileReader fr = null;
            try {
                fr = new FileReader(fileName);
                // Only this one read call is made, so content past 128 chars, or past what this
                // call returns, is dropped. If read returns -1, the String constructor throws
                // IndexOutOfBoundsException, which is caught below, and result stays null.
                charCount = fr.read(tempchars);
                result = new String(tempchars, 0, charCount).trim();
                result = result.split("\n")[0];
            } catch (IOException | IndexOutOfBoundsException e) {
                e.printStackTrace();
            } finally {
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Checks existence only; the content is not validated until getFileInfo and parseInt run.
     */
    public static boolean ftmFileIsExists() {
        boolean result = false;
        try {
            File file = new File("/data/ucloud/config/ucftm");
            if (file.exists()) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    public static boolean channelFileIsExists() {
        boolean result = false;
        try {
            File file = new File("/data/ucloud/intm/channel");
            if (file.exists()) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }


    //复制文件
    public static void copyFile(String sourceFile, String targetFile) {
        // Copies the source byte for byte, creating or overwriting targetFile, and does nothing if
        // the source is missing. The running byte total is printed to stdout after each chunk. Any
        // failure, such as a missing target directory, is printed and swallowed, so callers get no
        // signal of success.
        try {
            File file = new File(sourceFile);
            int byteRead = 0; // 读取的字节数
            int byteSum = 0;
            if (file.exists()) {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    inputStream = new FileInputStream(sourceFile);
                    fileOutputStream = new FileOutputStream(targetFile);
                    //读写文件
                    byte[] buffer = new byte[1444];
                    while ((byteRead = inputStream.read(buffer)) != -1) {
                        byteSum += byteRead;
                        System.out.println(byteSum);
                        fileOutputStream.write(buffer, 0, byteRead);
                    }
                } finally {
                    // The nested finally blocks close the input stream even if closing the output
                    // stream throws.
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    //从一个文件夹复制到另一个文件夹
    public void copyFolder(String sourceFolder, String targetFolder) {
        // Recursively copies every entry of sourceFolder into targetFolder, creating target
        // directories as it goes. Files are copied in 5 KB chunks, and subfolders recurse with
        // paths joined by "/". If sourceFolder is not a listable directory, list() returns null
        // and the resulting exception goes to the catch below. Any exception ends the whole walk
        // there and leaves a partial copy.
        try {
            new File(targetFolder).mkdirs(); // 如果文件夹不存在，则新建文件夹
            File file = null;
            String[] sourceFileList = new File(sourceFolder).list();
            for (int i = 0; i < sourceFileList.length; i++) {
                // Avoids a doubled separator when the caller already passed one at the end of the
                // path.
                if (sourceFolder.endsWith(File.separator)) {
                    file = new File(sourceFolder + sourceFileList[i]);
                } else {
                    file = new File(sourceFolder + File.separator + sourceFileList[i]);
                }
                if (file.isFile()) {
                    int byteRead = 0;
                    //读写文件
                    FileInputStream inputStream = new FileInputStream(file);
                    FileOutputStream fileOutputStream = new FileOutputStream(targetFolder + "/" + file.getName());
                    byte[] buffer = new byte[1024 * 5];
                    while ((byteRead = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, byteRead);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    inputStream.close();
                }
                //如果是子文件夹
                if (file.isDirectory()) {
                    copyFolder(sourceFolder + "/" + sourceFileList[i], targetFolder + "/" + sourceFileList[i]);
                }
            }
        } catch (Exception e) {
            System.out.println("复制整个文件夹内容操作出错");
            e.printStackTrace();
        }
    }


    /**
     * @title: 获取已排序 由新开始
     */
    public static List<File> getFileSort(String path) {
        // Collects every regular file under path, then sorts them by lastModified in descending
        // order, so index 0 is the newest. For example, times 100, 300 and 200 sort to 300, 200,
        // 100. Equal times compare as 0 and keep their original order, because Collections.sort is
        // stable.
        List<File> list = getFiles(path, new ArrayList<File>());

        if (list != null && list.size() > 0) {

            Collections.sort(list, new Comparator<File>() {
                public int compare(File file, File newFile) {
                    if (file.lastModified() < newFile.lastModified()) {
                        return 1;
                    } else if (file.lastModified() == newFile.lastModified()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });

        }

        return list;
    }

    /**
     * Depth-first walk that appends non-directory entries to the caller's list and returns that
     * same list. A path that is not a directory adds nothing.
     */
    public static List<File> getFiles(String realpath, List<File> files) {
        File realFile = new File(realpath);
        if (realFile.isDirectory()) {
            File[] subfiles = realFile.listFiles();
            for (File file : subfiles) {
                if (file.isDirectory()) {
                    getFiles(file.getAbsolutePath(), files);
                } else {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /****
     * 读取对应的assets 下面的对应的文件
     * ****/
    public static String parserAssetJs(String name) {
        // Reads an asset into a UTF-8 string, using available() to size the buffer and doing a
        // single read. Returns null on IOException, for example when no asset has that name.
        AssetManager asset = SimboxApp.instance.getAssets();
        try {
            InputStream inputStream = asset.open(name);
            int size = inputStream.available(); //读取资源文件的长度
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取log文件个数
     */
    public static int getLogFileNum() {
        // 得到log的文件目录
        String logPath = DeviceUtil.getStoragePath(SimboxApp.instance);
        // 过滤出log文件
        File fatherPath = new File(logPath);
        // Counts only plain files directly in the storage directory whose names end in ".log";
        // subdirectories are not searched.
        File[] fileList = fatherPath.listFiles();
        int count = 0;
        for (int i = 0; i < fileList.length; i++) {
            File file = fileList[i];
            String fileName = file.getName();
            if (!file.isDirectory() && (file.isFile() & fileName.endsWith(".log"))) {
                count++;
            }
        }
        return count;
    }

    // 读取linphone文件
    public static List<File> getLinPhoneLogFile() {
        //得到log的文件目录
        List<File> fileList = new ArrayList<>();
        // Keeps files in the app's files directory that are named linphone*.log, end in .json, or
        // are named .linphonerc, then sorts them newest first like getFileSort. Returns an empty
        // list when the directory is missing or cannot be listed.
        String logPath = SimboxApp.instance.getFilesDir().getAbsolutePath();
        File fatherPath = new File(logPath);
        File[] files = fatherPath.listFiles();
        if (fatherPath.exists() && files != null) {
            int size = files.length;
            int i = 0;
            for (; i < size; i++) {
                File file = files[i];
                String fileName = file.getName();
                if (!file.isDirectory()) {
                    // The non-short-circuit & evaluates every check, but the result is the same as
                    // with &&.
                    if ((file.isFile() & fileName.startsWith("linphone") & fileName.endsWith(".log"))) {
                        fileList.add(file);
                    } else if (file.isFile() & fileName.endsWith(".json")) {
                        fileList.add(file);
                    } else if (fileName.equals(".linphonerc")) {
                        fileList.add(file);
                    }
                }
            }
            Collections.sort(fileList, new Comparator<File>() {
                public int compare(File file, File newFile) {
                    if (file.lastModified() < newFile.lastModified()) {
                        return 1;
                    } else if (file.lastModified() == newFile.lastModified()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }
        return fileList;
    }

    /**
     * Joins all lines of the asset without newlines and parses the result as a JSONObject, logging
     * the raw text at debug level first. Returns null if the asset cannot be opened or the text is
     * not a JSON object. The reader is closed in the finally block in every case.
     */
    public static JSONObject getLocalJsonFile(String fileName) {
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        String line = null;
        try {
            AssetManager assetManager = SimboxApp.instance.getAssets();
            reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            Timber.d("getLocalJsonFile stringBuilder = " + stringBuilder.toString());
            return new JSONObject(stringBuilder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
