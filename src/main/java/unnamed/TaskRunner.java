/*
 * Runs the commands of one task type through a CommandManager and reports the outcome by
 * broadcast. The static runningTasks list allows one runner per type: a constructor for a type
 * already running reports failure to its callback and calls batchPutCommand(null, ...) on the
 * existing runner's worker; otherwise it registers itself, collects the params of every matching
 * TaskInfo and queues them. onFailure removes the runner from the list, broadcasts
 * "com.zft.task.finish" and starts a StatReportThread.
 */
package unnamed;

import android.content.Intent;

import com.service.ServiceComponent;
import com.service.ZftService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

/**
 * 按任务类型执行指令
 *
 */
public class TaskRunner extends ServiceComponent implements ResultCallback
{

	private TaskManager request;

	private ReportCallback callback;

	private String taskType;
	
	private boolean needsRefresh = false;

	CommandManager worker;

	/**
	 * Shared by all runners with no locking; entries are removed only in onFailure, so a type
	 * counts as running until then.
	 */
	private static ArrayList<TaskRunner> runningTasks = new ArrayList<TaskRunner>(
			2);

	public TaskRunner(ZftService service, TaskManager taskManager,
			String taskType, long deadline, long delay, ReportCallback callback)
	{
		super(service);
		this.callback = callback;
		// A duplicate runner leaves request, taskType and worker unset and is never added to
		// runningTasks.
		if (isRunning(taskType))
		{
			if(this.callback != null)
			{
				this.callback.onFailure("");
			}
			TaskRunner t = findRunning(taskType);
			if (t != null)
			{
				t.worker.batchPutCommand(null, deadline, delay);
			}

		} else
		{
			runningTasks.add(this);

			this.request = taskManager;
			this.taskType = taskType;

			Vector<String> v = new Vector<String>();
			TaskInfo[] ts = request.getTasks();
			for (int i = 0; i < ts.length; i++)
			{
				if (taskType.equals(ts[i].getType()))
				{
					appendAll(ts[i].getParams(), v);
				}
			}
			String[] arry = new String[v.size()];
			for (int i = 0; i < arry.length; i++)
			{
				arry[i] = (String) v.elementAt(i);
			}
			v.clear();
			
			// Types F6 and D4 mark the service busy; onResult clears the flag when needsRefresh is
			// set.
			if("F6".equals(taskType) || "D4".equals(taskType))
			{
				service.setBusy(true);
				needsRefresh = true;
			}
			
			worker = new CommandManager(ZftService.getInstance(),
					this);
			worker.batchPutCommand(arry, deadline, delay);
		}
	}

	private void appendAll(String[] arr, Vector<String> vec)
	{
		if (arr != null)
		{
			for (int i = 0; i < arr.length; i++)
			{
				vec.add(arr[i]);
			}
		}
	}

	/**
	 * type must not be null; runners whose taskType is null are skipped.
	 */
	public static boolean isRunning(String type)
	{
		for (int i = 0; i < runningTasks.size(); i++)
		{
			if (runningTasks.get(i).taskType != null
					&& type.equals(runningTasks.get(i).taskType))
			{
				return true;
			}
		}
		return false;
	}

	private TaskRunner findRunning(String type)
	{
		for (int i = 0; i < runningTasks.size(); i++)
		{
			if (runningTasks.get(i).taskType != null
					&& type.equals(runningTasks.get(i).taskType))
			{
				return runningTasks.get(i);
			}
		}
		return null;
	}

	/**
	 * The callback's onFailure receives the result data here as well, before the
	 * "com.zft.task.result" broadcast.
	 */
	@Override
	public void onResult(String data)
	{
		if (callback != null)
		{
			callback.onFailure(data);
		}

		if(needsRefresh)
		{
			service.setBusy(false);
		}
		service.getCommandStats().recordAll(data);

		if (worker != null)
		{
			ApnManager.findApnIdByName(service, service.getSettings());
		}
		Calendar c = Calendar.getInstance();
		service.getSettings().putValue("com.zft.checking.date", String.valueOf(c.getTimeInMillis()));

		Logger2.info("Task Return "+data);
		
		Intent intent = new Intent();
		intent.setAction("com.zft.task.result");
		intent.putExtra("TaskType", taskType);
		intent.putExtra("TaskResult", data);

		request.service.sendBroadcast(intent);


	}

	@Override
	public void onFailure(String data)
	{
		runningTasks.remove(this);
		Intent intent = new Intent();
		intent.setAction("com.zft.task.finish");
		intent.putExtra("TaskType", taskType);
		intent.putExtra("TaskResult", data);
		request.service.sendBroadcast(intent);
		
		StatReportThread t = new StatReportThread(this);
		t.start();

	}
}
