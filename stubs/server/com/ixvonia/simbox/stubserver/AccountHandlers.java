// Stand-in server: accounts (captcha, SMS code, register, login, reset password, logout).
package com.ixvonia.simbox.stubserver;

import com.ixvonia.simbox.stubserver.StubServer.Fail;

import java.util.LinkedHashMap;
import java.util.Map;

/** Account endpoints of the BSS and VoIP hosts. */
final class AccountHandlers {
    private AccountHandlers() {
    }

    /** A 24x24 grey PNG: the captcha picture (its code is printed to the server log). */
    private static final String CAPTCHA_PNG = "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAAAAADFHGIkAAAAE0lEQVR4nGPYgAMwjEqMSpAvAQAtiIwQmdcsuwAAAABJRU5ErkJggg==";

    static void register(StubServer s) {
        Store st = s.store;

        s.open("/bss/dsds/noauth/GetPicRandomCode", r -> {
            String id = st.newId();
            String code = Store.digits(4);
            st.picCodes.put(id, code);
            StubServer.log("captcha " + id + " shows " + code);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("randomBitmap", CAPTCHA_PNG);
            m.put("expireTime", 300);
            m.put("randomId", id);
            return m;
        });
        s.open("/bss/dsds/noauth/VerifyPicRandomCode", r -> {
            checkCaptcha(st, r.str("randomId"), r.str("randomCode"));
            return null;
        });

        s.open("/bss/app/noauth/GetVerificationCodeBySMS", r -> {
            String account = r.str("nationNum") + r.need("phone");
            String type = r.str("businessType");
            if (!r.str("randomId").isEmpty()) checkCaptcha(st, r.str("randomId"), r.str("randomCode"));
            Store.User u = st.userByAccount(r.str("nationNum"), r.str("phone"));
            if ("1".equals(type) && u != null) throw new Fail("01020108", "This phone number is already registered");
            if ("2".equals(type) && u == null) throw new Fail("01020108", "User does not exist");
            st.sendSmsCode(account, type);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("expireTime", String.valueOf(st.smsCodeTtlMillis / 1000));
            return m;
        });
        s.open("/bss/dsds/noauth/VerifyVerificationCodeFromDSDS", r -> {
            if (!st.checkSmsCode(r.str("nationNum") + r.str("phone"), r.str("businessType"), r.str("msgCode"))) {
                throw new Fail("01131025", "Verification code error");
            }
            return null;
        });

        s.open("/bss/app/noauth/RegisterUser", r -> {
            String cc = r.str("countryCode");
            String phone = r.need("userCode");
            String pwd = r.need("password");
            if (!st.checkSmsCode(cc + phone, "1", r.str("msgCode"))) throw new Fail("01131025", "Verification code error");
            synchronized (st) {
                if (st.userByAccount(cc, phone) != null) throw new Fail("01020108", "This phone number is already registered");
                Store.User u = new Store.User();
                u.userId = st.newId();
                u.countryCode = cc;
                u.phone = phone;
                u.passwordMd5 = pwd.toLowerCase();
                u.registerCountry = r.str("registerCountry");
                u.sipCode = "7" + Store.digits(9);
                u.sipPwd = Store.digits(8);
                st.users.put(u.userId, u);
                StubServer.log("registered +" + u.account() + " as user " + u.userId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("customerId", u.userId);
                return m;
            }
        });

        s.open("/bss/dsds/noauth/ResetPWDFromDSDS", r -> {
            Store.User u = st.userByAccount(r.str("nationNum"), r.need("phone"));
            if (u == null) throw new Fail("01020108", "User does not exist");
            if (!st.checkSmsCode(u.account(), "2", r.str("randomSMS"))) throw new Fail("01131025", "Verification code error");
            u.passwordMd5 = r.need("newPWD").toLowerCase();
            st.logoutAll(u.userId);
            return null;
        });

        s.open("/tss/usermanager/user/appLogin", r -> appLogin(st, r));

        StubServer.Handler logout = r -> {
            st.sessions.remove(r.session().token);
            StubServer.log("user " + r.session().userId + " logged out");
            return null;
        };
        s.route("/tss/tsmanager/v2/app/logout", logout);
        s.route("/tss/tsmanager/app/logout", logout);
    }

    private static void checkCaptcha(Store st, String id, String code) throws Fail {
        String want = st.picCodes.remove(id);
        if (want == null || !want.equals(code)) throw new Fail("01131040", "Picture code is incorrect");
    }

    /** Login by MD5 password, or by an SMS code (login on a new phone after 01020146). */
    private static Object appLogin(Store st, StubServer.Req r) throws Fail {
        String cc = r.str("countryCode");
        String phone = r.str("userCode");
        if (phone.isEmpty()) throw new Fail("01020108", "Missing parameter: userCode");
        Store.User u = st.userByAccount(cc, phone);
        if (u == null) throw new Fail("01020108", "User does not exist");
        String devsn = r.str("devsn").isEmpty() ? r.str("imei") : r.str("devsn");
        String msgCode = r.str("msgCode");
        if (!msgCode.isEmpty()) {
            if (!st.checkSmsCode(u.account(), "", msgCode)) throw new Fail("01131025", "Verification code error");
        } else {
            if (!r.str("password").equalsIgnoreCase(u.passwordMd5)) throw new Fail("01020202", "Wrong account or password");
            boolean auto = "true".equals(r.str("autoLogin"));
            if (!auto && !u.devsn.isEmpty() && !devsn.isEmpty() && !u.devsn.equals(devsn)) {
                throw new Fail("01020146", "This account is in use on another phone; verify it by SMS");
            }
        }
        if (!devsn.isEmpty()) u.devsn = devsn;
        if (!r.str("token").isEmpty()) {
            u.pushToken = r.str("token");
            u.pushPlatform = r.str("pushPlatform");
        }
        Store.Session session = st.login(u, devsn);
        StubServer.log("user " + u.userId + " (+" + u.account() + ") logged in, token " + session.token);

        Map<String, Object> userVO = new LinkedHashMap<>();
        userVO.put("userCode", u.account());
        userVO.put("accessToken", session.token);
        userVO.put("userId", u.userId);
        userVO.put("orgId", "1");
        userVO.put("orgCode", "SIMBOX");
        userVO.put("mvnoId", "1");
        userVO.put("mvnoCode", "GCGROUP");
        userVO.put("countryCode", u.countryCode);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userLoginVO", userVO);
        m.put("sipUserVO", SipHandlers.sipUser(u));
        m.put("fsServerInfoVOList", SipHandlers.accessNodes(r));
        return m;
    }
}
