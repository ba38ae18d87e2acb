/*
 * Carries the target URL, an action code, app and channel IDs and extra string params for a JSON
 * POST. The constructor copies both IDs from the CKSDK singleton, so that singleton must be set up
 * first. toJson merges the numeric fields into the param map and serializes it as a flat JSON
 * object with string values.
 */
package com.ck.sdk.utils.net;

import com.ck.sdk.CKSDK;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestBean {
	private HashMap<String, String> paramMaps = new HashMap<String, String>();
	private int ckAppId;
	private int ckChannelId;
	/**
	 * Defaults to 0 and is sent as act unless setAction is called.
	 */
	private int action;
	private String apiUrl;

	public RequestBean() {
		this.ckAppId = CKSDK.getInstance().getCKAppID();
		this.ckChannelId = CKSDK.getInstance().getCurrChannel();
	};

	public void addParam(String name, String value) {
		this.paramMaps.put(name, value);
	}

	public int getAction() {
		return action;
	}

	public String getApiUrl() {
		return apiUrl;
	}

	public int getCkAppId() {
		return ckAppId;
	}

	public int getCkChannelId() {
		return ckChannelId;
	}

	public String getParam(String key) {
		return this.paramMaps.get(key);
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public void setCkAppId(int ckAppId) {
		this.ckAppId = ckAppId;
	}

	public void setCkChannelId(int ckChannelId) {
		this.ckChannelId = ckChannelId;
	}

	/**
	 * Overwrites params named ckAppId, ckChannelId or act and keeps them in the map. Example: app
	 * 12, channel 3, action 5 and param k=v give
	 * {"k":"v","ckAppId":"12","ckChannelId":"3","act":"5"}, in HashMap order.
	 */
	public String toJson() {
		this.paramMaps.put("ckAppId", String.valueOf(this.ckAppId));
		this.paramMaps.put("ckChannelId", String.valueOf(this.ckChannelId));
		this.paramMaps.put("act", String.valueOf(this.action));
		return new JSONObject(paramMaps).toString();
	}
}
