/*
 * JAXB model of the ref-batch-request XML: a list of ref-item elements, each with one required
 * free-text reference. The fields have no accessors, so they are reached only from this package or
 * from subclasses.
 */
package eu.quavaza.restModel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * REST /batchref request: the references to find documents for, one free-text reference per
 * ref-item.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ref-batch-request")
public class RefBatchRequest {

	/**
	 * The list starts empty and stays empty when no ref-item is sent.
	 */
	@XmlElement(name = "ref-item")
	protected List<RefItem> refItem = new ArrayList<RefItem>();

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class RefItem {

		/**
		 * Each item carries the whole reference as one text element.
		 */
		@XmlElement(name = "reference", required = true)
		protected String reference;
	}
}
