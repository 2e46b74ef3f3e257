package com.testin.agent.util;

import android.content.Context;

import com.testin.agent.record.CrashRecord;
import com.testin.agent.record.RecordCache;
import com.testin.agent.report.ReportItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes crash records, their report data, and stores them for a later send.
 */
public class CrashStore {
	public static CrashRecord createRecord(Context context, int errorId, int type, String tag,
			String errorName, String errorDetail) {
		// time is the last value given to SdkUtil.updateTimestamp, 0 if none was set yet.
		return new CrashRecord(errorId, type, tag, errorName, errorDetail, SdkUtil.getTimestamp());
	}

	/**
	 * Both builders give the same fields; only the item type set in save tells a crash from a
	 * caught exception.
	 */
	public static JSONObject buildSubmitData(CrashRecord record) {
		return buildData(record);
	}

	public static JSONObject buildExceptionData(CrashRecord record) {
		return buildData(record);
	}

	private static JSONObject buildData(CrashRecord record) {
		JSONObject data = new JSONObject();
		try {
			// A null tag, name or detail drops that key, since put with null removes it.
			data.put("errorId", record.errorId).put("type", record.type).put("tag", record.tag)
					.put("name", record.name).put("detail", record.detail).put("time", record.time);
		} catch (JSONException e) {
			// put throws only for numbers that are not finite
		}
		return data;
	}

	/**
	 * Appends the record to the pending list: "submit" for a crash, "exception" for a caught one.
	 */
	public static void save(Context context, CrashRecord record) {
		ReportItem item = new ReportItem();
		// Type 10 maps to "submit"; every other type, 11 included, to "exception".
		item.setType(record.getType() == 10 ? "submit" : "exception");
		item.setData(buildData(record));
		// Appended last, so it is sent after all items already pending.
		new RecordCache(context).add(item);
	}
}
