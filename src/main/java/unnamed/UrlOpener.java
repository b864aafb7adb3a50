/*
 * Confirmation callback for a version update. Accepting opens the update's download URL, with a
 * channel id appended and carriage returns removed, in whichever app handles ACTION_VIEW;
 * declining does nothing.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import cn.com.evteria.zft.core.ConfirmDialog;

class UrlOpener implements ConfirmDialog.DialogCallback {

	final VersionUpdateHandler host;
	
	UrlOpener(VersionUpdateHandler host){
		this.host = host;
	}
	
	@Override
	public void onNegative() {

	}

	@Override
	public void onPositive() {
		String url = VersionUpdater2.appendChannelId(host.versionInfo.getDownloadUrl()).replaceAll("\r", "");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		host.manager.context.startActivity(intent);
	}

}
