package com.testin.agent.report;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a report post: {"type": …, "data": …}.
 */
public class ReportItem {
	private String type;
	private JSONObject data;

	public void setType(String type) {
		this.type = type;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			// JSONObject.put with null removes the key, so a null type or data leaves it out.
			json.put("data", data);
		} catch (JSONException e) {
			// put throws only for numbers that are not finite
		}
		return json;
	}

	public static ReportItem fromJson(JSONObject json) {
		ReportItem item = new ReportItem();
		// A missing type gives null, not "".
		item.type = json.optString("type", null);
		// Null when data is missing or is not an object.
		item.data = json.optJSONObject("data");
		return item;
	}
}
