/*
 * Builds and sends each account mail. Every public notify method picks a message kind and the
 * order of the message arguments, link builds the confirmation URL from the configured base URL,
 * and send looks up the subject and text for the locale and hands one plain message to the mail
 * sender. Nothing is kept between calls except the injected sender, message source, sender address
 * and base URL.
 */
package eu.quavaza.ui.security.spring.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.mail.MailException;
import org.springframework.mail.MailSender;
import org.springframework.mail.SimpleMailMessage;

/**
 * Sends the account mails. A confirmation link is baseUrl + confirm path + "?clickToken=" + the
 * token; subject and text come from the messages bundle (keys mail.&lt;kind&gt;.subject and
 * mail.&lt;kind&gt;.text, arguments: first name, last name, link or password, identifier).
 */
public class MailConfirmationService {

    protected Logger logger = LoggerFactory.getLogger(MailConfirmationService.class);

    private MailSender mailSender;

    private MessageSource messageSource;

    private String from;

    private String baseUrl;

    public void notifyAboutAccountCreation(String firstName, String lastName, Locale locale, String email,
                    String token, String confirmPath) {
        send("mail.account.creation", locale, email, firstName, lastName, link(confirmPath, token));
    }

    public void notifyAboutExternalIdentityBinding(String firstName, String lastName, Locale locale, String email,
                    String token, String identifier, String confirmPath) {
        // Only this kind passes a fourth argument, the identifier.
        send("mail.external.identity.binding", locale, email, firstName, lastName, link(confirmPath, token), identifier);
    }

    public void notifyAboutChangeMail(String firstName, String lastName, Locale locale, String newEmail, String token,
                    String confirmPath) {
        send("mail.change.mail", locale, newEmail, firstName, lastName, link(confirmPath, token));
    }

    public void notifyAboutPasswordResetRequest(String firstName, String lastName, Locale locale, String email,
                    String token, String confirmPath) {
        send("mail.reset.password.request", locale, email, firstName, lastName, link(confirmPath, token));
    }

    public void notifyAboutNewPassword(String firstName, String lastName, Locale locale, String email,
                    String newPassword) {
        // Argument 2 here is the new password itself rather than a link.
        send("mail.new.password", locale, email, firstName, lastName, newPassword);
    }

    public void notifyAboutAccountDelete(String firstName, String lastName, Locale locale, String email, String token,
                    String confirmPath) {
        send("mail.delete.account", locale, email, firstName, lastName, link(confirmPath, token));
    }

    private String link(String confirmPath, String token) {
        try {
            // The token is URL-encoded so that characters such as '+' or '&' stay inside one query
            // value; for example a token 'a b+c' becomes 'a+b%2Bc'. The base URL and path are
            // joined as they are, so a trailing slash on the base URL followed by a leading slash
            // on the path gives a doubled slash.
            return baseUrl + confirmPath + "?clickToken=" + URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(String kind, Locale locale, String email, Object... args) {
        // A null locale falls back to the JVM's default locale.
        Locale mailLocale = locale != null ? locale : Locale.getDefault();
        SimpleMailMessage message = new SimpleMailMessage();
        message.setFrom(from);
        message.setTo(email);
        // getMessage throws when a key is missing from the bundle, and this happens outside the
        // try below, so the caller sees that exception.
        message.setSubject(messageSource.getMessage(kind + ".subject", args, mailLocale));
        message.setText(messageSource.getMessage(kind + ".text", args, mailLocale));
        // Send failures are only logged, so callers cannot tell whether the mail went out.
        try {
            mailSender.send(message);
            logger.debug("sent {} to {}", kind, email);
        } catch (MailException e) {
            logger.error("failed sending " + kind + " to " + email, e);
        }
    }

    @Required
    public void setMailSender(MailSender mailSender) {
        this.mailSender = mailSender;
    }

    @Required
    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    @Required
    public void setFrom(String from) {
        this.from = from;
    }

    @Required
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
