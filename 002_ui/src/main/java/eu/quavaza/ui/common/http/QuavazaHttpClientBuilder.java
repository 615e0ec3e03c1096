/*
 * Wraps one HttpClientBuilder, created with the instance, so that bean-style setters can configure
 * request defaults, credentials and connection pool limits before build makes the client.
 */
package eu.quavaza.ui.common.http;

import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class QuavazaHttpClientBuilder {
    private HttpClientBuilder builder = HttpClientBuilder.create();
    public void setDefaultRequestConfig(RequestConfig requestConfig){
        this.builder.setDefaultRequestConfig(requestConfig);
    }
    public void setDefaultCredentialsProvider(CredentialsProvider credentialsProvider){
        this.builder.setDefaultCredentialsProvider(credentialsProvider);
    }
    public void setMaxConnTotal(int maxConnTotal){
        this.builder.setMaxConnTotal(maxConnTotal);
    }

    public void setMaxConnPerRoute(int maxConnPerRoute){
        this.builder.setMaxConnPerRoute(maxConnPerRoute);
    }

    /**
     * Every setter writes straight into the shared builder, so build uses whatever values were set
     * before it is called.
     */
    public CloseableHttpClient build(){
       return builder.build();
    }
}
