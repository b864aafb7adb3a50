/*
 * Forwards clicks on a ZCardLable's views to its action listener: view id 0 becomes onLeftClick
 * and id 1 onRightClick, each given the lable, while other ids are ignored.
 */
package cn.com.evteria.zft.core;

import android.view.View;

class CardLableClickListener implements View.OnClickListener {
	final ZCardLable cardLable;

	CardLableClickListener(ZCardLable cardLable) {
		this.cardLable = cardLable;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			cardLable.actionListener.onLeftClick(cardLable);
			break;
		case 1:
			cardLable.actionListener.onRightClick(cardLable);
			break;
		}

	}
}
