/*
 * Runs after each handled request, before its view is rendered, and puts the notifications from
 * NotificationService into the model. It does nothing when there is no model or when the result is
 * a redirect.
 */
package eu.quavaza.ui.security.spring.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.springframework.web.servlet.view.RedirectView;

import pl.edu.sybeto.yadda.ui.newmessaging.NotificationService;

/**
 * Hands the pending notifications to the page being rendered (model attribute "notifications").
 * A redirect leaves them pending for the page it leads to.
 */
public class NotificationUIInterceptor extends HandlerInterceptorAdapter {

    public static final String NOTIFICATIONS = "notifications";

    private NotificationService notificationService;

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
        // A redirect can come as a RedirectView object or as a view name with the redirect:
        // prefix, so both are checked; a null ModelAndView means the handler wrote the response
        // itself.
        if (modelAndView == null || modelAndView.getView() instanceof RedirectView
                || (modelAndView.getViewName() != null && modelAndView.getViewName().startsWith("redirect:"))) {
            return;
        }
        modelAndView.addObject(NOTIFICATIONS, notificationService.retrieveNotifications());
    }

    @Required
    public void setNotificationService(NotificationService notificationService) {
        this.notificationService = notificationService;
    }
}
