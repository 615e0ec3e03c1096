package eu.quavaza.common.rest;

/**
 * Failure of a metadata export; the message names the case: "ItemNotFound" (no such document) or
 * "PartNotFound" (the document has no metadata to export yet).
 */
public class MetadataExporterException extends Exception {

	private static final long serialVersionUID = 1L;

	public MetadataExporterException(String message) {
		super(message);
	}
}
