/*
 * JAXB model of the ids-batch-request XML: a list of id-item elements, each holding one required
 * quavaza-id. Each id names a document to find similar documents for.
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
 * REST /similar request: the documents to find similar documents of.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ids-batch-request")
public class IdsBatchRequest {

	/**
	 * The list is empty when no items are sent.
	 */
	@XmlElement(name = "id-item")
	protected List<IdItem> idItem = new ArrayList<IdItem>();

	public List<IdItem> getIdItem() {
		return idItem;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class IdItem {

		/**
		 * The only child of an item; its getter returns null when the element is not filled.
		 */
		@XmlElement(name = "quavaza-id", required = true)
		protected String quavazaId;

		public String getQuavazaId() {
			return quavazaId;
		}
	}
}
