/*
 * Drags a floating call window: ACTION_DOWN records where the finger landed in the view, and each
 * ACTION_MOVE recomputes the window's layout x and y from raw screen coordinates and applies them
 * through its window manager. ACTION_UP saves the result in posX and posY. Returning false leaves
 * the events unconsumed for other handlers.
 */
package cn.com.evteria.zft.setting;

import android.view.MotionEvent;
import android.view.View;

class CallWindowDragListener implements View.OnTouchListener {
	private final ZCallWindow window;

	private int[] xy = new int[2];

	CallWindowDragListener(ZCallWindow window) {
		this.window = window;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int mx = (int) event.getRawX();
		int my = (int) event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xy[0] = (int) event.getX();
			xy[1] = (int) event.getY() - 12;
			xy[0] = (int) event.getX();
			xy[1] = my - v.getTop();
			break;
		case MotionEvent.ACTION_MOVE:
			// Treats x as the offset of the window's center from the screen's center: raw x 500,
			// grab x 50, screen width 720 and width 200 give 500 - 50 - 360 + 100 = 190.
			window.layoutParams.x = mx - xy[0] - window.screenWidth / 2
					+ window.layoutParams.width / 2;

			// y gets an extra 60 density-scaled pixels, for example 120 px at density 2.
			window.layoutParams.y = (int) (my - xy[1] - window.screenHeight / 2
					+ window.layoutParams.height / 2 + window.density * 60.0F);

			window.windowManager.updateViewLayout(v, window.layoutParams);
			break;
		case MotionEvent.ACTION_UP:
			window.posX = window.layoutParams.x;
			window.posY = window.layoutParams.y;
			break;
		default:
			break;
		}

		return false;
	}
}
