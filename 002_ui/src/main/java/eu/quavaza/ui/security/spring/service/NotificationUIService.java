/*
 * Thin layer over NotificationService: notifyUIabout publishes at INFO level and
 * notifyUIaboutError at ERROR level, passing the message code and its arguments through unchanged
 * for localized display.
 */
package eu.quavaza.ui.security.spring.service;

import org.springframework.beans.factory.annotation.Required;

import pl.edu.sybeto.yadda.ui.newmessaging.NotificationLevel;
import pl.edu.sybeto.yadda.ui.newmessaging.NotificationService;

/**
 * Messages for the user, shown on the next page; the codes are keys of the messages bundle.
 */
public class NotificationUIService {

    private NotificationService notificationService;

    /**
     * The extra arguments fill the placeholders of the coded message; the codes
     * DeleteAccountService uses are published without any.
     */
    public void notifyUIabout(String messageCode, Object... args) {
        notificationService.publishLocalizedNotification(NotificationLevel.INFO, messageCode, args);
    }

    public void notifyUIaboutError(String messageCode, Object... args) {
        notificationService.publishLocalizedNotification(NotificationLevel.ERROR, messageCode, args);
    }

    @Required
    public void setNotificationService(NotificationService notificationService) {
        this.notificationService = notificationService;
    }
}
