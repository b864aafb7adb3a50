/*
 * Builds and compresses two reports and uploads them one after another as UF_UDATA and UF_UOP on a
 * thread the constructor starts, then notifies the callback.
 */
package unnamed;

import com.service.ServiceComponent;
import com.service.ZftService;

/** 统计数据上传任务 */
public class StatUploadTask extends ServiceComponent implements Runnable {
	private ReportCallback listener;
	private int uploadResult = 0;

	public StatUploadTask(ZftService zftService, ReportCallback cb) {
		super(zftService);

        this.listener = cb;
        // The thread starts as soon as the object is built; listener is assigned first so that run
        // sees it.
        new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			ReportBuilder builder = new ReportBuilder();
			builder.build();
			byte[] data = builder.compress();
			FileUploadTask due = new FileUploadTask(service, data, "UF_UDATA");
			this.uploadResult = due.upload();
			if (this.uploadResult == 0) {
				Logger2.debug("StatReport", "UDATA UPLOAD SUCCESS");
			}
			else {
				Logger2.debug("StatReport", "UDATA UPLOAD FAIL");
			}
			// The second upload runs whatever the first returned; only its success resets the page
			// sequence.
			data = StatsReporter.compressReport(this.service.getSettings());
			due = new FileUploadTask(this.service, data, "UF_UOP");
			this.uploadResult = due.upload();
			if (this.uploadResult == 0) {
				StatsReporter.resetPageSeq(this.service.getSettings());
				Logger2.debug("StatReport", "UDATA UPLOAD SUCCESS");
			}
			else {
				Logger2.debug("StatReport", "UDATA UPLOAD FAIL");
			}
			System.gc();
		}
		catch (Exception e) {
			Logger2.error("StatReport", "StatReport", e);
		}
		finally {
			// Called with an empty string after every run, whether the uploads succeeded, failed
			// or threw.
			if (this.listener != null)
				this.listener.onFailure("");
		}
	}
}
