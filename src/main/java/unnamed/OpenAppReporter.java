/*
 * Uploads an app-open summary from a DailyCallLog to a fixed server endpoint on a background
 * thread started by start2, and records failed attempts in the log.
 */
package unnamed;

import android.content.Context;

public class OpenAppReporter implements Runnable {

	private Context context;

	public OpenAppReporter() {
		
	}

	public static void start2(Context context) {
		OpenAppReporter openApp = new OpenAppReporter();
		openApp.context = context;
		new Thread(openApp).start();
	}

	@Override
	public void run() {
		try {
			DailyCallLog log = new DailyCallLog(this.context);

			// When the log needs a reset, it only counts and saves. Otherwise it uploads: a null
			// response or a Return other than "0" increments the count, and "0" removes stale
			// entries. Any exception ends run silently.
			if (log.needsReset()) {
				log.increment();
				log.save();
			}
			else {
				String str = log.toSummaryString();
				UpdateRequestParams msg = new UpdateRequestParams(this.context, SettingsStore.getInstance());
				msg.setMsgType(28);
				msg.putParam("OPEN_APP", str);
				ServerSession session = new ServerSession(this.context, SettingsStore.getInstance(), null, "http://rpt.billing.example/bizcontrol/ACServlet", msg);
				ServerResponse resp = session.send();
				log.markToday();

				if (resp == null) {
					log.increment();
					log.save();
					Logger2.warn(">>>>", "upload fail");
				}
				else {
					if ("0".equals(resp.findNode(null, "Return").getValue())) {
						log.removeStale();
						Logger2.warn(">>>>", "upload success");
					}
					else {
						Logger2.warn(">>>>", "upload fail2");
						log.increment();
					}
					log.save();
				}
			}
		}
		catch (Exception e) {
		}
	}
}
