package com.welrerio.ge.model;

import java.io.File;

/**
 * 一个下载元素：资源 id、应用 id、下载地址、类型（"1" apk，"2" mpk）与存储目录，以及下载中的状态。
 */
public class DownloadItem {

	private final String id;
	private final String appId;
	private final String type;
	private final String dir;
	private volatile String url;
	private String pathSuffix;
	private String baseUrl;
	private volatile long size;
	private volatile long done;
	private volatile int speed;
	private volatile int state;
	private volatile int error;
	private File file;
	private String fileMd5;
	private String serverMd5;

	public DownloadItem(String id, String appId, String url, String type, String dir) {
		this.id = id;
		this.appId = appId;
		this.url = url;
		this.type = type;
		this.dir = dir;
	}

	/** 资源 id */
	public String getId() {
		return id;
	}

	/** 应用 id */
	public String getAppId() {
		return appId;
	}

	/** 下载地址 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** 类型 */
	public String getType() {
		return type;
	}

	/** 存储目录 */
	public String getDir() {
		return dir;
	}

	/** 金蛋资源（地址在 apkegg 主机上） */
	public boolean isEggResource() {
		return url != null && url.indexOf("apkegg") == 7;
	}

	/** 由下载地址算出的文件名 */
	public String getFileName() {
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** 文件扩展名，如 ".apk" */
	public String getExtension() {
		String name = getFileName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot).toLowerCase();
	}

	/** 文件大小 */
	public void setSize(long size) {
		this.size = size;
	}

	/** 已下载的长度 */
	public void setDone(long done) {
		this.done = done;
	}

	/** 当前速度 */
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/** 错误类型：1 404，2 md5 验证失败，4 地址错误 */
	public void setError(int error) {
		this.error = error;
	}

	public int getError() {
		return error;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/** 文件本身的 md5 */
	public void setFileMd5(String md5) {
		fileMd5 = md5;
	}

	/** 服务端的 md5 */
	public void setServerMd5(String md5) {
		serverMd5 = md5;
	}

	/** 下载状态，1 为完成 */
	public int getState() {
		return state;
	}

	/** 标为下载完成 */
	public void markFinished() {
		state = 1;
	}

	/** 开始（续传）前清掉上次的完成状态 */
	public void clearState() {
		state = 0;
	}

	/** 资源路径 */
	public void setPathSuffix(String pathSuffix) {
		this.pathSuffix = pathSuffix;
	}

	public String getPathSuffix() {
		return pathSuffix;
	}

	/** 基础下载地址 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}
}
