/*
 * Shown on first install: a single full-screen image view with id 1. Its click listener and
 * handler come from separate classes that receive this activity, and prefs is set before the view
 * is built.
 */
package cn.com.evteria.zft.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import cn.com.evteria.zft.R;

import unnamed.SettingsStore;

/**
 * 首次安装，快速掌握界面
 */
public class ZActFirstInduct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = SettingsStore.getInstance();
		initView();
	}

	private void initView() {
		View bg = new View(this);
		bg.setId(1);
		bg.setBackgroundResource(R.drawable.zfirst_inducted_phone);
		bg.setOnClickListener(clickListener);
		setContentView(bg);
	}

	private View.OnClickListener clickListener = new FirstInductClickListener(this);

	SettingsStore prefs;
	Handler handler = new FirstInductHandler(this);
}
