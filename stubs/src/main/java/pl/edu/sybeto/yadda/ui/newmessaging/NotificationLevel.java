/* Stand-in for the maker's library (not available): written from the project's callers. */
package pl.edu.sybeto.yadda.ui.newmessaging;

public enum NotificationLevel {
	INFO, WARN, ERROR
}
