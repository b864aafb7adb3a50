/*
 * Drags a FloatWindow in the same way: down stores the grab offset with 12 pixels added to y. Each
 * move sets center-relative layout x and y from raw coordinates, prints y and updates the window.
 * Up stores the final position in posX and posY.
 */
package cn.com.evteria.zft.setting;

import android.view.MotionEvent;
import android.view.View;

class WindowDragListener implements View.OnTouchListener {
	private final FloatWindow panel;

	private int[] xy = new int[2];

	WindowDragListener(FloatWindow panel) {
		this.panel = panel;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int mx = (int) event.getRawX();
		int my = (int) event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xy[0] = (int) event.getX();
			xy[1] = (int) event.getY() + 12;
			break;
		case MotionEvent.ACTION_MOVE:
			panel.layoutParams.x = mx - xy[0] - panel.screenWidth / 2
					+ panel.layoutParams.width / 2;
			panel.layoutParams.y = my - xy[1] - panel.screenHeight / 2
					+ panel.layoutParams.height / 2;
			System.out.println("---y--->" + panel.layoutParams.y);
			panel.windowManager.updateViewLayout(v, panel.layoutParams);
			break;
		case MotionEvent.ACTION_UP:
			panel.posX = panel.layoutParams.x;
			panel.posY = panel.layoutParams.y;
			break;
		default:
			break;
		}

		return false;
	}
}
