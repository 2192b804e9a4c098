package com.ixvonia.simbox.util;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** File look-ups and housekeeping by path. */
public final class FileUtils {

    private FileUtils() {
    }

    public static File getFileByPath(String path) {
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    public static boolean isFileExists(String path) {
        return isFileExists(getFileByPath(path));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean createOrExistsDir(String path) {
        File dir = getFileByPath(path);
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /** Deletes the old file if any, makes the parent dirs, and creates an empty file. */
    public static boolean createFileByDeleteOldFile(String path) {
        File file = getFileByPath(path);
        if (file == null) return false;
        if (file.exists() && !file.delete()) return false;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Deletes a file, or a directory with everything in it. True if nothing is left. */
    public static boolean delete(String path) {
        return delete(getFileByPath(path));
    }

    public static boolean delete(File file) {
        if (file == null) return false;
        if (!file.exists()) return true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!delete(child)) return false;
                }
            }
        }
        return file.delete();
    }

    public static long getFileLength(String path) {
        File file = getFileByPath(path);
        return file != null && file.isFile() ? file.length() : -1;
    }

    /** Size as text, e.g. "1.25MB"; "" when the file does not exist. */
    public static String getFileSize(String path) {
        long len = getFileLength(path);
        if (len < 0) return "";
        if (len < 1024) return len + "B";
        if (len < 1024L * 1024) return String.format(Locale.getDefault(), "%.2fKB", len / 1024.0);
        if (len < 1024L * 1024 * 1024) return String.format(Locale.getDefault(), "%.2fMB", len / 1048576.0);
        return String.format(Locale.getDefault(), "%.2fGB", len / 1073741824.0);
    }

    /** Files of the directory and its sub-directories that the filter accepts. */
    public static List<File> listFilesInDirWithFilter(String dirPath, FileFilter filter) {
        List<File> list = new ArrayList<>();
        File dir = getFileByPath(dirPath);
        if (dir == null || !dir.isDirectory()) return list;
        File[] files = dir.listFiles();
        if (files == null) return list;
        for (File file : files) {
            if (filter.accept(file)) list.add(file);
            if (file.isDirectory()) list.addAll(listFilesInDirWithFilter(file.getAbsolutePath(), filter));
        }
        return list;
    }
}
