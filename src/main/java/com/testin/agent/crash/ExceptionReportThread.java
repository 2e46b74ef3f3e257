/*
 * Turns a caught exception into a type-11 record on its own thread. Depending on the report mode
 * setting, it either posts the record through CrashHandler or appends it to the stored pending
 * list. Either way it sets the handler's exceptionReported flag when it is done.
 */
package com.testin.agent.crash;

import com.testin.agent.record.CrashRecord;
import com.testin.agent.util.ConfigUtil;
import com.testin.agent.util.CrashStore;

/**
 * Builds a type-11 record of a caught exception and posts or stores it, as ReportThread does.
 */
class ExceptionReportThread extends Thread {
	private final int errorId;
	private final String errorName;
	private final String errorDetail;

	final CrashHandler crashHandler;

	ExceptionReportThread(CrashHandler crashHandler, int errorId, String errorName,
			String errorDetail) {
		this.crashHandler = crashHandler;
		this.errorId = errorId;
		this.errorName = errorName;
		this.errorDetail = errorDetail;
	}

	public void run() {
		CrashRecord record = CrashStore.createRecord(crashHandler.context,
				errorId, 11, "", errorName, errorDetail);
		try {
			if (ConfigUtil.getReportMode(crashHandler.context) == 0)
				crashHandler.sendReport(record);
			else
				CrashStore.save(crashHandler.context, record);
		} catch (Exception e) {
			CrashHandler.reportException(e);
		} finally {
			// This is set in finally so the flag is raised even when sending or saving threw.
			crashHandler.exceptionReported = true;
		}
	}
}
