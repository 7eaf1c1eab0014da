package com.valvibex.xiaomai.model;

import java.util.List;

/**
 * One page of the offer list: its apps, the list's total, the page number, the offset after it
 * and whether it is the last one.
 */
public class AppPage {
	private List apps;
	private int total;
	private int page;
	private int position;
	private boolean lastPage;

	public List getItems() {
		return apps;
	}

	public List getApps() {
		return apps;
	}

	public void setApps(List apps) {
		this.apps = apps;
	}

	public int getTotalCount() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}
}
