package unnamed;

import android.content.Intent;

import com.service.ServiceComponent;
import com.service.ZftService;

import java.util.ArrayList;
import java.util.Iterator;

public class ServiceNotificationManager extends ServiceComponent implements Dispatcher
{
    private ArrayList<ChatNotification> notifications;
    
    public ServiceNotificationManager(ZftService service)
    {
        super(service);
        this.notifications = new ArrayList<ChatNotification>(5);
    }
    
    private ChatNotification findNotification(int notificationId)
    {
        ChatNotification notification = null;
        for (Iterator<ChatNotification> i = notifications.iterator(); i
                .hasNext();) {
            notification = i.next();
            if (notificationId == notification.getNotificationId()) {
                return notification;
            }
        }
        notification = null;
        return notification;
    }
    
    public ChatNotification addNotification(int iconRes, Intent target,
            String title, String text, int notificationId)
    {
        ChatNotification result = null;
        ChatNotification p = null;
        p = findNotification(notificationId);
        if (p == null) {
            p = new ChatNotification(service.getApplicationContext(), target,
                    iconRes, title, text, notificationId, this, null);
            if (p.show()) {
                result = p;
                notifications.add(result);
            } else {
                p.cancel();
                result = null;
            }
        } else {
            result = p;
            result.update(title, text);
        }
        return result;
    }
    
    public void clearNotifications()
    {
        notifications.clear();
    }
}
