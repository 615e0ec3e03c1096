/* Stand-in for the maker's library (not available): the base of the release version bean. The project's
   QuavazaVersionHolder extends it and uses none of its members. */
package pl.edu.sybeto.yadda.ui.view.layout;

public class ReleaseVersionHolder {
}
