// Stand-in server: packages, membership, balance, orders and payment. Nothing is ever paid: the lists
// of bought packages are empty, the balance is 0 and every payment or activation is refused.
package com.ixvonia.simbox.stubserver;

import com.google.gson.JsonElement;
import com.ixvonia.simbox.stubserver.StubServer.Fail;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Service (purchase) endpoints: they answer unpaid. */
final class ServiceHandlers {
    private ServiceHandlers() {
    }

    static final String UNPAID = "03210150";
    /** The account balance of every user, in cents: nothing is ever topped up. */
    static final long BALANCE = 0;

    private static Map<String, Object> emptyPage() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("currentPage", 1);
        m.put("perPageCount", 20);
        m.put("totalCount", 0);
        m.put("totalPageCount", 0);
        m.put("dataList", new ArrayList<>());
        return m;
    }

    /** GoodsVo: the SIM box service package (prices in cents). */
    private static Map<String, Object> goods(String deviceType) {
        return goods(deviceType, "1001", "SIMBOX_YEAR", "SIM box service, 1 year", "1", "2999", "3999", "365");
    }

    /** GoodsVo of one package type; prices in cents, the description in attrMap.pkDesc. */
    private static Map<String, Object> goods(String deviceType, String id, String code, String name,
                                             String packageType, String price, String originalPrice, String days) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("goodsId", id);
        g.put("goodsCode", code);
        g.put("goodsName", name);
        g.put("goodsType", "SERVICE");
        g.put("categoryCode", "SIMBOX");
        g.put("currencyType", "USD");
        g.put("goodsPrice", price);
        g.put("originalPrice", originalPrice);
        g.put("period", "1");
        g.put("periodUnit", "YEAR");
        g.put("effectiveDuration", days);
        g.put("packageType", packageType);
        g.put("deviceType", deviceType);
        Map<String, Object> attr = new LinkedHashMap<>();
        attr.put("pkDesc", name);
        g.put("attrMap", attr);
        g.put("equitiesInfoList", new ArrayList<>());
        g.put("createTime", String.valueOf(System.currentTimeMillis()));
        return g;
    }

    /** The packages on sale for a device type. */
    private static List<Map<String, Object>> goodsList(String deviceType) {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(goods(deviceType));
        if ("SIMBOX".equals(deviceType)) {
            // the member centre's packages: VIP, voice minutes and extra device slots
            list.add(goods("SIMBOX", "2001", "VIP_MONTH", "VIP, 1 month", "VIP", "999", "999", "30"));
            list.add(goods("SIMBOX", "2002", "VOICE_100", "100 voice minutes", "VOICE", "500", "600", "30"));
            list.add(goods("SIMBOX", "2003", "DEVICE_1", "One more device", "DEVICE", "1999", "1999", "365"));
        }
        return list;
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.route("/tss/usermanager/package/listGoods", r -> {
            Map<String, Object> page = emptyPage();
            List<Map<String, Object>> list = goodsList(r.str("deviceType"));
            page.put("dataList", list);
            page.put("totalCount", list.size());
            page.put("totalPageCount", 1);
            return page;
        });
        // bought packages per box: none
        s.route("/tss/usermanager/package/myGoods", r -> new ArrayList<>());
        s.route("/tss/usermanager/package/activate", r -> {
            throw new Fail(UNPAID, "No paid package to activate");
        });
        s.route("/tss/package/v2/activation", r -> {
            throw new Fail(UNPAID, "No paid package to activate");
        });
        s.route("/tss/package/v2/renew", r -> {
            throw new Fail(UNPAID, "Payment is not available");
        });

        // an order of one package at its price; a balance payment that the balance does not cover is refused
        s.route("/tss/usermanager/order/create", r -> {
            JsonElement item = r.body().get("orderItemVo");
            String goodsId = item != null && item.isJsonObject() && item.getAsJsonObject().has("goodsId")
                    ? item.getAsJsonObject().get("goodsId").getAsString() : "";
            Map<String, Object> goods = null;
            for (Map<String, Object> g : goodsList("SIMBOX")) {
                if (g.get("goodsId").equals(goodsId)) goods = g;
            }
            if (goods == null) throw new Fail("01020108", "Unknown goods: " + goodsId);
            String price = (String) goods.get("goodsPrice");
            if ("ACCOUNT_AMOUNT".equals(r.str("payMethod")) && Long.parseLong(price) > BALANCE) {
                throw new Fail(UNPAID, "Insufficient balance");
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderSN", "ORD" + st.newId());
            order.put("amount", price);
            order.put("currencyType", r.str("currencyType").isEmpty() ? "USD" : r.str("currencyType"));
            order.put("paid", false);
            st.list(r.user().userId, "orders").add(order);
            return order;
        });
        StubServer.Handler noPayment = r -> {
            throw new Fail(UNPAID, "Payment is not available");
        };
        s.open("/alipay/GetAlipayCredential", noPayment);
        s.open("/weixin/GetWeixinCredential", noPayment);
        s.open("/paypal/GetPaypalCredential", noPayment);
        s.open("/paypal/GetPaypalCurrencyType", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("currencyType", "USD");
            return m;
        });

        s.route("/bss/app/user/QueryBalanceInfo", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("balanceName", "Balance");
            m.put("balanceType", "CASH");
            m.put("accountId", r.user().userId);
            m.put("balance", String.valueOf(BALANCE));
            m.put("secondBalance", "0");
            m.put("thirdBalance", "0");
            m.put("currencyType", "USD");
            m.put("status", "1");
            return m;
        });

        s.route("/tss/usermanager/member/center/switch", r -> true);
        s.route("/tss/usermanager/member/center/info", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("state", 0); // 0: never a member (1 would be a valid membership)
            m.put("expirationDate", "");
            m.put("equitiesInfoList", new ArrayList<>());
            return m;
        });
        // paid packages of this user, newest first, one page (nothing is paid here; earlier ones may be stored)
        s.route("/tss/usermanager/member/center/expenseCalendar", r -> {
            List<Object> all = st.list(r.user().userId, "expenses");
            int size = Math.max(1, r.body().has("perPageCount") ? r.body().get("perPageCount").getAsInt() : 10);
            int page = Math.max(1, r.body().has("currentPage") ? r.body().get("currentPage").getAsInt() : 1);
            Map<String, Object> m = emptyPage();
            List<Object> rows = new ArrayList<>(all);
            java.util.Collections.reverse(rows);
            m.put("currentPage", page);
            m.put("perPageCount", size);
            m.put("totalCount", rows.size());
            m.put("totalPageCount", (rows.size() + size - 1) / size);
            m.put("dataList", rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)));
            return m;
        });
        s.route("/tss/usermanager/member/center/voice", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uerVoicePackageInfoList", new ArrayList<>());
            return m;
        });
    }
}
