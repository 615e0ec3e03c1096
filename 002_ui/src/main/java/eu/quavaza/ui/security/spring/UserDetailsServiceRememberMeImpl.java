/*
 * Spring Security UserDetailsService that builds a User from the user catalog. It loads the
 * account by username in the QUAVAZA domain, with effective roles and safe sensitive data. A
 * missing account becomes UsernameNotFoundException; otherwise the account state is mapped onto
 * the User flags. The password slot holds the stored remember-me token attribute and the principal
 * name is the stored email, so a remember-me check compares against that token.
 */
package eu.quavaza.ui.security.spring;

import eu.quavaza.service.usercatalog.QuavazaUserCatalog;
import eu.quavaza.ui.security.UserAttributes;
import eu.quavaza.ui.security.spring.helper.UserDataWrapper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

import pl.edu.sybeto.yadda.service2.user.model.UserData;

public class UserDetailsServiceRememberMeImpl implements UserDetailsService {
	
	Logger logger = LoggerFactory.getLogger(UserDetailsServiceRememberMeImpl.class);
	private QuavazaUserCatalog quavazaUserCatalog;
	
	@Override
	public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException, DataAccessException {
		UserDataWrapper userData = new UserDataWrapper(quavazaUserCatalog.loadUser(username, Domain.QUAVAZA.DOMAIN,
				new UserData.UserDataParts[] { UserData.UserDataParts.EFFECTIVE_ROLES, UserData.UserDataParts.SAFE_SENSITIVE_DATA }));

		if(userData.accountNotExists()) {
			throw new UsernameNotFoundException("username : " + username);
		}
		
		boolean enabled = userData.accountActive();
		// Credentials are never reported as expired.
		boolean credentialsNonExpired = true;
		// A deleted account is reported as locked.
		boolean accountNonLocked = userData.isAccountNotDeleted();
		List<GrantedAuthority> authorities = userData.getGrantedAuthorities();
		String rememberMePassword = userData.getAttr(UserAttributes.ATTRIBUTE_REMEMBER_ME_TOKEN);
		String login = userData.getAttr(UserAttributes.ATTRIBUTE_EMAIL);
		boolean accountNonExpired = login.equals(username);
		
		User user = new User(login, rememberMePassword, enabled, accountNonExpired, credentialsNonExpired, accountNonLocked, authorities);
		logger.debug("create userDetails for username: " + username);
		return user;
	}

	
	public void setQuavazaUserCatalog(QuavazaUserCatalog quavazaUserCatalog) {
		this.quavazaUserCatalog = quavazaUserCatalog;
	}
	
}
