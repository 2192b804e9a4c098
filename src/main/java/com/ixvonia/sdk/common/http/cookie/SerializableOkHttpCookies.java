/*
 * Makes an OkHttp Cookie serializable by writing its fields by hand, since the Cookie itself is
 * held only in transient fields. writeObject writes the current cookie field by field, and
 * readObject rebuilds a Cookie from those values into clientCookies, which getCookies then prefers
 * over the cookie passed to the constructor.
 */
package com.ixvonia.sdk.common.http.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {
    /**
     * After deserialization this field is null, because transient fields are not restored and the
     * constructor does not run.
     */
    private transient final Cookie cookies;
    private transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    /**
     * Returns the rebuilt cookie once readObject has run, otherwise the constructor's cookie.
     */
    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        if (clientCookies != null) {
            bestCookies = clientCookies;
        }
        return bestCookies;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        Cookie cookies = getCookies();
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Values must be read in the order writeObject writes them: name, value, expiry, domain,
        // path, then the secure, httpOnly and hostOnly flags.
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value)
                .expiresAt(expiresAt);
        // hostOnlyDomain restores the host-only flag, while domain makes the cookie match
        // subdomains as well.
        builder = hostOnly ? builder.hostOnlyDomain(domain): builder.domain(domain);
        builder = builder.path(path);
        // secure and httpOnly take no argument, so each is applied only when its flag was true.
        builder = secure ? builder.secure(): builder;
        builder = httpOnly ? builder.httpOnly(): builder;
        clientCookies = builder.build();
    }
}
