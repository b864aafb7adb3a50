package cn.com.evteria.zft.act;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.com.evteria.zft.ZftDataHelper;

/**
 * ZActTalk's install button: opens the SMS client's download address.
 */
class VariantRules implements View.OnClickListener {
	final ZActTalk talk;

	VariantRules(ZActTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onClick(View v) {
		talk.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ZftDataHelper.getApkDownloadUrl())));
	}
}
