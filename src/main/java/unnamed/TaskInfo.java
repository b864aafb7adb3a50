package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.service.ConfigStore;
import com.service.ZftService;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class TaskInfo implements ReportCallback {

	private String type;
	private String[] params;

	private String taskCode;
	private int years[];
	private int months[];
	private int days[];
	private int hours[];
	
	private boolean valid = true;
	private TaskManager owner;
	private boolean running = false;
	
	private Handler handler = new ShutdownHandler(this);

	public TaskInfo() {
	}

	public TaskInfo(TaskManager owner, String line) {
		this.owner = owner;
		parse(line);
	}

	private String join(int[] values) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			sb.append(values[i]);
			sb.append(',');
		}

		return sb.toString();
	}

	/**
	 * 任务类型的显示名称
	 */
	private String typeName(String type) {
		if ("F6".equals(type)) {
			return "INIT   ";
		} else if ("C3".equals(type)) {
			return "ONCE   ";
		} else if ("A1".equals(type)) {
			return "UPDATE ";
		} else if ("B2".equals(type)) {
			return "REPORT ";
		} else if ("D4".equals(type)) {
			return "GETDATA";
		} else if ("E5".equals(type)) {
			return "COLLECT";
		} else if ("G7".equals(type)) {
			return "STATREPORT ";
		}

		return "";
	}

	/**
	 * 解析TASK
	 */
	boolean parse(String line) {
		if (line == null) {
			valid = false;
			return false;
		}

		String[] sections = line.trim().split(" {1,2}");
		if (sections.length < 6 || sections.length > 7) {
			valid = false;
			return false;
		} else if (!sections[0].startsWith("T")) {
			valid = false;
			return false;
		}

		try {
			taskCode = sections[0];
			if ("*".equals(sections[1])) {
				years = null;
			} else {
				years = new int[1];
				years[0] = Integer.parseInt(sections[1]);
			}

			if ("*".equals(sections[2])) {
				months = null;
			} else {
				months = new int[2];
				months[1] = Integer.parseInt(sections[2]);
			}

			if ("*".equals(sections[3])) {
				days = null;
			} else {
				String ds[] = sections[3].split(",");
				days = new int[ds.length];
				for (int i = 0; i < ds.length; i++) {
					days[i] = Integer.parseInt(ds[i]);
				}
			}

			if ("*".equals(sections[4])) {
			    hours = null;
			} else if (sections[4].indexOf("-") > -1) {
				String[] hs = sections[4].split("-");
				if (hs.length > 1) {
					int min = Integer.parseInt(hs[0]);
					int max = Integer.parseInt(hs[1]);
					int second = (Math.abs(new Random().nextInt()) % (max - min + 1)) + min;
					hours = new int[1];
					hours[0] = second;
				} else {
					try {
						hours = new int[1];
						hours[0] = Integer.parseInt(hs[0]);
					}catch(Exception e) {
						hours = null;
					}
				}
			} else if (sections[4].indexOf(",") > -1) {
				String[] hs = sections[4].split(",");
				hours = new int[hs.length];
				for (int i = 0; i < hs.length; i++) {
					hours[i] = Integer.parseInt(hs[i]);
				}
			} else {
				hours = new int[1];
				hours[0] = Integer.parseInt(sections[4]);
			}

			type = sections[5];
			if (sections.length == 6)
				params = null;
			else
				params = sections[6].split(",");

			valid = true;
		} catch (Exception e) {
			Logger2.error("TaskInfo", "-parserFromString", e);
			valid = false;
		}

		return false;
	}

	/**
	 * 判断是否匹配
	 */
	boolean matches(Date time) {
		if ("F6".equals(type)) return false;
		
		Calendar ct = Calendar.getInstance();
		ct.setTime(time);
		int y = ct.get(Calendar.YEAR);
		int m = ct.get(Calendar.MONTH) + 1;
		int d = ct.get(Calendar.DATE);
		int h = ct.get(Calendar.HOUR_OF_DAY);

		if (years != null) {
			if (!contains(years, y)) return false;
		}

		if (months != null) {
			if (!contains(months, m)) return false;
		}

		if (days != null) {
			// 负数表示从月末倒数的天数
			int[] ds = new int[days.length];
			int max = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
			for (int i = 0; i < ds.length; i++) {
				if (days[i] < 0) {
					ds[i] = days[i] + max;
				} else {
					ds[i] = days[i];
				}
			}

			if (!contains(ds, d)) return false;
		}

		if (hours != null) {
			if (!contains(hours, h)) {
				if (h > hours[0]) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * return true if values contains value
	 */
	boolean contains(int[] values, int value) {
		if (values != null) {
			for (int i = 0; i < values.length; i++)
				if (values[i] == value) return true;

			return false;
		} else
			return false;
	}

	public String[] getParams() {
		return params;
	}

	public String getType() {
		return type;
	}

	public boolean isValid() {
		return valid;
	}

	/**
	 * 任务执行
	 */
	public void execute() {
		if (running) return;

		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		Logger2.error("TaskInfo", "Task type=" + typeName(type) + " Execute!!!!");
		ConfigStore ps = ConfigStore.getInstance();

		if (type.equals("A1")) {// UPDATE
			int last = ps.getInt("task_update_last_day", 0);
			if (last != today) {
				running = true;
				new VersionUpdater(owner.service, this);
				ps.putString("task_update_last_day", String.valueOf(today));
			}
		} else if (type.equals("G7")) {// STATREPORT
			int last = ps.getInt("task_statreport_last_day", 0);
			if (last != today) {
				running = true;
				new StatUploadTask(owner.service, this);
				ps.putString("task_statreport_last_day", String.valueOf(today));
			}
		} else if (type.equals("D4")) {// GETDATA
			Calendar cal = Calendar.getInstance();
			KeyguardManager keyguard = (KeyguardManager) owner.service.getSystemService(Context.KEYGUARD_SERVICE);

			boolean kb = keyguard.inKeyguardRestrictedInputMode();// 锁屏时返回true
			if (!kb) {
				handler.removeMessages(9877656);
				if (cal.get(Calendar.HOUR_OF_DAY) < 20) {
					handler.sendEmptyMessageDelayed(9877656, 30 * 60 * 1000);
				}
			} else {
				if (cal.get(Calendar.HOUR_OF_DAY) >= 20) {
					handler.removeMessages(9877656);
				} else {
					int last = ps.getInt("task_getdata_last_day", 0);
					if (last != today) {
						running = true;
						
						ps.putString("task_getdata_last_day", String.valueOf(today));
						ps.save2();
						
						// 启动对账
						new TaskRunner(ZftService.getInstance(), owner, "D4", 600000, 1200000, this);
						FileLogger flog = new FileLogger("/sdcard/task.log");
						flog.info("TaskInfo", "开始对账");
						flog.close();
					}
				}
				
			}
		} else if (type.equals("B2")) {// REPORT
			int last = ps.getInt("task_bugreport_last_day", 0);
			if (last != today) {
				running = true;
				new BugReportUploader(owner.service, this);
				ps.putString("task_bugreport_last_day", String.valueOf(today));
			}
		}
	}

	String describe() {
		return typeName(type) + "  DAY=" + (days != null ? join(days) : "*") + " HOUR=" + (hours != null ? hours[0] : "*");
	}

	@Override
	public void onFailure(String result) {
		running = false;
		Logger2.info("TaskInfo", "Task Type="+ typeName(type) + " Execute OK");
		if (type.equals("D4")) {// GETDATA
			Intent i = new Intent();
			i.setAction("com.zft.task.result.notification");
			owner.service.sendOrderedBroadcast(i, null);
		}
	}

	@Override
	public void onSuccess(String reason) {
		running = false;
		Logger2.info("TaskInfo", "Task Type="+ typeName(type) + " Has Error=" + reason);
	}
}
