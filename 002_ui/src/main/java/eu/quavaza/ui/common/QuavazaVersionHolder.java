/*
 * Extends ReleaseVersionHolder with one flag, showRevision, which callers set and read as a bean
 * property.
 */
package eu.quavaza.ui.common;

import pl.edu.sybeto.yadda.ui.view.layout.ReleaseVersionHolder;

public class QuavazaVersionHolder extends ReleaseVersionHolder {
	
	private boolean showRevision;

	public boolean isShowRevision() {

		return showRevision;
	}

	public void setShowRevision(boolean showRevision) {

		this.showRevision = showRevision;
	}
}
