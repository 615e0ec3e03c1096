package eu.quavaza.ui.security;

/**
 * Describes the current status of the user
 */
public enum UserAccountStatus {
	/** account has been marked as deleted */
	DELETED
}
