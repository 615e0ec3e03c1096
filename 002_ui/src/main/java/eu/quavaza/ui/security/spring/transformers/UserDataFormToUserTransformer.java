/*
 * Builds a new service-model User from a submitted UserDataForm. Profile fields go into an
 * attribute map, and the email becomes the only identifier. No state is kept between calls, so one
 * instance can serve many requests.
 */
package eu.quavaza.ui.security.spring.transformers;

import eu.quavaza.ui.security.UserAttributes;
import eu.quavaza.ui.security.forms.UserDataForm;
import eu.quavaza.ui.security.spring.Domain;
import eu.quavaza.ui.security.spring.RoleName;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pl.edu.sybeto.yadda.service2.user.model.User;

/**
 * Transform UserDataForm to User
 */
public class UserDataFormToUserTransformer implements Transformer<UserDataForm, User> {

    @Override
    public User transform(UserDataForm form) {
        // A fresh User is made on each call, and the form is only read, never changed.
        User user = new User();

        // Only non-null fields become entries, so a null field is left out of the map rather than
        // stored as null, while an empty string is still stored. Example: a form holding just a
        // first name and an email gives a map of two entries.
        Map<String, String> attr = new HashMap<String, String>();
        if (form.getFirstName() != null) {
            attr.put(UserAttributes.ATTRIBUTE_FIRST_NAME, form.getFirstName());
        }
        if (form.getLastName() != null) {
            attr.put(UserAttributes.ATTRIBUTE_LAST_NAME, form.getLastName());
        }
        if (form.getEmail() != null) {
            attr.put(UserAttributes.ATTRIBUTE_EMAIL, form.getEmail());
        }
        if (form.getLevel() != null) {
            attr.put(UserAttributes.ATTRIBUTE_LEVEL, form.getLevel());
        }
        if (form.getSubjects() != null) {
            attr.put(UserAttributes.ATTRIBUTE_SUBJECTS, form.getSubjects());
        }
        if (form.getBiography() != null) {
            attr.put(UserAttributes.ATTRIBUTE_BIOGRAPHY, form.getBiography());
        }
        if (form.getInstitution() != null) {
            attr.put(UserAttributes.ATTRIBUTE_INSTITUTION, form.getInstitution());
        }
        if (form.getLocation() != null) {
            attr.put(UserAttributes.ATTRIBUTE_LOCATION, form.getLocation());
        }

        user.setAttributes(attr);

        Set<String> identifiers = new HashSet<String>();
        // Unlike the attribute entries, the email is added without a null check, so a null email
        // gives a set holding a single null element.
        identifiers.add(form.getEmail());
        user.setIdentifiers(identifiers);

        // Every user built here gets the QUAVAZA domain, the single USER role and an empty flag set,
        // whatever the form holds.
        user.setDomain(Domain.QUAVAZA.DOMAIN);

        // A new set is made per user, so changing one user's roles does not touch another's.
        Set<String> roles = new HashSet<String>();
        roles.add(RoleName.USER.ROLE);
        user.setRoles(roles);

        Set<String> flags = new HashSet<String>();
        user.setFlags(flags);

        return user;
    }
}
