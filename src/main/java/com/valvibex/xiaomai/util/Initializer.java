package com.valvibex.xiaomai.util;

import com.valvibex.xiaomai.SdkConfig;

/**
 * 初始化参数: forgets the rows, icons and request time of an earlier session.
 */
public final class Initializer {
	public static void init() {
		SdkConfig.resultCache.clear();
		SdkConfig.iconCache.clear();
		SdkConfig.lastRequestTime = 0;
	}
}
