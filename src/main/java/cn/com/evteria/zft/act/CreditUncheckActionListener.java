/*
 * Handles the two buttons on each pending card label of ZActCreditUnCheck, using the clicked
 * view's id as the index into cards. Left asks the user to confirm ignoring the record. Right
 * offers the numbers found in its body as amount choices.
 */
package cn.com.evteria.zft.act;

import android.view.View;
import android.widget.Toast;

import cn.com.evteria.zft.card.CardSmsHelper;
import cn.com.evteria.zft.core.ConfirmDialog;
import cn.com.evteria.zft.core.ZCardLable;

class CreditUncheckActionListener implements
		ZCardLable.CardActionListener {

	final ZActCreditUnCheck check;

	CreditUncheckActionListener(ZActCreditUnCheck cuc) {
		check = cuc;
	}

	@Override
	public void onLeftClick(View v) {
		ZActCreditUnCheck cuc = check;

		int index = v.getId();

		new ConfirmDialog(
				cuc,
				"忽略消费记录",
				"请确认是否忽略本条消费通知,忽略后本条记录将不再出现在待处理中",
				null,
				"忽略",
				"取消",
				new ConsumeIgnoreCallback(this, index));
	}

	@Override
	public void onRightClick(View v) {

		int index = v.getId();

		String[] amounts = CardSmsHelper.splitNumbers(((CardSmsHelper.CardRecord) check.cards
				.get(index)).body);
		// With no numbers in the body there is nothing to choose, so a long toast is shown
		// instead.
		if ((amounts != null) && (amounts.length > 0)) {
			check.showItemsDialog("请选择正确的消费金额",
					amounts, index);
		} else
			Toast.makeText(check, "无法记录此消费信息", 1).show();
	}
}
