package eu.quavaza.ui.security.attributes.cookie;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * Interceptor used for renewal of existing valid user settings. Usage of this
 * interceptor enables renewal of this only during using of application - if
 * user stop usage of application for time set by lifetime of cookie, then
 * cookie is not renewed and is "lost".
 * 
 */
public class UserSettingsCookieInterceptor extends HandlerInterceptorAdapter {

    protected Logger logger = LoggerFactory.getLogger(UserSettingsCookieInterceptor.class);

    private UserSettingsToCookieWriter userSettingsToCookieWriter;

    /**
     * Spring calls postHandle only after the handler completes without throwing. Each such request
     * re-sends every settings cookie with a fresh max age, so inactivity longer than the lifetime
     * lets them expire.
     */
    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
        userSettingsToCookieWriter.updateUserSettingsCookiesAge(request, response);
    }

    @Required
    public void setUserSettingsToCookieWriter(UserSettingsToCookieWriter userSettingsToCookieWriter) {
        this.userSettingsToCookieWriter = userSettingsToCookieWriter;
    }
}
