/*
 * Shows a small floating window with a scrolling title and an optional second text, attached
 * through the WindowManager at a position kept in SettingsStore. The constructor reads the saved
 * x/y, builds the window LayoutParams and then calls initLayout. initLayout builds the view tree
 * and passes it to addView, which attaches it and hands this instance to a touch listener. posX
 * and posY are package-visible fields. dismiss writes whatever values they hold back to the store
 * through saveLocal before it removes the window.
 */
package cn.com.evteria.zft.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.zft.R;
import cn.com.evteria.zft.act.ZActBase;

import unnamed.SettingsStore;

/**
 * Floating window with a title line; its position is kept in the settings store.
 */
public class FloatWindow {
	/**
	 * Shared store from SettingsStore.getInstance(). It keeps the window position under
	 * "setting_dialog_x" and "setting_dialog_y" as decimal strings.
	 */
	private SettingsStore settings;

	private Context context;

	LinearLayout container;
	private TextView titleView;
	private TextView subTextView;
	private String title;
	private String subText;

	/**
	 * Window position in pixels. It is copied into layoutParams only in the constructor, and
	 * saveLocal persists it.
	 */
	int posX;
	int posY;
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	/**
	 * Display size, read once in the constructor and not updated later.
	 */
	int screenWidth;
	int screenHeight;
	private float density;

	public FloatWindow(Context ctx, String title, String subText) {
		this.density = ctx.getApplicationContext().getResources()
				.getDisplayMetrics().density;
		this.subText = subText;
		this.title = title;
		this.context = ctx;
		settings = SettingsStore.getInstance();
		// Stored values are strings, so Integer.parseInt throws NumberFormatException if one is
		// not a decimal integer. When nothing is stored, the window starts at x = -4 and y = -177.
		posX = Integer.parseInt(settings.getString("setting_dialog_x", "-4"));
		posY = Integer.parseInt(settings.getString("setting_dialog_y", "-177"));
		windowManager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		screenWidth = windowManager.getDefaultDisplay().getWidth();

		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it.
		// FLAG_NOT_FOCUSABLE keeps key input away from this window.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.format = PixelFormat.RGBA_8888;
		// The size is fixed in dp and scaled by the display density, with the cast dropping any
		// fraction. At density 2.0 the window is 110 px high and 280 px wide. At density 1.5 it is
		// 82 px high, from 82.5.
		layoutParams.height = (int) (55 * density);
		layoutParams.width = (int) (140 * density);
		layoutParams.x = posX;
		layoutParams.y = posY;

		initLayout();
	}

	/**
	 * init layout
	 */
	public void initLayout() {
		// A rebuild first removes the attached window, and dismiss also saves the position on the
		// way. A repeated call therefore never leaves two windows attached.
		if (container != null) {
			dismiss();
		}

		container = new LinearLayout(this.context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setBackgroundResource(R.drawable.float_dialog_bg);

		titleView = new TextView(this.context);
		titleView.setText(this.title);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleView.setHorizontallyScrolling(true);
		// Marquee text scrolls only while the view is focused or selected, which is why the title
		// is made focusable.
		titleView.setFocusableInTouchMode(true);
		titleView.setFocusable(true);
		titleView.setTextSize(18);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.BLACK);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(ZActBase.dpToPx(10), 0, ZActBase.dpToPx(10), 0);
		params.gravity = Gravity.CENTER_VERTICAL;

		container.addView(titleView, params);

		// A null or empty sub text adds no second view, so the title is then the only child.
		if (!TextUtils.isEmpty(this.subText)) {
			subTextView = new TextView(this.context);
			subTextView.setText(this.subText);
			subTextView.setTextSize(18);
			subTextView.setTextColor(Color.WHITE);

			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			container.addView(subTextView, params);
		}

		// initLayout always passes true, so the window built here is always draggable.
		this.addView(container, true);
	}

	private View view1;

	public void addView(View view, boolean touchable) {
		view1 = view;
		windowManager.addView(view, layoutParams);
		if (touchable) {
			view.setOnTouchListener(new WindowDragListener(this));
		}
	}

	/**
	 * The position is saved before the view is removed. Setting container to null makes any later
	 * call a no-op until initLayout runs again.
	 */
	public void dismiss() {
		if (container != null && windowManager != null) {
			saveLocal();
			windowManager.removeView(container);
			container = null;
		}
	}

	/**
	 * Values are stored as strings, for example posX 12 becomes "12", and parsed back by the
	 * constructor next time. load() follows the writes, as with other writes to this store.
	 */
	public void saveLocal() {
		settings.putValue("setting_dialog_x", "" + posX);
		settings.putValue("setting_dialog_y", "" + posY);
		settings.load();
	}
}
