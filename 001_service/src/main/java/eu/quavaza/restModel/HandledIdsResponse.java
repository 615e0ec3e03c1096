/*
 * JAXB model of the handled-ids-response XML: a list of id elements. Each element names an
 * identifier type in its type attribute and describes it in a description child. The service fills
 * it through setters.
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

/**
 * REST /handledIds response: the identifier types handled, with their descriptions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "handled-ids-response")
public class HandledIdsResponse {

	/**
	 * With no entries the root element has no children.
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
		 * The description is a child element, while the type is an attribute of the same id
		 * element.
		 */
		@XmlElement(name = "description")
		protected String description;

		@XmlAttribute(name = "type")
		protected String type;

		public void setDescription(String description) {
			this.description = description;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
