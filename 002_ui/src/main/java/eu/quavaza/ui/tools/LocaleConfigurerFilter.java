package eu.quavaza.ui.tools;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.servlet.LocaleResolver;

/**
 * Sets locale found by {@link LocaleResolver} on the request processing thread. Used to trick JSP
 * tags into rendering messages from bundles matching the locale found by external resolver.
 * 
 * 
 */
public class LocaleConfigurerFilter extends OncePerRequestFilter {

    /**
     * Locale resolver to use when figuring out what locale to use.
     */
    private LocaleResolver localeResolver;

    /**
     * Logger for this filter
     */
    private static final Logger logger = LoggerFactory.getLogger(LocaleConfigurerFilter.class);

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.springframework.web.filter.OncePerRequestFilter#doFilterInternal(javax.servlet.http.
     * HttpServletRequest, javax.servlet.http.HttpServletResponse, javax.servlet.FilterChain)
     */
    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
            FilterChain chain) throws ServletException, IOException {
        logger.debug("before locale resolving");
        logger.debug("srvl path = {}", request.getServletPath());
        // REST paths and a missing resolver leave the thread's locale as it was. A null locale
        // from the resolver clears the holder, so LocaleContextHolder.getLocale falls back to the
        // JVM default.
        if (localeResolver != null && !request.getServletPath().startsWith("/api/rest/")) {
            logger.debug("inside locale resolving");
            Locale locale = localeResolver.resolveLocale(request);
            // This must happen before chain.doFilter so JSP tags rendered further down the chain
            // read this locale.
            LocaleContextHolder.setLocale(locale);
        }

        chain.doFilter(request, response);
    }

    /**
     * @param localeResolver
     *            the localeResolver to set
     */
    public void setLocaleResolver(LocaleResolver localeResolver) {
        this.localeResolver = localeResolver;
    }

}
