/*
 * Handles a confirm dialog. The negative choice does nothing; the positive one takes the update's
 * download URL, appends a channel id, strips carriage returns and opens it with an ACTION_VIEW
 * intent.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import cn.com.evteria.zft.core.ConfirmDialog.DialogCallback;

class UrlOpenListener implements DialogCallback {
	final UpdateHandler owner;
	UrlOpenListener(UpdateHandler _owner) {
		owner = _owner;
	}
	
	@Override
	public void onNegative() {
	}

	@Override
	public void onPositive() {
		String url = owner.updateInfo.getDownloadUrl();
		
		url = UpdateManager.appendChannelId(url);
		String url2 = url.replaceAll("\r", "");
		
		Intent mIntent = new Intent(Intent.ACTION_VIEW);
		mIntent.setData(Uri.parse(url2));
		owner.owner.context.startActivity(mIntent);
	}
}
