/*
 * Declares a marker type with no members.
 */
package eu.quavaza.ui.annotation;

public interface AnnotationQuery {
}
