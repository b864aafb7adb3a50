/*
 * Polls its CommandManager every ten seconds until all commands are done, an interrupt arrives or
 * the idle timeout passes, then unregisters the manager in the finally block.
 */
package unnamed;

class CommandPoller implements Runnable {
	final CommandManager owner;
	CommandPoller(CommandManager _owner) {
		owner = _owner;
	}

	@Override
	public void run() {
		long retryRecorder = 0;
		long waitRecorder = 0;
		boolean failRetried = false;
		try {
			while (true) {
				Logger2.error("CommandManager", owner.buildStatusString());
				try {
					Thread.sleep(10 * 1000);
				} catch (InterruptedException ignore) {
					break;
				}
				owner.allDone = owner.allCommandsDone();
				if (owner.allDone) {
					owner.reportSuccess();
					owner.reportFailure();
					break;
				} else {
					waitRecorder += 10 * 1000;
					retryRecorder += 10 * 1000;
					// With retryIntervalMs at 25000, the single early success report comes on the
					// third poll (30000 > 25000).
					if (retryRecorder > owner.retryIntervalMs && !failRetried) {
						owner.reportSuccess();
						failRetried = true;
					} else if (waitRecorder > owner.idleTimeoutMs) {
						owner.reportFailure();
						break;
					}
				}
			}
		} finally {
			owner.unregister();
		}
	}

}
