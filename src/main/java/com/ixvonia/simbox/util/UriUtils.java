package com.ixvonia.simbox.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Between files and Uris. */
public final class UriUtils {

    private UriUtils() {
    }

    /** A content Uri through the app's FileProvider ("<package>.fileprovider"), else a file Uri. */
    public static Uri file2Uri(File file) {
        if (file == null) return null;
        Context app = Utils.getApp();
        try {
            return FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            return Uri.fromFile(file);
        }
    }

    /**
     * The file behind a Uri: a file Uri directly; a content Uri through its DATA column, or else
     * copied into the cache directory. Null when neither works.
     */
    public static File uri2File(Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath() == null ? null : new File(uri.getPath());
        }
        Context app = Utils.getApp();
        try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                String path = c.getString(0);
                if (path != null && new File(path).exists()) return new File(path);
            }
        } catch (RuntimeException ignored) {
        }
        String name = uri.getLastPathSegment() == null ? "uri_file" : new File(uri.getLastPathSegment()).getName();
        File out = new File(app.getCacheDir(), name);
        try (InputStream in = app.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
