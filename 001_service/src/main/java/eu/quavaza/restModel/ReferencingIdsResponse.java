/*
 * JAXB binding of the XML response body. The root holds one ids-batch of id-item elements, and
 * each pairs a requested quavaza-id with an optional referencing-ids element listing the
 * quavaza-ids that refer to it. A caller builds the tree with the setters and by adding to the
 * lists the getters return, and JAXB then writes it out.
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
 * REST /reverseref response: per requested document the ids of the documents referencing it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "referencing-ids-response")
public class ReferencingIdsResponse {

	@XmlElement(name = "ids-batch", required = true)
	protected IdsBatch idsBatch;

	public void setIdsBatch(IdsBatch idsBatch) {
		this.idsBatch = idsBatch;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class IdsBatch {

		@XmlElement(name = "id-item")
		protected List<IdItem> idItem = new ArrayList<IdItem>();

		public List<IdItem> getIdItem() {
			return idItem;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "quavazaId", "referencingIds" })
		public static class IdItem {

			@XmlElement(name = "quavaza-id", required = true)
			protected String quavazaId;

			// Not required, so when left null no referencing-ids element is written for the item.
			@XmlElement(name = "referencing-ids")
			protected ReferencingIds referencingIds;

			public void setQuavazaId(String quavazaId) {
				this.quavazaId = quavazaId;
			}

			public void setReferencingIds(ReferencingIds referencingIds) {
				this.referencingIds = referencingIds;
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class ReferencingIds {

				@XmlElement(name = "quavaza-id")
				protected List<String> quavazaId = new ArrayList<String>();

				public List<String> getQuavazaId() {
					return quavazaId;
				}
			}
		}
	}
}
