/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.dwr;

/**
 * Base of the document page's remote facades; the project's facades use none of its members.
 */
public class DetailsDWRFacade {
}
