/*
 * Handles a tap on that menu: item 0 asks to confirm removing the number at position, and item 1
 * asks to confirm clearing every number. Each confirm dialog gets a callback holding this
 * listener, and the callback reaches the activity through it.
 */
package cn.com.evteria.zft.setting;

import android.content.DialogInterface;
import cn.com.evteria.zft.core.ConfirmDialog;

class NumberMenuListener implements DialogInterface.OnClickListener {
	final NumberItemClickListener owner;
	final int position;

	NumberMenuListener(NumberItemClickListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			new ConfirmDialog(owner.owner, "删除不计费号码",
					"是否删除这个号码?", null, "确定", "取消", new DeleteNumberCallback(this));
			break;
		case 1:
			new ConfirmDialog(owner.owner, "删除不计费号码",
					"您确定要清空所有的号码吗?", null, "确定", "取消", new ClearAllCallback(this));
			break;
		}
	}
}
