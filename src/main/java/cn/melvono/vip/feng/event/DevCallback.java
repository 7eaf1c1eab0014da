/*
 * Callback told the package name after an app is installed.
 */
package cn.melvono.vip.feng.event;

/**
 * 应用安装后得到通知（DevFuns 借此刷新列表与积分）
 */
public interface DevCallback {

	void onPackageChanged(String packageName);
}
