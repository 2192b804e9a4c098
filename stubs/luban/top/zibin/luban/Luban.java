// A small replacement for Luban (top.zibin.luban): recompresses an image file to a smaller JPEG in the
// app's (external, where there is one) cache, on a background thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Luban {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final String CACHE_DIR = "luban_disk_cache";
    private static final int QUALITY = 60;

    private final Context context;
    private File source;
    private int ignoreByKb = 100;
    private OnCompressListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.source = file;
        return this;
    }

    /** Files of at most this many kilobytes are passed on as they are. */
    public Luban ignoreBy(int sizeKb) {
        this.ignoreByKb = sizeKb;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the work; onStart runs first, then onSuccess with the (new or original) file, or onError. */
    public void launch() {
        final OnCompressListener l = listener;
        final File file = source;
        post(() -> { if (l != null) l.onStart(); });
        EXECUTOR.execute(() -> {
            try {
                File result = compress(file);
                post(() -> { if (l != null) l.onSuccess(result); });
            } catch (Throwable e) {
                post(() -> { if (l != null) l.onError(e); });
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    File compress(File file) throws IOException {
        if (file == null || !file.exists()) {
            throw new IOException("Image file not found: " + file);
        }
        if (file.length() <= ignoreByKb * 1024L) {
            return file;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image: " + file);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + file);
        }
        // like Luban, the external cache when there is one: callers look for the result there
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, CACHE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos)) {
                throw new IOException("Cannot write " + out);
            }
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    /** Sample size from the aspect and the longer side, aiming at about 1280 px (long strips by their width). */
    static int sampleSize(int width, int height) {
        int shortSide = Math.min(width, height);
        int longSide = Math.max(width, height);
        double ratio = (double) shortSide / longSide;
        if (ratio > 0.5625) {
            if (longSide < 1664) return 1;
            if (longSide < 4990) return 2;
            if (longSide < 10240) return 4;
            return Math.max(1, longSide / 1280);
        } else if (ratio > 0.5) {
            return Math.max(1, longSide / 1280);
        } else {
            return Math.max(1, (int) Math.ceil(longSide / (1280.0 / ratio)));
        }
    }
}
