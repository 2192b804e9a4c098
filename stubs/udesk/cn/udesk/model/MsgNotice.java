// A stand-in for the Udesk customer-service SDK (cn.udesk): signatures the app calls; a new-message notice.
package cn.udesk.model;

public class MsgNotice {
    private String msgId;
    private String content;
    private String msgType;

    public MsgNotice(String msgId, String msgType, String content) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.content = content;
    }

    public String getMsgId() { return msgId; }
    public String getContent() { return content; }
    public String getMsgType() { return msgType; }
}
