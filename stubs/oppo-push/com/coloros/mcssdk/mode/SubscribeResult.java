// A stand-in for OPPO push (com.coloros.mcssdk): signatures the app calls; an alias/tag subscription.
package com.coloros.mcssdk.mode;

public class SubscribeResult {
    private String content;
    private String subscribeId;

    public String getContent() {
        return content;
    }

    public String getSubscribeId() {
        return subscribeId;
    }

    @Override
    public String toString() {
        return "SubscribeResult{" + subscribeId + ", " + content + "}";
    }
}
