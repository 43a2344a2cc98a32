// Stand-in for ShareSDK's registry of platforms: the share targets the share sheet lists.
package cn.sharesdk.framework;

public final class ShareSDK {
    private static final String[] NAMES = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo"};

    private ShareSDK() {
    }

    public static Platform[] getPlatformList() {
        Platform[] platforms = new Platform[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            platforms[i] = new Platform(NAMES[i]);
        }
        return platforms;
    }
}
