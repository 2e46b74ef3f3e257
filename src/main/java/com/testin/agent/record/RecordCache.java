package com.testin.agent.record;

import android.content.Context;
import android.content.SharedPreferences;

import com.testin.agent.report.ReportItem;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reports waiting to be sent, oldest first, kept as a JSON array in SharedPreferences.
 */
public class RecordCache {
	private static final String KEY = "pending";
	private final SharedPreferences prefs;

	public RecordCache(Context context) {
		prefs = context.getSharedPreferences("testin_records", Context.MODE_PRIVATE);
	}

	private JSONArray read() {
		try {
			// A missing key reads as an empty list; content that does not parse is dropped and
			// read as empty.
			return new JSONArray(prefs.getString(KEY, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	private void write(JSONArray pending) {
		// commit blocks until written; its boolean result is ignored.
		prefs.edit().putString(KEY, pending.toString()).commit();
	}

	public void add(ReportItem item) {
		write(read().put(item.toJson()));
	}

	/**
	 * The oldest pending item, or null when none is left.
	 */
	public ReportItem loadPending() {
		JSONArray pending = read();
		// Only peeks: the item stays first until markSent or markFailed removes it.
		return pending.length() == 0 ? null : ReportItem.fromJson(pending.optJSONObject(0));
	}

	/**
	 * Removes the item at index; -1 is the one loadPending gave.
	 */
	public void markSent(int index) {
		JSONArray pending = read();
		// Any negative index maps to 0, the oldest item; on an empty list nothing is removed.
		pending.remove(Math.max(index, 0));
		write(pending);
	}

	/**
	 * Moves the item at index (-1: the one loadPending gave) to the end of the list.
	 */
	public void markFailed(int index) {
		// A failed item goes behind all others, so the next loadPending gives a different item
		// when more than one is pending.
		JSONArray pending = read();
		Object item = pending.remove(Math.max(index, 0));
		write(pending.put(item));
	}
}
