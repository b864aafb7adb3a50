/*
 * Builds a report string from the owner's worker on its own thread, sends it as message type 23
 * with parameter tplData to a stat endpoint, and prints any exception.
 */
package unnamed;

class StatReportThread extends Thread {
	final TaskRunner owner;
	StatReportThread(TaskRunner _owner) {
		owner = _owner;
	}

	@Override
	public void run() {
		try {
			String data = owner.worker.buildReport();
			UpdateRequestParams cmd = new UpdateRequestParams(owner.service,
					owner.service.getSettings());
			cmd.setMsgType(23);
			cmd.putParam("tplData",
					data);

			ServerSession p = new ServerSession(owner.service,
					owner.service.getSettings(), null,
					"http://report.example/bizcontrol/stat.htm", cmd);
			p.send();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
