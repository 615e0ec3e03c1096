/*
 * Extends Spring's default exception resolver so that REST errors render the "restErrorResponse"
 * view with an errorMessage model entry.
 */
package eu.quavaza.ui.rest;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.DefaultHandlerExceptionResolver;

public class RestExceptionResolver extends DefaultHandlerExceptionResolver {
    
    private static final Logger logger = LoggerFactory.getLogger(RestExceptionResolver.class);
    
    @Override
    protected ModelAndView handleHttpMessageNotReadable(HttpMessageNotReadableException ex, HttpServletRequest request, HttpServletResponse response, Object handler)
            throws IOException {
        
        // getMostSpecificCause gives the root cause of the unreadable body, or the exception
        // itself when it has no cause.
        String error = ex.getMostSpecificCause().getMessage();
        
        logger.debug("xsd error = {}", error);
        
        response.setStatus(HttpStatus.BAD_REQUEST.value());
        
        return errorModel(error);
    }
    
    @Override
    protected ModelAndView doResolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        
        // A RestException renders the error view with the response status left as it is; every
        // other exception gets Spring's default mapping.
        if(ex instanceof RestException){
           return errorModel(ex.getMessage());
        }
        
        return super.doResolveException(request, response, handler, ex);
    }
    
    private ModelAndView errorModel(String errorMessage){
        return new ModelAndView("restErrorResponse", "errorMessage", errorMessage);
    }
}
