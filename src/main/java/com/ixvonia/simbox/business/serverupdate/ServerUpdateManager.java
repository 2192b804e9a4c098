/*
 * Keeps a per-user map of server-supplied parameters and applies them as custom headers to SIP
 * calls, proxy configs, chat messages and HTTP requests. saveParam merges new entries into the
 * cached map, writes the whole map as JSON to preferences under a key built from the current user
 * id, and passes the new entries to the shared HTTP client. getData serves the cached map, loading
 * it from preferences when it is empty, and every header method reads through it. Both saveParam
 * and getData call currentParamKey first, so a change of user drops the cache before it is read or
 * written.
 */
package com.ixvonia.simbox.business.serverupdate;

import android.text.TextUtils;

import com.ixvonia.sdk.UKSDKManager;
import com.ixvonia.sdk.common.utils.Timber;
import com.ixvonia.sdk.http.HttpClient;
import com.ixvonia.simbox.business.util.SPUtils;
import com.ixvonia.simbox.util.JSonUtil;
import com.ixvonia.simbox.util.SipPhoneUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Request;

import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneProxyConfig;

public class ServerUpdateManager {
    private static ServerUpdateManager instance;
    /**
     * Suffix joined to the current user id on each use, so each user's parameters stay under a
     * separate preference key.
     */
    private static final String SERVER_UPDATE_PARAM_KEY = "_SERVER_UPDATE_PARAM_KEY";
    /**
     * In-memory cache of the parameters for the user held in paramUserKey; it is replaced with an
     * empty map whenever that user changes.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * Key the cache was last built for; it is null until the first currentParamKey call, so that
     * first call always starts a fresh cache.
     */
    private String paramUserKey;
    private ServerUpdateManager() {}

    /**
     * Builds the preference key from the current user id and, when it differs from the last one,
     * swaps in an empty cache so one user's cached values are not served for another. Example:
     * user 42 gives 42_SERVER_UPDATE_PARAM_KEY; a later call as user 7 gives a new key and clears
     * param, so the next getData reloads from user 7's entry.
     */
    private String currentParamKey() {
        String key = UKSDKManager.INSTANCE.getUserManager().getUserInfo().getUserId() + SERVER_UPDATE_PARAM_KEY;
        if (!key.equals(paramUserKey)) {
            paramUserKey = key;
            param = new HashMap<>();
        }
        return key;
    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static ServerUpdateManager getInstance() {
        if (instance == null) {
            synchronized (ServerUpdateManager.class) {
                if (instance == null) {
                    instance = new ServerUpdateManager();
                }
            }
        }
        return instance;
    }

    public void saveParam(Map<String, String> paramData) {
        // Null or empty input does nothing: nothing is stored, no headers are sent and no
        // registration runs.
        if (paramData != null && !paramData.isEmpty()) {
            String key = currentParamKey();
            if (param == null) {
                param = new HashMap<>();
            }
            // Merges over the cached map, so a key already present takes the new value. Stored
            // entries that getData has not yet loaded are not read here, so the JSON written next
            // holds only the cached map plus paramData.
            param.putAll(paramData);
            String newDataJson = JSonUtil.toJsonString(param);
            SPUtils.INSTANCE.put(key, newDataJson);
            // Only the entries just passed in go to the HTTP client, not the whole merged map.
            HttpClient.INSTANCE.addHeader(paramData);
            Timber.d("ServerUpdateManager , paramData = " + paramData);
            SipPhoneUtil.addConfigAndRegisters();
        }
    }

    /**
     * Returns the live cached map, not a copy, so a caller's changes alter what later header calls
     * send. When the cache is empty it is refilled from the stored JSON. If that yields nothing,
     * the map stays empty and the load is tried again on the next call.
     */
    public Map<String,String> getData() {
        String key = currentParamKey();
        if (param == null || param.isEmpty()) {
            param = new HashMap<>();
            String localData = SPUtils.INSTANCE.getString(key,"");
            Map data = JSonUtil.jsonToMaps(localData);
            if (data != null && !data.isEmpty()) {
                param.putAll(data);
            }
        }
        return param;
    }

    /**
     * 添加自定义header到LinPhoneCallParam
     */
    public void addCustomHeaderToLinPhoneCallParam(LinphoneCallParams params) {
        Timber.d("ServerUpdateManager", "addCustomHeaderToLinPhoneCallParam");
        // A null params object is ignored, and any exception while reading or adding headers is
        // caught and logged so it does not reach the caller.
        if (params != null) {
            try {
                Map<String, String> data = getData();
                if (data != null && !data.isEmpty()) {
                    for (Iterator<String> it = data.keySet().iterator(); it != null && it.hasNext(); ) {
                        String key = it.next();
                        String value = data.get(key);
                        // Pairs with a null or empty key or value are skipped; the same filter is
                        // used for every header target below.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            params.addCustomHeader(key, value);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Timber.d("ServerUpdateManager", "addCustomHeaderToLinPhoneCallParam" + e.getMessage());
            }
        }
    }

    /**
     * 添加自定义header到LinPhoneProxyConfig
     *
     * @param config Linphone 代理配置类的具体实现
     *
     */
    public void addCustomHeaderToLinPhoneProxyConfig(LinphoneProxyConfig config) {
        Timber.d("ServerUpdateManager", "addCustomHeaderToLinPhoneProxyConfig");
        // Same reading and filtering as for call params, but each pair is set on the proxy config
        // with setCustomHeader rather than added.
        if (config != null) {
            try {
                Map<String, String> data = getData();
                if (data != null && !data.isEmpty()) {
                    for (Iterator<String> it = data.keySet().iterator(); it != null && it.hasNext(); ) {
                        String key = it.next();
                        String value = data.get(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            config.setCustomHeader(key, value);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Timber.d("ServerUpdateManager", "addCustomHeaderToLinPhoneProxyConfig" + e.getMessage());
            }
        }
    }

    /**
     * 添加自定义header到LinPhoneChatMessage
     */
    public void addCustomHeaderToLinPhoneChatMessage(LinphoneChatMessage chatMessage) {
        Timber.d("ServerUpdateManager", "addCustomHeaderToLinPhoneChatMessage");
        // Chat messages get the same non-empty pairs through addCustomHeader; a null message is
        // ignored.
        if (chatMessage != null) {
            try {
                Map<String, String> data = getData();
                if (data != null && !data.isEmpty()) {
                    for (Iterator<String> it = data.keySet().iterator(); it != null && it.hasNext(); ) {
                        String key = it.next();
                        String value = data.get(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            chatMessage.addCustomHeader(key, value);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Timber.d("ServerUpdateManager", "addCustomHeaderToLinPhoneChatMessage" + e.getMessage());
            }
        }
    }


    /**
     * 添加自定义http header
     */
    public void addCustomHeaderHttpHeader(Request.Builder builder) {
        Timber.d("ServerUpdateManager", "addCustomHeaderHttpHeader");
        if (builder != null) {
            try {
                Map<String, String> data = getData();
                if (data != null && !data.isEmpty()) {
                    Iterator<String> it = data.keySet().iterator();
                    while (it != null && it.hasNext()) {
                        String name = it.next();
                        String value = data.get(name);
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                            // OkHttp's addHeader appends, so a header of the same name already on
                            // the builder is kept alongside this one.
                            builder.addHeader(name, value);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Timber.d("ServerUpdateManager", "addCustomHeaderHttpHeader" + e.getMessage());
            }
        }
    }

    /**
     * 添加http自定义header
     *
     */
    public void addHttpCustomHeaderHttpHeader() {
        Timber.d("ServerUpdateManager,addHttpCustomHeaderHttpHeader");
        try {
            Map<String, String> data = getData();
            // Unlike saveParam, this passes the whole cached map to the shared HTTP client, with
            // no filtering of empty keys or values.
            HttpClient.INSTANCE.addHeader(data);
        } catch (Exception e) {
            e.printStackTrace();
            Timber.d("ServerUpdateManager", "addCustomHeaderHttpHeader" + e.getMessage());
        }
    }
}
