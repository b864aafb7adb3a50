/*
 * Fetches coupon data for the host task's merchant on a background thread. It sends the merchant
 * id and the locally stored coupon data version, then passes any response to the task's
 * handleResponse, or posts message 6000 to the task's status handler when no response comes back.
 */
package unnamed;

class CouponSyncThread extends Thread {
	
	final ResponseChecker task;
	
	CouponSyncThread(ResponseChecker host){
		task = host;
	}
	
	public void run() {
		
		ResultParser responseBundle = null;
		new ApiRequest(task.context,SettingsStore.getInstance());
		ApiRequest request = new ApiRequest(task.context,SettingsStore.getInstance());
		String versionStr = null;
		// Each of four known merchant ids has its own stored version key. The second branch
		// matches any id ending with that text, and any other id sends an empty version.
		if(task.accountId.equals("MacDonald")){
			versionStr = task.simManager.getString("Mac_CouponDataVersion");
		}else if(task.accountId.endsWith("yoshinoya")){
			versionStr = task.simManager.getString("Yo_CouponDataVersion");
		}else if(task.accountId.equals("zkungfu")){
			versionStr = task.simManager.getString("Zkongfu_CouponDataVersion");
		} else if(task.accountId.equals("hhg")) {
			versionStr = task.simManager.getString("Hhg_CouponDataVersion");
		}

		if(versionStr == null){
			versionStr = "";
		}
		
		request.putParam("MerchantsId",task.accountId);
		
		request.putParam("CouponDataVersion", versionStr);
		request.setRequestType(50);
		task.helper = new MessageSession(task.context,SettingsStore.getInstance(),null,"http://debugp.example/bizcontrol/TMServlet", request);
		responseBundle = task.helper.sendRequest();
		if(responseBundle == null){
			task.statusHandler.sendEmptyMessage(6000);
		} else {
			task.handleResponse(responseBundle);
		}					
	}
}
