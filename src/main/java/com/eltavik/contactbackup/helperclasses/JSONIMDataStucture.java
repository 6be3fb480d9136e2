package com.eltavik.contactbackup.helperclasses;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of IM/social entries in the server's contact JSON (the form ContactIM.create reads).
 */
public class JSONIMDataStucture {

	private final JSONArray mIms = new JSONArray();

	public void addIm(String address, int protocol, String customProtocol, int type, String label) {
		try {
			mIms.put(imJson(address, protocol, customProtocol, type, label));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONArray getIms() {
		return mIms;
	}

	static JSONObject imJson(String address, int protocol, String customProtocol, int type, String label)
			throws JSONException {
		JSONObject im = new JSONObject();
		im.put("network_id", address);
		im.put("network", protocol);
		JSONDataStucture.putIfSet(im, "custom_protocol", customProtocol);
		im.put("type", type);
		JSONDataStucture.putIfSet(im, "label", label);
		return im;
	}
}
