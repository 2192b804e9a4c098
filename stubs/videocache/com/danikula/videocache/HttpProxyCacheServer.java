// A small replacement for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, not served):
// a media URL plays from a cached copy once one has been fetched; the first play streams the URL itself
// while a background thread stores it in <cacheDir>/video-cache.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final Set<String> loading = new HashSet<>();

    public HttpProxyCacheServer(Context context) {
        cacheRoot = new File(context.getCacheDir(), "video-cache");
    }

    /** The cached file's Uri when the whole file is cached, else the URL itself (and caching starts). */
    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File cached = cacheFile(url);
        if (cached.exists()) {
            return Uri.fromFile(cached).toString();
        }
        startCaching(url, cached);
        return url;
    }

    public boolean isCached(String url) {
        return url != null && cacheFile(url).exists();
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, Integer.toHexString(url.hashCode()) + "_" + url.length());
    }

    private void startCaching(final String url, final File target) {
        synchronized (loading) {
            if (!loading.add(url)) return;
        }
        new Thread(() -> {
            File part = new File(target.getPath() + ".download");
            try {
                cacheRoot.mkdirs();
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                }
                part.renameTo(target);
            } catch (Exception e) {
                part.delete();
            } finally {
                synchronized (loading) {
                    loading.remove(url);
                }
            }
        }, "video-cache").start();
    }
}
