/*
 * Answers every security session query with the fixed string "-", so callers get a holder that
 * reports no IP address, roles, groups or licenses.
 */
package eu.quavaza.ui.security;

import pl.edu.sybeto.yadda.ui.security.SecuritySessionHolder;

public class MockSecuritySessionHolder implements SecuritySessionHolder {

	@Override
	public String getCurrentIpAddress() {
		return "-";
	}

	@Override
	public String getRoles() {
		return "-";
	}

	@Override
	public String getGroups() {
		return "-";
	}

	@Override
	public String getLicenses() {
		return "-";
	}
	

}
