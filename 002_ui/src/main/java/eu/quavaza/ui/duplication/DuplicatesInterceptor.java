/*
 * Redirects requests for documents merged into another one and swaps in a disambiguation view when
 * an identifier has several candidates. Both hooks derive the same full document id from the
 * request path through getRequestedId and ask IdManagerFacade about it: preHandle runs before the
 * handler and may stop it with a permanent redirect, postHandle runs after it and may replace the
 * view name.
 */
package eu.quavaza.ui.duplication;

import eu.quavaza.service.idmanager.IdManagerFacade;
import eu.quavaza.service.idmanager.Identifier;
import eu.quavaza.ui.functions.Functions;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class DuplicatesInterceptor extends HandlerInterceptorAdapter {

    private static Logger log = LoggerFactory.getLogger(DuplicatesInterceptor.class);
    
    IdManagerFacade idManagerFacade;

    
    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
        String requestedId = getRequestedId(request, response, handler);
        Collection<Identifier> disambiguations = idManagerFacade.getDisambiguations(requestedId);
        if (!disambiguations.isEmpty()) {
            modelAndView.getModel().put("disambiguations", disambiguations);
            modelAndView.setViewName("/details/disambiguation.tiles");
        }
        
        
    }
    
    
    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

        String requestedId = getRequestedId(request, response, handler);
        Identifier mergedInto = idManagerFacade.mergedInto(requestedId);
        if (mergedInto != null) {
            log.debug("Found duplicate {}. Redirecting...", mergedInto);
            // The merged identifier's value, with the ^.*: pattern removed, forms the id in the
            // /doc/ path; returning false keeps the handler from running.
            String id = Functions.replaceAll(mergedInto.getValue(), "^.*:", "");
            response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
            response.setHeader("Location", request.getContextPath() + "/doc/" + id);
            return false;
        } else {
            return true;
        }
    }


    protected String getRequestedId(HttpServletRequest request, HttpServletResponse response, Object handler) {
        String pathInfo = request.getPathInfo();
        String requestedId = "";
        // Accepts only a path of digits, with or without the urn:quavaza:doc: prefix: /123 becomes
        // urn:quavaza:doc:123, /urn:quavaza:doc:123 is kept as is, and anything else yields an
        // empty string.
        if (pathInfo != null && pathInfo.matches("/(urn:quavaza:doc:)?[0-9]+")) {
            if (pathInfo.startsWith("/urn:quavaza:doc:")) {
                requestedId = pathInfo.substring(1);    
            } else {
                requestedId = "urn:quavaza:doc:" + pathInfo.substring(1);
            }
        }
        return requestedId;
    }


    public void setIdManagerFacade(IdManagerFacade idManagerFacade) {
        this.idManagerFacade = idManagerFacade;
    }
}
