package cn.melvono.vip.feng.appinfo;

/**
 * AppInfoTask 的字母名：应用的回调 f.a_2.a(c) 收到的就是 AppInfoTask。
 */
public interface c {
}
