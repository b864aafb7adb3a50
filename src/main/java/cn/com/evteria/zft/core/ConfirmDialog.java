/*
 * Wraps an AlertDialog for a yes/no prompt, and both constructors store the texts, icon and
 * callback and then call show at once, so the dialog is already on screen when construction
 * returns. show adds only the parts whose values are non-null and routes both buttons back to this
 * object's onClick, which forwards them to the DialogCallback. When asked, it also adds a row with
 * a "do not remind again this week" check box, and getCheckBox then returns that instance.
 */
package cn.com.evteria.zft.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmDialog implements DialogInterface.OnClickListener {

	private AlertDialog dialog;
	private String title;
	private String message;
	private String positiveText;
	private String negativeText;
	private Drawable icon;
	/**
	 * Stays false with the shorter constructor, so that form never adds the reminder row.
	 */
	private boolean withReminder;
	private Context context;
	private AlertDialog.Builder builder;
	private CheckBox checkBox;
	private DialogCallback callback;

	public ConfirmDialog(Context context, String title, String message,
			Drawable icon, String positive, String negative,
			DialogCallback callback) {
		super();
		this.context = context;
		this.title = title;
		this.message = message;
		this.positiveText = positive;
		this.negativeText = negative;
		this.icon = icon;
		builder = new AlertDialog.Builder(this.context);
		this.callback = callback;
		show();
	}

	public ConfirmDialog(Context context, String title, String message,
			Drawable icon, boolean withReminder, String positive,
			String negative, DialogCallback callback) {
		super();
		this.context = context;
		this.title = title;
		this.message = message;
		this.withReminder = withReminder;
		this.positiveText = positive;
		this.negativeText = negative;
		this.icon = icon;
		builder = new AlertDialog.Builder(this.context);
		this.callback = callback;
		show();
	}

	/**
	 * The one builder is reused, so calling show again creates and shows another dialog, and only
	 * the newest is kept in dialog.
	 */
	public void show() {
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		if (icon != null) {
			builder.setIcon(icon);
		}
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, this);

		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, this);

		}
		if (withReminder) {
			builder.setView(new ReminderLayout(context));
		}
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Null unless the reminder row was built, that is, unless withReminder was true when show ran.
	 */
	public CheckBox getCheckBox() {
		return (checkBox != null ? checkBox : null);
	}

	/**
	 * Clearing the field makes a second dismiss do nothing.
	 */
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			if (callback != null) {
				callback.onNegative();
			}
			break;
		case DialogInterface.BUTTON_POSITIVE:
			if (callback != null) {
				callback.onPositive();
			}
			break;
		}
	}

	class ReminderLayout extends LinearLayout {

		/**
		 * The context argument only feeds the LinearLayout superclass, while the children use the
		 * dialog's own context; building this row is what sets the dialog's checkBox field.
		 */
		public ReminderLayout(Context context) {
			super(context);
			LinearLayout ll = new LinearLayout(ConfirmDialog.this.context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			this.addView(ll);
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 0, 0);
			checkBox = new CheckBox(ConfirmDialog.this.context);
			ll.addView(checkBox, params);
			TextView tv = new TextView(ConfirmDialog.this.context);
			tv.setText("本周内不再提示");
			ll.addView(tv, params);
		}
	}

	public static interface DialogCallback {
		public void onPositive();

		public void onNegative();
	}
}
