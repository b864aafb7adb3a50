/*
 * Declares two notifications, success and failure, each receiving one serial-number string.
 */
package unnamed;

public interface ReportCallback {
	void onSuccess(String serialNumber);
	void onFailure(String serialNumber);
}
