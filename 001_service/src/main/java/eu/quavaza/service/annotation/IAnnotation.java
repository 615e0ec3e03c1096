package eu.quavaza.service.annotation;

import java.io.Serializable;
import java.util.Date;

/**
 * An annotation of the store: who made it, when, on what (the primary target, a document, and a
 * second target: the document itself, a note answered, a list or a subject), of which type, in
 * which state and visibility, and its body.
 */
public interface IAnnotation extends Serializable {

	String getId();

	String getType();

	String getVisibility();

	String getStatus();

	String getOwner();

	Date getCreated();

	String getPrimaryTarget();

	String getSecondaryTarget();

	String getTitle();

	AnnotationBody getAnnotationBody();
}
