/*
 * Runs one crash report off the caller's thread: it builds a type-10 record, then, depending on
 * the report mode, either sends it through CrashHandler.sendReport (mode 0) or only stores it
 * locally (mode 1).
 */
package com.testin.agent.crash;

import com.testin.agent.record.CrashRecord;
import com.testin.agent.util.ConfigUtil;
import com.testin.agent.util.CrashStore;

class ReportThread extends Thread {
	private final int errorId;
	private final String errorName;
	private final String errorDetail;

	final CrashHandler crashHandler;

	ReportThread(CrashHandler crashHandler, int errorId, String errorName,
			String errorDetail) {
		this.crashHandler = crashHandler;
		this.errorId = errorId;
		this.errorName = errorName;
		this.errorDetail = errorDetail;
	}

	public void run() {
		CrashRecord record = CrashStore.createRecord(crashHandler.context,
				errorId, 10, "", errorName, errorDetail);
		switch (ConfigUtil.getReportMode(crashHandler.context)) {
		case 0:
			crashHandler.sendReport(record);
			break;
		case 1:
			try {
				CrashStore.save(crashHandler.context, record);
			} catch (Exception e) {
				CrashHandler.reportException(e);
			} finally {
				// Set in finally so that the waiting reportAndWait loop is released even if saving
				// fails.
				crashHandler.reportDone = true;
			}
			break;
		}
		super.run();
	}

}
