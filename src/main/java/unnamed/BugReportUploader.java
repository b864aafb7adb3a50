package unnamed;

import com.service.ServiceComponent;
import com.service.ZftService;

/**
 * The bug report (task B2): packs the archived SMS samples (UBUGP, see UsageCache) and uploads them
 * as file type UF_BUG on its own thread; the packed file is dropped once the server took it.
 */
public class BugReportUploader extends ServiceComponent implements Runnable {
	private ReportCallback listener;

	public BugReportUploader(ZftService service, ReportCallback listener) {
		super(service);
		this.listener = listener;
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			UsageCache cache = new UsageCache(service);
			byte[] data = cache.readCache();
			if (data != null && new FileUploadTask(service, data, "UF_BUG").upload() == 0) {
				cache.clear();
			}
		} catch (Exception e) {
			Logger2.error("BugReport", "BugReport", e);
		} finally {
			if (listener != null)
				listener.onFailure("");
		}
	}
}
