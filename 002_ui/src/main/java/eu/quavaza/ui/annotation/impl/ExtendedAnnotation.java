package eu.quavaza.ui.annotation.impl;

import java.io.Serializable;

/**
 * An annotation offered for moderation (corrections, suggested subjects). Nothing lists them yet.
 */
public class ExtendedAnnotation implements Serializable {

	private static final long serialVersionUID = 1L;
}
