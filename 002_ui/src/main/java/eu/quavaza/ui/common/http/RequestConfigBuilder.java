/*
 * Exposes RequestConfig.Builder options as void bean-style setters, so a request configuration can
 * be set up one property at a time and then produced with build. Each setter passes its value
 * unchanged to one builder created with the instance, and a later call to the same setter replaces
 * the earlier value.
 */
package eu.quavaza.ui.common.http;

import java.net.InetAddress;
import java.util.Collection;

import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;

public class RequestConfigBuilder {
    /**
     * Package-private and shared by all setters; options never set keep the defaults that
     * RequestConfig.custom() starts with.
     */
    RequestConfig.Builder builder = RequestConfig.custom();

    public void setExpectContinueEnabled(boolean expectContinueEnabled) {
        builder.setExpectContinueEnabled(expectContinueEnabled);
    }

    public void setProxy(HttpHost proxy) {
        builder.setProxy(proxy);
    }

    public void setLocalAddress(InetAddress localAddress) {
        builder.setLocalAddress(localAddress);
    }

    public void setStaleConnectionCheckEnabled(boolean staleConnectionCheckEnabled) {
        builder.setStaleConnectionCheckEnabled(staleConnectionCheckEnabled);
    }

    public void setCookieSpec(String cookieSpec) {
        builder.setCookieSpec(cookieSpec);
    }

    public void setRedirectsEnabled(boolean redirectsEnabled) {
        builder.setRedirectsEnabled(redirectsEnabled);
    }

    public void setRelativeRedirectsAllowed(boolean relativeRedirectsAllowed) {
        builder.setRelativeRedirectsAllowed(relativeRedirectsAllowed);
    }

    public void setCircularRedirectsAllowed(boolean circularRedirectsAllowed) {
        builder.setCircularRedirectsAllowed(circularRedirectsAllowed);
    }

    public void setMaxRedirects(int maxRedirects) {
        builder.setMaxRedirects(maxRedirects);
    }

    public void setAuthenticationEnabled(boolean authenticationEnabled) {
        builder.setAuthenticationEnabled(authenticationEnabled);
    }

    public void setTargetPreferredAuthSchemes(Collection<String> targetPreferredAuthSchemes) {
        builder.setTargetPreferredAuthSchemes(targetPreferredAuthSchemes);
    }

    public void setProxyPreferredAuthSchemes(Collection<String> proxyPreferredAuthSchemes) {
        builder.setProxyPreferredAuthSchemes(proxyPreferredAuthSchemes);
    }

    /**
     * Time to wait for a connection from the pool, in milliseconds as HttpClient reads it.
     */
    public void setConnectionRequestTimeout(int connectionRequestTimeout) {
        builder.setConnectionRequestTimeout(connectionRequestTimeout);
    }

    /**
     * Time allowed to set up the connection, in milliseconds.
     */
    public void setConnectTimeout(int connectTimeout) {
        builder.setConnectTimeout(connectTimeout);
    }

    /**
     * Longest wait for data on an open socket, in milliseconds.
     */
    public void setSocketTimeout(int socketTimeout) {
        builder.setSocketTimeout(socketTimeout);
    }

    public void setContentCompressionEnabled(boolean contentCompressionEnabled) {
        builder.setContentCompressionEnabled(contentCompressionEnabled);
    }
    /**
     * Builds the config from the values set so far; the result can be passed to
     * QuavazaHttpClientBuilder.setDefaultRequestConfig.
     */
    public RequestConfig build(){
        return builder.build();
    }
}
