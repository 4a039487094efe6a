// Stand-in for ShareSDK (cn.sharesdk), which no registry here serves: only the members this app calls.
package cn.sharesdk.framework;

import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Registry of the platforms the app names. Each name maps to one Platform instance.
 */
public class ShareSDK {
    private static final Platform[] PLATFORMS = {
            new Platform(Wechat.NAME),
            new Platform(WechatMoments.NAME),
            new Platform(WechatFavorite.NAME),
            new Platform(QQ.NAME),
            new Platform(QZone.NAME),
            new Platform(SinaWeibo.NAME),
            new Platform(Dingding.NAME),
            new Platform(ShortMessage.NAME),
            new Platform(Email.NAME)
    };

    public static Platform[] getPlatformList() {
        return PLATFORMS.clone();
    }

    /**
     * @return the platform with that name, or null for a name that is not known
     */
    public static Platform getPlatform(String name) {
        for (Platform platform : PLATFORMS) {
            if (platform.getName().equals(name)) {
                return platform;
            }
        }
        return null;
    }
}
