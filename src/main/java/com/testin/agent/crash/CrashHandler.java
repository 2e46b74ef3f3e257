/*
 * Collects crash and exception reports and posts them as a JSON array to the /cpi/crash endpoint.
 * It saves the record locally through CrashStore when the network is down, the reply is empty or
 * non-zero, or the post throws. A single lazily created instance captures whatever default
 * uncaught-exception handler exists at construction. reportAndWait starts a ReportThread and spins
 * until that thread sets the shared volatile reportDone flag. uncaughtException uses this to
 * report once and then pass the throwable to the captured handler; if reportDone is already set,
 * it kills the process instead.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.base.SdkLog;
import com.testin.agent.record.CrashRecord;
import com.testin.agent.record.RecordCache;
import com.testin.agent.report.ReportItem;
import com.testin.agent.util.ConfigUtil;
import com.testin.agent.util.CrashStore;
import com.testin.agent.util.NetworkUtil;
import com.testin.agent.util.SdkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	/**
	 * Set when a report attempt ends, by sendReport or by ReportThread, and read by the spinning
	 * reportAndWait loop on another thread, which is why it is volatile.
	 */
	volatile boolean reportDone = false;
	/**
	 * Checked by reportAsync; while true, further asynchronous reports are skipped.
	 */
	boolean exceptionReported = false;
	Context context;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler(Context context) {
		this.context = context;
		this.initDefaultHandler();
	}

	public static CrashHandler getInstance(Context context) {
		if (instance == null)
			instance = new CrashHandler(context);
		return instance;
	}

	private void initDefaultHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * Sets reportDone on every path.
	 */
	void sendReport(CrashRecord record) {
		ReportItem reportItem = new ReportItem();
		RecordCache recordCache = new RecordCache(context);
		// A previously cached item, if any, is sent in the same batch as the new record.
		ReportItem pendingItem = recordCache.loadPending();

		if (!NetworkUtil.isConnected(context)) {
			CrashStore.save(context, record);
			SdkLog.info("TesetinCrashHandler",
					"Current network is disconnected or disabled");
			reportDone = true;
			return;
		}

		// Only types 10 and 11 fill in the item; ReportThread creates its records with type 10, so
		// they go out as "submit".
		switch (record.getType()) {
		case 10:
			reportItem.setType("submit");
			reportItem.setData(CrashStore.buildSubmitData(record));
			break;
		case 11:
			reportItem.setType("exception");
			reportItem.setData(CrashStore.buildExceptionData(record));
			break;
		}

		JSONArray postArray = new JSONArray();
		postArray.put(reportItem.toJson());
		if (pendingItem != null)
			postArray.put(pendingItem.toJson());

		try {
			SdkUtil.updateTimestamp(null);
			int protocolVersion = ConfigUtil.getProtocolVersion(context);
			String response = HttpSender.post(
					NetworkUtil.getUrl("/cpi/crash"), postArray.toString(),
					"submore",
					protocolVersion);
			// An empty reply counts as a failed send; reportDone is still set by the finally
			// block.
			if (TextUtils.isEmpty(response)) {
				CrashStore.save(context, record);
				return;
			}

			JSONObject jsonResponse = new JSONObject(response);
			// An "en" of 0 means the batch was accepted, so the cached item is marked sent; any
			// other value keeps the new record locally and marks the cached item failed.
			switch (jsonResponse.getInt("en")) {
			case 0:
				if (pendingItem != null)
					recordCache.markSent(-1);
				break;
			default:
				CrashStore.save(context, record);
				if (pendingItem != null)
					recordCache.markFailed(-1);
			}

		} catch (Exception e) {
			CrashStore.save(context, record);
			reportException(e);
		} finally {
			reportDone = true;
		}
	}

	/**
	 * Posts the stack trace of the SDK's own exception under the "sdkcatch" tag; failures here are
	 * only logged, so it never throws.
	 */
	public static void reportException(Exception e) {
		try {
			JSONObject body = new JSONObject();
			body.put("et", SdkUtil.getStackTrace(e));
			HttpSender.post(NetworkUtil.getUrl("/cpi/crash"), body.toString(),
					"sdkcatch", 30000);
		} catch (Exception ee) {
			SdkLog.error("TesetinCrashHandler", "Exception: " + ee.toString());
		}
	}

	/**
	 * Busy-waits in 1 ms steps until reportDone, so the caller blocks until the report thread
	 * finishes.
	 */
	public void reportAndWait(int errorId, String errorName, String errorDetail) {
		if (context == null) {
			reportException(new Exception("mContext is null"));
		} else {
			SdkUtil.updateTimestamp(null);
			new ReportThread(this, errorId, errorName, errorDetail).start();
			// block until the report thread has finished
			while (!reportDone) {
				try {
					Thread.sleep(1);
				} catch (Exception e) {
					reportException(e);
				}
			}
		}
	}

	public void reportAsync(int errorId, String errorName, String errorDetail) {
		if (context == null) {
			return;
		}

		if (exceptionReported) {
			SdkLog.error("TesetinCrashHandler", "Exception info is reported");
			return;
		}
		SdkUtil.updateTimestamp(null);
		new ExceptionReportThread(this, errorId, errorName, errorDetail).start();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// A second uncaught exception after a finished report ends the process directly rather
		// than reporting again.
		if (reportDone) {
			SdkLog.error("TesetinCrashHandler", "Crash info is reported");
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			reportAndWait(0, SdkUtil.getStackTrace(ex), "");
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
