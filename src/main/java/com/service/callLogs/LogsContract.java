package com.service.callLogs;

import android.net.Uri;

/**
 * The tables of LogsContentProvider (logs.db) as content URIs.
 */
public class LogsContract {
	public static final String AUTHORITY = "cn.com.evteria.zft.callLogs.LogsContentProvider";

	public static class CallsColumns {
		public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/calls");
	}

	public static class SmsColumns {
		public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/sms");
	}

	public static class DubColumns {
		public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/dub");
	}
}
