package cn.com.evteria.zft.card;

import android.os.Handler;

/**
 * The service's handler on the main thread. Nothing is posted to it.
 */
class CardSmsHandler extends Handler {

	CardSmsHandler(CardSmsService service) {
	}
}
