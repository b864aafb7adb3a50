package unnamed;

import android.content.Intent;
import android.net.Uri;

import cn.com.evteria.zft.core.ConfirmDialog;

/**
 * Confirm callback of the new-version prompt: positive opens the download URL, negative does
 * nothing.
 */
class WebLinkAction implements ConfirmDialog.DialogCallback {
	final UpdateNotifyHandler host;

	WebLinkAction(UpdateNotifyHandler host) {
		this.host = host;
	}

	@Override
	public void onPositive() {
		String url = UpdateChecker.appendChannelId(host.updateInfo.getDownloadUrl()).replaceAll("\r", "");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		host.host.context.startActivity(intent);
	}

	@Override
	public void onNegative() {
	}
}
