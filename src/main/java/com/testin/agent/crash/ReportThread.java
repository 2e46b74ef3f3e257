package com.testin.agent.crash;

import com.testin.agent.record.CrashRecord;
import com.testin.agent.util.ConfigUtil;
import com.testin.agent.util.CrashStore;

/**
 * Builds a type-10 record and either posts it or only stores it, depending on report mode.
 */
class ReportThread extends Thread {
	private final int type;
	private final String errorName;
	private final String errorDetail;

	final CrashHandler crashHandler;

	ReportThread(CrashHandler crashHandler, int type, String errorName,
			String errorDetail) {
		this.crashHandler = crashHandler;
		this.type = type;
		this.errorName = errorName;
		this.errorDetail = errorDetail;
	}

	public void run() {
		CrashRecord exceptionInfo = CrashStore.createRecord(crashHandler.context,
				type, 10, "", errorName, errorDetail);
		// Modes other than 0 and 1 never set reportDone, leaving reportAndWait spinning.
		switch (ConfigUtil.getReportMode(crashHandler.context)) {
		case 0:
			crashHandler.sendReport(exceptionInfo);
			break;
		case 1:
			try {
				CrashStore.save(crashHandler.context, exceptionInfo);
			} catch (Exception e2) {
				CrashHandler.reportException(e2);
			} finally {
				// Setting reportDone here releases the waiting crash thread even when saving
				// fails.
				crashHandler.reportDone = true;
			}
			break;
		}
		super.run();
	}

}
