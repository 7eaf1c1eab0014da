/*
 * Serializable holder for one user's account and device data: username, password, name and
 * nickname, contact fields such as address, email and phone, the device values imei, ip and mac,
 * and shop, remark and token. Accessors only store and return values. UserDao saves only imei,
 * username, password, shop, name, ip and mac, so the other fields come back null after a save and
 * reload.
 */
package com.norrilia.wdj.model;

import java.io.Serializable;

public final class UserInfo implements Serializable {
	private String address;
	private String email;
	private String imei;
	private String ip;
	private String mac;
	private String name;
	private String nickname;
	private String password;
	private String phone;
	private String remark;
	private String shop;
	/**
	 * This token is separate from the token field in Quanapp; setting one does not update the
	 * other.
	 */
	private String token;
	private String username;

	public final String getAddress() {
		return address;
	}

	public final String getEmail() {
		return email;
	}

	public final String getImei() {
		return imei;
	}

	public final String getIp() {
		return ip;
	}

	public final String getMac() {
		return mac;
	}

	public final String getName() {
		return name;
	}

	public final String getNickname() {
		return nickname;
	}

	public final String getPassword() {
		return password;
	}

	public final String getPhone() {
		return phone;
	}

	public final String getRemark() {
		return remark;
	}

	public final String getShop() {
		return shop;
	}

	public final String getToken() {
		return token;
	}

	public final String getUsername() {
		return username;
	}

	public final void setAddress(String value) {
		address = value;
	}

	public final void setEmail(String value) {
		email = value;
	}

	public final void setImei(String value) {
		imei = value;
	}

	public final void setIp(String value) {
		ip = value;
	}

	public final void setMac(String value) {
		mac = value;
	}

	public final void setName(String value) {
		name = value;
	}

	public final void setNickname(String value) {
		nickname = value;
	}

	public final void setPassword(String value) {
		password = value;
	}

	public final void setPhone(String value) {
		phone = value;
	}

	public final void setRemark(String value) {
		remark = value;
	}

	public final void setShop(String value) {
		shop = value;
	}

	public final void setToken(String value) {
		token = value;
	}

	public final void setUsername(String value) {
		username = value;
	}
}
