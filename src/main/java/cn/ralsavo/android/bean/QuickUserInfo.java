/*
 * Holds a signed-in user's id, name, avatar URL, token and platform name, and converts it to and
 * from JSON with org.json. toPPJson builds a separate JSON with code, nickname and avatar, taking
 * the code from values stored through MMKVManager.
 */
package cn.ralsavo.android.bean;

import cn.ralsavo.android.common.CollectionUtils;
import cn.ralsavo.android.manager.MMKVManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickUserInfo implements Serializable{
	public String id;
	public String name;
	public String icon_url;
	public String token;
	public String platName;
	
	public static String toJson(QuickUserInfo userInfo){
		JSONObject jsonObject = new JSONObject();
		try {
			// The key "platNaame" must be spelled the same way in toObject, or the platform name
			// will not survive a round trip. A null userInfo throws NullPointerException here.
			jsonObject.put("platNaame", userInfo.platName);
			jsonObject.put("id", userInfo.id);
			jsonObject.put("name", userInfo.name);
			jsonObject.put("icon_url", userInfo.icon_url);
			jsonObject.put("token",  userInfo.token);
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when put throws JSONException.
		return null;
	}
	
	public static QuickUserInfo toObject(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			QuickUserInfo userInfo = new QuickUserInfo();
		
			// optString gives an empty string for a missing key, so absent fields come back as ""
			// rather than null. Malformed JSON lands in the catch and returns null.
			userInfo.platName = jsonObject.optString("platNaame");
			userInfo.id = jsonObject.optString("id");
			userInfo.name = jsonObject.optString("name");
			userInfo.icon_url = jsonObject.optString("icon_url");
			userInfo.token = jsonObject.optString("token");
			return userInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * PPTV用户字段
	 * @param userInfo
	 * @return
	 */
	public static String toPPJson(QuickUserInfo userInfo){
		JSONObject jsonObject = new JSONObject();
		try {

			String pptvCode = MMKVManager.getInstance().getString("pptv_code");
				// Uses the stored "pptv_code" value. When CollectionUtils.isEmpty reports it
				// empty, the code becomes "ysdq_pptv_" followed by the stored "long_temporary"
				// value.
				jsonObject.put("code", CollectionUtils.isEmpty(pptvCode) ? "ysdq_pptv_" + MMKVManager.getInstance().getString("long_temporary") : pptvCode);
			jsonObject.put("nickname", userInfo.name);
			jsonObject.put("avatar",  userInfo.icon_url);
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
