/*
 * Writes files into zip archives and extracts zip archives onto disk with java.util.zip streams.
 * The archive-building methods open a ZipOutputStream on the target path and pass it to
 * zipFileOrDirectory or zipSingle. Those helpers add one entry per regular file, named by the
 * file's own name plus an optional prefix, and leave closing the stream to the caller. Extraction
 * reads entries in order, rejects any entry whose canonical path leaves the target directory,
 * creates parent folders, then copies the bytes. zip, zipDir and unZipFile print failures and
 * return false or nothing, while the zipFiles overloads propagate IOException.
 */
package com.ixvonia.simbox.util;

import com.ixvonia.sdk.common.utils.Timber;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * @Description Zip压缩解压工具类
 */
public class ZipUtils {
    private static final String TAG = "ZipUtils";
    /**
     * 2097152 is 2 × 1024 × 1024 bytes; only unZipFile uses it, as its copy buffer.
     */
    private static final int BUFF_SIZE = 2097152; // 2M


    //只压缩单个文件，目录直接返回false
    public static boolean zipFileOrDirectory(ZipOutputStream zipOut, File file, String parentName){
        // Declared outside the try so the finally block can close it even when reading or writing
        // fails.
        FileInputStream in = null;
        try {
            // Directories are never descended into; the else branch returns false without writing
            // an entry.
            if (!file.isDirectory()) {//如果是文件
                byte[] buffer = new byte[4096];
                //文件的输入流
                in = new FileInputStream(file);
                //创建压缩条目
                ZipEntry entry = new ZipEntry(parentName + file.getName());
                //将此条目放入outputstream
                zipOut.putNextEntry(entry);

                // read returns how many bytes it filled, or -1 at end of file, and only that many
                // are written; a 4196-byte file writes 4096, then 100.
                int offset = 0;
                while ((offset = in.read(buffer)) != -1) {
                    zipOut.write(buffer, 0, offset);
                }
                // Closing the entry finishes its data so the caller can put the next entry on the
                // same stream, which stays open.
                zipOut.closeEntry();
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure, a missing file included, yields false.
            return false;
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * @param sourcePath 要进行压缩的文件路径，不是文件时返回false
     * @param zipPath 要生成的zip文件路径
     */
    public static boolean zip(String sourcePath, String zipPath){
        ZipOutputStream zipOut = null;
        try {
            File zipFile = new File(zipPath);
            File sourceFile = new File(sourcePath);
            zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
            // Only a regular file is zipped; for a directory or a missing path nothing is added
            // and the method falls through to return false.
            if(sourceFile.isFile()){
                // The result is decided here, but the finally block still closes zipOut first,
                // which completes the archive.
                return zipFileOrDirectory(zipOut, sourceFile, "");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if(null != zipOut){
                    zipOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Zips one file, or only the top-level regular files of a directory, under their bare names;
     * subfolders are skipped because zipFileOrDirectory returns false for them, and that result is
     * ignored.
     */
    public static void zipDir(String sourceDir, String zipPath) {
        ZipOutputStream zipOut = null;
        try{

            File zipFile = new File(zipPath);
            File sourceFile = new File(sourceDir);
            zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
            if(sourceFile.isFile()){
                zipFileOrDirectory(zipOut, sourceFile, "");
            }else{//文件夹，只压缩第一层的文件
                File [] files = sourceFile.listFiles();
                // listFiles gives null when the path is not a readable directory, for example a
                // missing path, and the null check then makes the loop do nothing.
                for(int i = 0; files != null && i < files.length; i++){
                    zipFileOrDirectory(zipOut, files[i],"");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(null != zipOut){
                    zipOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks a directory tree recursively and adds each regular file under its own name only, so
     * files from nested folders all land at the archive root. A path that does not exist adds
     * nothing.
     */
    private static void zipSingle(ZipOutputStream zipOut, File file) throws IOException {
        byte[] buffer = new byte[1024];
        int readLength = 0;

        if (file.exists()) {
            if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                for (int i = 0; childFiles != null && i < childFiles.length; i++) {
                    zipSingle(zipOut, childFiles[i]);
                }
            } else {
                // Opened before the try, so the finally only closes a stream that was actually
                // opened; an IOException still reaches the caller once it is closed.
                FileInputStream fi = new FileInputStream(file);
                try {
                    zipOut.putNextEntry(new ZipEntry(file.getName()));
                    while ((readLength = fi.read(buffer)) > 0) {
                        zipOut.write(buffer, 0, readLength);
                    }
                    zipOut.closeEntry();
                } finally {
                    fi.close();
                }
            }
        }

    }

    /** Zips the given files into zipFile (kept sources); true when the archive was written. */
    public static boolean zipFiles(java.util.Collection<File> files, File zipFile) throws IOException {
        // Converts the files to path strings to reuse the list overload with isDel false, so the
        // sources are kept.
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getPath());
        zipFiles(paths, zipFile.getPath(), false);
        // Success is judged only by whether the archive exists as a regular file afterwards; write
        // errors arrive as exceptions instead.
        return zipFile.isFile();
    }

    public static void zipFiles(ArrayList<String> filePath, String zipPath, boolean isDel) throws IOException {
        File zipFile = new File(zipPath);
        // If this stream cannot be created, the exception propagates with nothing yet to close.
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipFile));

        try {
            for (String path : filePath) {
                File file = new File(path);
                zipSingle(zipOut, file);
                // Each source is deleted right after it is zipped, so an exception partway leaves
                // the earlier sources deleted and the later ones untouched.
                if (isDel) {
                    file.delete();
                }
            }
        } finally {
            zipOut.close();
        }
    }

    public static boolean unZipFile(String unZipDir, String zipPath) {
        // Makes sure the target directory exists and ends in '/', so entry names can be appended
        // by plain string concatenation below.
        unZipDir = createSeparator(unZipDir);
        BufferedInputStream bufferedInputStream;
        BufferedOutputStream bufferedOutputStream = null;
        ZipInputStream zipInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(zipPath));
            zipInputStream = new ZipInputStream(bufferedInputStream);
            ZipEntry zipEntry;
            byte[] buffer = new byte[BUFF_SIZE];
            int count;
            // getNextEntry moves the stream to the next entry's data, so the read loop below gets
            // -1 at the end of that entry, not of the archive.
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String ze_name = zipEntry.getName();
                Timber.e(TAG, "ze.getName() = " + ze_name);
                // Rejects names such as ../x that resolve outside unZipDir; the first one aborts
                // extraction through the catch, returning false and keeping the files already
                // written.
                if (!isInsideDir(unZipDir, ze_name)) {
                    throw new IOException("Entry is outside of the target dir: " + ze_name);
                }
                // Parent folders are created first because FileOutputStream fails when the file's
                // directory is missing.
                createSubFolders(ze_name, unZipDir);
                if (zipEntry.isDirectory()) {
                    File f = new File(unZipDir + ze_name);
                    f.mkdirs();
                } else {
                    Timber.e(TAG, "unzip file = " + unZipDir + ze_name);
                    // A fresh stream is opened for each file entry; the field keeps the latest one
                    // so the finally can close it if copying fails.
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(unZipDir + ze_name));
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        bufferedOutputStream.write(buffer, 0, count);
                    }
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (zipInputStream != null) {
                    try {
                        // Closing the entry is tried on its own so that a failure there still lets
                        // the stream itself close.
                        zipInputStream.closeEntry();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    zipInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, which resolve '..' segments: with base /data/out, the entry
     * a/../../x gives /data/x and fails both tests. The added separator stops a sibling such as
     * /data/out2 from passing as a prefix match of /data/out.
     */
    private static boolean isInsideDir(String unZipDir, String ze_name) throws IOException {
        String base = new File(unZipDir).getCanonicalPath();
        String target = new File(unZipDir + ze_name).getCanonicalPath();
        return target.equals(base) || target.startsWith(base + File.separator);
    }

    /**
     * Creates each folder on the entry's path except the last segment, one level at a time:
     * a/b/c.txt makes a/ and then a/b/. split drops trailing empty strings, so the directory entry
     * a/b/ makes only a/, and unZipFile's mkdirs makes a/b.
     */
    private static void createSubFolders(String ze_name, String unZipDir) {
        String[] dirs = ze_name.split("/");
        if (dirs.length <= 1) {
            return;
        }

        for (int i = 0; i < dirs.length - 1; i++) {
            // Only the local copy of unZipDir grows; the caller's string is unchanged.
            unZipDir += (dirs[i] + "/");
            File f = new File(unZipDir);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
    }

    /**
     * Also creates the directory if it is missing. Only '/' is checked, so a path ending in
     * another separator still gets '/' appended.
     */
    private static String createSeparator(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }

        if (path.endsWith("/")) {
            return path;
        } else {
            return (path + "/");
        }
    }


}
