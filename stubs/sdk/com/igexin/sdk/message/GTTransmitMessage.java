// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry here serves: only the members this app calls.
package com.igexin.sdk.message;

/**
 * A pass-through message with its raw payload.
 */
public class GTTransmitMessage {
    /**
     * No constructor sets appid or clientId, so getAppid and getClientId always give null in this
     * stub; Getui fills them in for each message it delivers.
     */
    private String appid;
    private String taskId;
    private String messageId;
    private byte[] payload;
    private String pkgName;
    private String clientId;

    public GTTransmitMessage(String taskId, String messageId, byte[] payload, String pkgName) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.payload = payload;
        this.pkgName = pkgName;
    }

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }
}
