/*
 * Makes a QuavazaDefaultUser from the wrapper's user id alone, and holds no state.
 */
package eu.quavaza.ui.security.spring.transformers;

import eu.quavaza.ui.security.impl.QuavazaDefaultUser;
import eu.quavaza.ui.security.spring.helper.UserDataWrapper;

/**
 * Transform UserDataWrapper to QuavazaDefaultUser
 */
public class UserDataWrapperToQuavazaDefaultUserTransformer implements Transformer<UserDataWrapper, QuavazaDefaultUser> {

    @Override
    public QuavazaDefaultUser transform(UserDataWrapper userWrapper) {

        // The user id fills the first two constructor arguments, the other three get empty
        // strings, and no attribute of the wrapper is read.
        return new QuavazaDefaultUser(userWrapper.getUserId(), userWrapper.getUserId(), "", "", "");
    }
}
