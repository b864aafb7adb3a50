/*
 * Overrides dispatchMessage, so posted Runnables and handleMessage never run; only what 9877656
 * executes the task.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class ShutdownHandler extends Handler {
	final TaskInfo taskInfo;

	ShutdownHandler(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}

	public void dispatchMessage(Message msg) {
		if (9877656 == msg.what) {
			taskInfo.execute();
		}
	}
}
