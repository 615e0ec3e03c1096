/*
 * JAXB model of the batch-ids-request XML: a flat list of id elements. Each element holds the
 * identifier as its text and its kind in the required type attribute. The model is read only
 * through getters.
 */
package eu.quavaza.restModel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * REST /batchIds request: identifiers (type and value) to find the documents of.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "batch-ids-request")
public class BatchIdsRequest {

	/**
	 * The list is empty when the request has no ids.
	 */
	@XmlElement(name = "id")
	protected List<Id> id = new ArrayList<Id>();

	public List<Id> getId() {
		return id;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Id {

		/**
		 * The text content of <id> is the identifier value.
		 */
		@XmlValue
		protected String value;

		/**
		 * The type attribute says which kind of identifier the value is.
		 */
		@XmlAttribute(name = "type", required = true)
		protected String type;

		public String getValue() {
			return value;
		}

		public String getType() {
			return type;
		}
	}
}
