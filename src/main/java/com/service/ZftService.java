package com.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;

import cn.com.evteria.zft.Zft_Application;

import com.service.callLogs.LogsTransfer;

import unnamed.GprsManager;
import unnamed.PhoneCallMonitor;
import unnamed.ResultStats;
import unnamed.ServiceNotificationManager;
import unnamed.SettingsStore;
import unnamed.SmsQuotaManager;
import unnamed.TaskManager;
import unnamed.TaskRunner;
import unnamed.TelephonyHelper;
import unnamed.TrafficMonitor;
import unnamed.ZftServiceProxy;

/**
 * The background service: the call prompt, IP dialling and post-call report (PhoneCallMonitor),
 * the fee and traffic reminders (TrafficMonitor), the reconcile commands (TaskManager,
 * TaskRunner), and the "method" named by the intent that starts it, run on its task thread.
 */
public class ZftService extends Service implements Handler.Callback {
	/** Set by Zft_Application. */
	public static String channelId;
	public static int notifyIcon;
	public static int privateKeyRes;
	public static int signsRes;
	public static int updateDialogRes;
	public static int updateDialogYesRes;
	public static int updateDialogNoRes;
	public static int b;
	public static int c;
	public static int d;

	private static ZftService instance;

	private HandlerThread taskThread;
	private Handler taskRunner;
	private ServiceNotificationManager notifier;
	private TelephonyHelper dialer;
	private ResultStats commandStats;
	private GprsManager gprsManager;
	private SmsQuotaManager smsRecorder;
	private TaskManager taskManager;
	private PhoneCallMonitor phoneMonitor;
	private TrafficMonitor trafficMonitor;
	private boolean busy;

	public static ZftService getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		taskThread = new HandlerThread("ZftTaskRunner");
		taskThread.start();
		taskRunner = new Handler(taskThread.getLooper(), this);
		notifier = new ServiceNotificationManager(this);
		dialer = new TelephonyHelper(this);
		commandStats = new ResultStats();
		gprsManager = new GprsManager(this);
		smsRecorder = new SmsQuotaManager(this);
		taskManager = new TaskManager(this);
		phoneMonitor = new PhoneCallMonitor(this);
		trafficMonitor = new TrafficMonitor(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getStringExtra("method") != null) {
			taskRunner.obtainMessage(0, intent.getStringExtra("method")).sendToTarget();
		}
		return START_STICKY;
	}

	/**
	 * Runs one "method" on the task thread.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		String method = (String) msg.obj;
		if ("update".equals(method)) {
			// manual reconcile: the daily check's query SMS, now
			if (busy) {
				sendBroadcast(new Intent("com.zft.task.dz.runing"));
			} else {
				new TaskRunner(this, taskManager, "D4", 600000, 1200000, null);
			}
		} else if ("init".equals(method)) {
			// a new account: its traffic reminders and its first query SMS
			if (trafficMonitor == null) {
				trafficMonitor = new TrafficMonitor(this);
			}
			new TaskRunner(this, taskManager, "F6", 600000, 1200000, null);
		} else if ("REINIT".equals(method) || "into_mainpage".equals(method)) {
			// rebuild logs.db from the call log and the SMS store, priced with the chosen plan
			LogsTransfer.transferCallLogs(this);
			LogsTransfer.transferSms(this);
			sendBroadcast(new Intent("com.zft.log.recalc"));
		} else if ("recalc_main_tc".equals(method)) {
			LogsTransfer.recalculateCallLogs(this);
			LogsTransfer.refreshSmsQuota(this);
			sendBroadcast(new Intent("com.zft.log.recalc"));
		} else if ("recalc_main_gtc".equals(method)) {
			sendBroadcast(new Intent("com.zft.log.recalc"));
		} else if ("stoptraffic".equals(method) && trafficMonitor != null) {
			trafficMonitor.unregister();
			trafficMonitor = null;
		}
		return true;
	}

	public SettingsStore getSettings() {
		return SettingsStore.getInstance();
	}

	public ConfigStore getConfig() {
		return ConfigStore.getInstance();
	}

	/** The account: the chosen plans and the user's tariff settings (ucf.tc). */
	public ZftServiceProxy getDataManager() {
		return Zft_Application.getInstance().getAppHelper();
	}

	public String getDataPath() {
		return Zft_Application.getInstance().getDataPath();
	}

	public String getDownloadDir() {
		return getFilesDir().getAbsolutePath();
	}

	public String getPhoneNumber() {
		return ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getLine1Number();
	}

	public Handler getTaskRunner() {
		return taskRunner;
	}

	public ServiceNotificationManager getNotifier() {
		return notifier;
	}

	public TelephonyHelper getDialer() {
		return dialer;
	}

	public GprsManager getGprsManager() {
		return gprsManager;
	}

	public SmsQuotaManager getSmsRecorder() {
		return smsRecorder;
	}

	public ResultStats getCommandStats() {
		return commandStats;
	}

	/** A reconcile starts (true) or ends (false). */
	public void setBusy(boolean busy) {
		this.busy = busy;
		if (busy) {
			sendBroadcast(new Intent("com.zft.task.dz.start"));
		}
	}

	@Override
	public void onDestroy() {
		phoneMonitor.unregisterObservers();
		if (trafficMonitor != null) {
			trafficMonitor.unregister();
		}
		taskThread.quit();
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
