package cn.com.evteria.zft.card;

import android.content.Context;

import unnamed.ApiRequest;
import unnamed.MessageSession;
import unnamed.SettingsStore;

/**
 * Tells the server, on its own thread, that the card centre has been switched on (message type 30
 * switchSet). The reply is not read.
 */
public class StatReporter implements Runnable {

	private Context context;

	public StatReporter(Context context) {
		this.context = context;
		new Thread(this).start();
	}

	@Override
	public void run() {
		ApiRequest request = new ApiRequest(context, SettingsStore.getInstance());
		request.setRequestType(30);
		new MessageSession(context, SettingsStore.getInstance(), null, null, request).sendRequest();
	}
}
