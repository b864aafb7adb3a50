package cn.com.evteria.zft.card;

import android.content.Context;

import java.io.File;

import unnamed.FileUtils2;

/**
 * Puts the card data that CardVersionUpdater fetched ("<name>.new" in files/9999/0) in place of the
 * held files, just before the templates are read.
 */
public class CardDataUpdater {

	public static void update(Context context) {
		File[] files = new File(context.getFilesDir(), "9999/0").listFiles();
		if (files != null) {
			for (File f : files) {
				String name = f.getName();
				if (name.endsWith(".new")) {
					FileUtils2.moveFile(f, new File(f.getParent(), name.substring(0, name.length() - 4)));
				}
			}
		}
	}

	public static void refresh(Context context) {
		update(context);
	}
}
