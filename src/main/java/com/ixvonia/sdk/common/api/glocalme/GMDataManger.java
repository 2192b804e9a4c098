/*
 * Keeps login and session values in the Hawk key-value store under fixed string keys, so they
 * outlive the process and can be read anywhere through one shared instance. Getters fall back to a
 * default when a key is absent: an empty string, false, or a new empty object. Setting the access
 * token or language also makes GMClient rebuild its HTTP service. Hawk has to be initialised
 * first, which GMClient.initService does.
 */
package com.ixvonia.sdk.common.api.glocalme;

import com.orhanobut.hawk.Hawk;
import com.ixvonia.sdk.common.appmodol.glocalme.TerminalActivationVo;
import com.ixvonia.sdk.common.appmodol.glocalme.UserInfo;

public class GMDataManger {
    /**
     * Storage keys; renaming one orphans any value already saved under the old name.
     */
    private static final String ACCESSTOKEN = "accessToken";
    private static final String LANGTYPE = "langType";
    private static final String USERINFO = "userInfo";
    private static final String ISLOGIN = "isLogin";
    private static final String REGISTER_COUNTRY = "registerCountry";
    private static final String TERMINAL_ACTIVATIONVO = "terminalActivationVo";
    private static final String PAYPAL_CURRENCYVO = "paypalCurrencyVo";
    private static final String USERID = "userId";
    private static final String UPDATE_FILE_INFO = "updateFileInfo";

    private static volatile GMDataManger singleton;

    private GMDataManger() {
    }

    public static GMDataManger getInstance() {
        if (singleton == null) {
            synchronized (GMDataManger.class) {
                if (singleton == null) {
                    singleton = new GMDataManger();
                }
            }
        }
        return singleton;
    }

    public String getUserId() {
        return Hawk.get(USERID, "");
    }

    public void setUserId(String userId) {
        Hawk.put(USERID, userId);
    }

    public void setAccessToken(String accessToken) {
        Hawk.put(ACCESSTOKEN, accessToken);
        // Runs after the put because the rebuild reads the token back from Hawk, not from this
        // argument.
        GMClient.getInstance().updateAccessToken(accessToken);
    }

    public void setLangType(String langType) {
        Hawk.put(LANGTYPE, langType);
        GMClient.getInstance().updateLangType(langType);
    }

    public String getAccessToken() {
        return Hawk.get(ACCESSTOKEN, "");
    }

    public String getLangType() {
        return Hawk.get(LANGTYPE, "");
    }

    public UserInfo getUserInfo() {
        // When nothing is stored this returns a fresh empty UserInfo rather than null.
        return Hawk.get(USERINFO, new UserInfo());
    }

    public void setUserInfo(UserInfo userInfo) {
        Hawk.put(USERINFO, userInfo);
    }

    public boolean isLogin() {
        return Hawk.get(ISLOGIN, false);
    }

    public void setLogin(boolean login) {
        Hawk.put(ISLOGIN, login);
    }

    public String getRegisterCountry() {
        return Hawk.get(REGISTER_COUNTRY, "");
    }

    public void setRegisterCountry(String registerCountry) {
        Hawk.put(REGISTER_COUNTRY, registerCountry);
    }

    public TerminalActivationVo getTerminalActivationVo(){
        return Hawk.get(TERMINAL_ACTIVATIONVO, new TerminalActivationVo());
    }

    public void setTerminalActivationVo(TerminalActivationVo terminalActivationVo){
        Hawk.put(TERMINAL_ACTIVATIONVO, terminalActivationVo);
    }


}
