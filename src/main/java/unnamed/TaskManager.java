package unnamed;

import com.service.ServiceComponent;
import com.service.ZftService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;

/**
 * The scheduled tasks: the lines of the task list <dataPath>EFLSOPPSIZNNV, one TaskInfo each.
 * Every 30 minutes, on the service's task thread, each task whose time has come is executed.
 */
public class TaskManager extends ServiceComponent implements Runnable {
	private static final long CHECK_INTERVAL = 30 * 60 * 1000;
	private TaskInfo[] tasks = new TaskInfo[0];
	private long loadedTime;

	public TaskManager(ZftService service) {
		super(service);
		service.getTaskRunner().postDelayed(this, CHECK_INTERVAL);
	}

	/**
	 * The valid tasks of the list, read again when the file has changed.
	 */
	public TaskInfo[] getTasks() {
		File file = new File(service.getDataPath() + "EFLSOPPSIZNNV");
		if (file.lastModified() != loadedTime) {
			ArrayList<TaskInfo> list = new ArrayList<TaskInfo>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					TaskInfo task = new TaskInfo(this, line);
					if (task.isValid()) {
						list.add(task);
					}
				}
				reader.close();
			} catch (Exception e) {
				Logger2.error("TaskManager", "", e);
			}
			tasks = list.toArray(new TaskInfo[0]);
			loadedTime = file.lastModified();
		}
		return tasks;
	}

	@Override
	public void run() {
		TaskInfo[] list = getTasks();
		Date now = new Date();
		for (int i = 0; i < list.length; i++) {
			if (list[i].matches(now)) {
				Logger2.info("TaskManager", list[i].describe());
				list[i].execute();
			}
		}
		service.getTaskRunner().postDelayed(this, CHECK_INTERVAL);
	}
}
