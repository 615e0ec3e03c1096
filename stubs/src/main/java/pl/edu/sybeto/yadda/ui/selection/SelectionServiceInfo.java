/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.selection;

public interface SelectionServiceInfo {

	boolean isSelectionServiceConfigured();
}
