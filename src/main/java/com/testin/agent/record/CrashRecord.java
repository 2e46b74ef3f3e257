package com.testin.agent.record;

/**
 * One crash (type 10) or caught exception (type 11); name holds the stack trace.
 */
public class CrashRecord {
	public final int errorId;
	public final int type;
	public final String tag;
	public final String name;
	public final String detail;
	/**
	 * Built through CrashStore, time is SdkUtil's stored timestamp, not the clock.
	 */
	public final long time;

	public CrashRecord(int errorId, int type, String tag, String name, String detail, long time) {
		this.errorId = errorId;
		this.type = type;
		this.tag = tag;
		this.name = name;
		this.detail = detail;
		this.time = time;
	}

	/**
	 * CrashStore.save maps type 10 to "submit" and all others to "exception".
	 */
	public int getType() {
		return type;
	}
}
