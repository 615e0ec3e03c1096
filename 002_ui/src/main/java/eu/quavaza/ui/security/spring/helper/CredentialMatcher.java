/*
 * Keeps credentials in an immutable singly linked list. getMatcher returns an empty end node, and
 * addCredential puts a credential in front by wrapping the current list in a new non-empty node.
 * Callers walk the list by checking isNotEmpty before calling head and tail, because the empty
 * node throws from both.
 */
package eu.quavaza.ui.security.spring.helper;

import pl.edu.sybeto.yadda.service2.user.credential.Credential;

public abstract class CredentialMatcher {

    public abstract boolean isNotEmpty();

    public abstract Credential head();

    public abstract CredentialMatcher tail();

    /**
     * Returns a new list and leaves this one as it was, so the credential added last is the first
     * one head returns.
     */
    public CredentialMatcher addCredential(Credential newHead) {
        return new NotEmptyMatcher(newHead, this);
    }

    private static class EmptyMatcher extends CredentialMatcher {

        public EmptyMatcher() {
        }

        @Override
        public boolean isNotEmpty() {
            return false;
        }

        @Override
        public Credential head() {
            throw new UnsupportedOperationException("Empty.head");
        }

        @Override
        public CredentialMatcher tail() {
            throw new UnsupportedOperationException("Empty.tail");
        }

    }

    /**
     * Both fields are set only in the constructor and have no setters, so a node never changes
     * once it is built.
     */
    private class NotEmptyMatcher extends CredentialMatcher {

        private Credential head;
        private CredentialMatcher tail;

        public NotEmptyMatcher(Credential head, CredentialMatcher tail) {
            this.head = head;
            this.tail = tail;
        }

        @Override
        public boolean isNotEmpty() {
            return true;
        }

        @Override
        public Credential head() {
            return head;
        }

        @Override
        public CredentialMatcher tail() {
            return tail;
        }
    }

    public static CredentialMatcher getMatcher() {
        return new EmptyMatcher();
    }
}
