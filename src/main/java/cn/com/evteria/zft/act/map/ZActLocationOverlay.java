package cn.com.evteria.zft.act.map;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Nearby restaurants of a chain (extra "shop", its Chinese name): hands a search for its branches
 * near the phone to the phone's map app, then closes.
 */
public class ZActLocationOverlay extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String shop = getIntent().getStringExtra("shop");
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(shop))));
		finish();
	}
}
