// Stand-in for the mdstream news-stream SDK (com.dm.mdstream), which no registry here serves: only the members this app calls.
package com.dm.mdstream.bridge.model;

/**
 * Share channels the stream pages may offer.
 */
public enum ShareChannel {
    QQ, SINA_WEIBO, WECHAT_FRIEND
}
