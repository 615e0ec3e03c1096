/*
 * Builds an Apache HttpClient CredentialsProvider that holds one credentials entry for one auth
 * scope. The fluent setters store the scope and the credentials, and build then registers that
 * pair in a new BasicCredentialsProvider.
 */
package eu.quavaza.ui.common.http;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;

public class QuavazaCredentialProviderBuilder {
    /**
     * Each call makes a fresh provider from the current fields, so both setters should run before
     * build.
     */
    public CredentialsProvider build(){
        final BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider();
        credentialsProvider.setCredentials(authscope, credentials);
        return credentialsProvider;
    }
    private AuthScope authscope;
    private Credentials credentials;
    public QuavazaCredentialProviderBuilder setAuthscope(AuthScope authscope) {
        this.authscope = authscope;
        return this;
    }
    public QuavazaCredentialProviderBuilder setCredentials(Credentials credentials) {
        this.credentials = credentials;
        return this;
    }

    public AuthScope getAuthscope() {
        return authscope;
    }

    public Credentials getCredentials() {
        return credentials;
    }
}
