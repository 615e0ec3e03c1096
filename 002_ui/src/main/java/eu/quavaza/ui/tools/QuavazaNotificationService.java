/*
 * Collects notifications in one in-memory list shared by all callers of this instance.
 * retrieveNotifications hands that list over and starts a new one. Localized notifications are
 * resolved through the message source first, then published like plain ones.
 */
package eu.quavaza.ui.tools;

import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.web.servlet.LocaleResolver;

import pl.edu.sybeto.yadda.ui.newmessaging.Notification;
import pl.edu.sybeto.yadda.ui.newmessaging.NotificationLevel;
import pl.edu.sybeto.yadda.ui.newmessaging.NotificationService;

public class QuavazaNotificationService implements NotificationService, MessageSourceAware {

    private LocaleResolver localeResolver;

    protected List<Notification> currentNotifications = new LinkedList<Notification>();

    protected MessageSource messageSource;

    public synchronized void publishNotification(NotificationLevel level, String content) {
        currentNotifications.add(new Notification(level, content));
    }

    /**
     * Both methods lock the instance, and the old list is swapped out under that lock. Each
     * notification therefore goes to one retrieving caller only.
     */
    public synchronized List<Notification> retrieveNotifications() {
        List<Notification> result = currentNotifications;
        currentNotifications = new LinkedList<Notification>();
        return result;
    }

    @Override
    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    @Override
    public void publishLocalizedNotification(NotificationLevel level, String contentCode,
            Object... objects) {
        // resolveLocale gets a null request, so the locale never comes from a request and the
        // resolver must accept null.
        String message = messageSource.getMessage(contentCode, objects,
                localeResolver.resolveLocale(null));
        publishNotification(level, message);
    }

    @Required
    public void setLocaleResolver(LocaleResolver localeResolver) {
        this.localeResolver = localeResolver;
    }
}
