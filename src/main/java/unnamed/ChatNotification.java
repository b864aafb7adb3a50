/*
 * Wraps one status-bar notification. The constructor stores the content and gets the
 * NotificationManager. show builds the PendingIntent and Notification on its first call and posts
 * them under notificationId. update changes the title or text and posts again. cancel removes the
 * notification. Because the same id and Notification object are reused, each repeated post
 * replaces the earlier one.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

public class ChatNotification {
	private Context context;
	private Notification notification;
	private Intent intent;
	private int iconRes;
	private String title;
	private String text;
	private boolean ongoing;
	private Dispatcher dispatcher;
	private NotificationManager notificationManager;
	private BroadcastReceiver receiver;
	/**
	 * The default id for the first constructor. Instances that keep the default replace each
	 * other's notification.
	 */
	private int notificationId = 1090723;
	private RemoteViews contentView;
	PendingIntent contentIntent;

	/**
	 * summaryAlert becomes the ongoing flag; the other constructor always passes true.
	 */
	public ChatNotification(Context context, Intent intent, int iconRes, String notiTitle, String text,
			Dispatcher dispatcher, boolean summaryAlert, RemoteViews contentViews) {
		setup(context, intent, iconRes, notiTitle, text, dispatcher, summaryAlert, contentViews);
	}

	public ChatNotification(Context context, Intent intent, int iconRes, String notiTitle, String text,
			int notificationId, Dispatcher dispatcher, RemoteViews contentViews) {
		setup(context, intent, iconRes, notiTitle, text, dispatcher, true, contentViews);
		this.notificationId = notificationId;
	}

	private void setup(Context context, Intent intent, int iconRes, String title, String text, Dispatcher dispatcher,
			boolean ongoing, RemoteViews contentViews) {
		this.context = context;
		this.intent = intent;
		this.iconRes = iconRes;
		this.title = title;
		this.text = text;
		this.ongoing = ongoing;
		this.dispatcher = dispatcher;
		this.contentView = contentViews;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * A null argument keeps the previous value, so update(null, "x") changes only the text before
	 * posting again.
	 */
	public void update(String title, String text) {
		if (null != title) {
			this.title = title;
		}
		if (null != text) {
			this.text = text;
		}
		show();
	}

	public boolean show() {
		boolean ret = false;
		try {
			// Created only once, with request code 0 and FLAG_UPDATE_CURRENT. A matching earlier
			// PendingIntent is therefore reused, with its extras replaced by this intent's.
			if (notification == null) {
				int flag = PendingIntent.FLAG_UPDATE_CURRENT;
				contentIntent = PendingIntent.getActivity(context, 0, intent, flag);
				notification = new Notification(iconRes, this.title, System.currentTimeMillis());
			}

			if (contentIntent != null) {
				// Without custom views the notification is rebuilt from its current state with the
				// latest title and text, and the rebuilt object replaces the field for later
				// calls. With custom views the RemoteViews and intent are set directly.
				if (contentView == null) {
					// old way, typically pops out at top
					notification.tickerText = this.title;
					notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(this.title)
							.setContentText(this.text).setContentIntent(contentIntent).build();
				} else {
					notification.contentIntent = contentIntent;
					notification.contentView = contentView;
				}
			}

			// When ongoing is true, FLAG_AUTO_CANCEL is added, so tapping removes the
			// notification; when false, the flag is cleared.
			if (!ongoing) {
				notification.flags = notification.flags & ~Notification.FLAG_AUTO_CANCEL;
			} else {
				notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
			}

			notificationManager.notify(notificationId, notification);
			ret = true;
		} catch (Exception e) {
			Log.e("ChatNotification", "Failed to show notification", e);
		}
		// Any exception is logged and not rethrown, so callers learn of a failure only through the
		// false return.
		return ret;
	}

	/**
	 * Any registered receiver is unregistered and cleared first, so a second cancel does not
	 * unregister it again. The notification is then removed by id.
	 */
	public void cancel() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		if (ongoing) {
		}

		notificationManager.cancel(notificationId);
	}

	public int getNotificationId() {
		return notificationId;
	}
}
