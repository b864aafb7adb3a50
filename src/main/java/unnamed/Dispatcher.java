package unnamed;

/**
 * The owner a ChatNotification reports to (ServiceNotificationManager); it calls nothing on it.
 */
public interface Dispatcher {
}
