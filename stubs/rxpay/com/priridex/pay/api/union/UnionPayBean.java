// A stand-in for the payment wrapper's UnionPay order (com.priridex.pay.api.union.UnionPayBean): the
// form to post to the bank page.
package com.priridex.pay.api.union;

public class UnionPayBean {
    private String url;
    private String param;
    private String charsetName;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getParam() { return param; }
    public void setParam(String param) { this.param = param; }
    public String getCharsetName() { return charsetName; }
    public void setCharsetName(String charsetName) { this.charsetName = charsetName; }

    @Override
    public String toString() {
        return "UnionPayBean{url=" + url + ", charsetName=" + charsetName + "}";
    }
}
