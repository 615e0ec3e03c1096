/*
 * Describes which of a user's credentials to pick: attribute values the user must have, an
 * optional suffix for the credential id and an optional status, all set through the nested
 * Builder. matcher applies the pattern to one UserData. It returns an empty CredentialMatcher when
 * the data, its credential list or any required attribute fails. Otherwise it returns a matcher
 * that holds each credential passing both the id check and the status check.
 */
package eu.quavaza.ui.security.spring.helper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.edu.sybeto.yadda.service2.user.credential.Credential;
import pl.edu.sybeto.yadda.service2.user.model.UserData;

/**
 * Be aware this class is immutable so you can prepare it once and use it in multiple places
 */
public class CredentialPattern {

    /**
     * attributes value pattern
     **/
    private Map<String, String> userAttributes;

    /**
     * credential id pattern
     */
    private String credentialIdSuffix;

    /**
     * status of credential
     */
    private Credential.STATUS credentialStatus;

    private CredentialPattern(Builder builder) {
        userAttributes = builder.userAttributes;
        credentialIdSuffix = builder.credentialIdSuffix;
        credentialStatus = builder.credentialStatus;
    }

    public static class Builder {

        /**
         * attributes value pattern
         **/
        private Map<String, String> userAttributes;

        /**
         * credential id pattern
         */
        private String credentialIdSuffix;

        /**
         * status of credential
         */
        private Credential.STATUS credentialStatus;

        /**
         * The given map is used as the attribute pattern itself, so later attr calls put entries
         * into that same map.
         */
        public Builder(Map<String, String> userAttributes) {
            this.userAttributes = userAttributes;
        }

        public Builder() {
            userAttributes = new HashMap<String, String>();
        }

        /**
         * Each key becomes a required exact value; if a key is repeated, the last value wins.
         */
        public Builder attr(String key, String value) {
            userAttributes.put(key, value);
            return this;
        }

        public Builder credentialIdSuffix(String credentialIdSuffix) {
            this.credentialIdSuffix = credentialIdSuffix;
            return this;
        }

        public Builder credentialStatus(Credential.STATUS status) {
            this.credentialStatus = status;
            return this;
        }

        public CredentialPattern build() {
            return new CredentialPattern(this);
        }

    }

    public CredentialMatcher matcher(UserData userData) {
        CredentialMatcher matcher = CredentialMatcher.getMatcher();
        if (userData == null) {
            return matcher;
        }
        List<Credential> credentials = userData.getCredentials();
        if (credentials == null) {
            return matcher;
        }
        Map<String, String> attr = userData.getUser().getAttributes();
        for (Map.Entry<String, String> entry : userAttributes.entrySet()) {
            // The pattern value is on the left of equals, so a key missing from the user's
            // attributes (null) fails the whole match; pattern values must not be null.
            if (!entry.getValue().equals(attr.get(entry.getKey()))) {
                return matcher;
            }
        }

        // Matches are put in front, so the matcher gives them in reverse list order: if
        // credentials A, B and C all pass, head is C.
        for (Credential credential : credentials) {
            if (idMatches(credential.getId()) && statusMatches(credential.getStatus())) {
                matcher = matcher.addCredential(credential);
            }
        }

        return matcher;
    }

    /**
     * A null suffix accepts every id; otherwise the id must end with it, so suffix "42" accepts
     * "user-42".
     */
    private boolean idMatches(String credentialId) {
        if (credentialIdSuffix == null) {
            return true;
        }
        return credentialId.endsWith(credentialIdSuffix);
    }

    /**
     * A null status pattern accepts any status.
     */
    private boolean statusMatches(Credential.STATUS status) {
        if (credentialStatus == null) {
            return true;
        }
        return status.equals(credentialStatus);
    }

}
