/*
 * JAXB binding of the XML request body, mapped field by field. The root holds one ids-batch, which
 * holds any number of id-item elements, each carrying one quavaza-id string. There are only
 * getters, since JAXB fills the fields when it reads the body.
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
 * REST /reverseref request: the documents to find the referencing documents of.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "referencing-ids-request")
public class ReferencingIdsRequest {

	@XmlElement(name = "ids-batch", required = true)
	protected IdsBatch idsBatch;

	public IdsBatch getIdsBatch() {
		return idsBatch;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class IdsBatch {

		/**
		 * Starts as an empty list, so a batch with no id-item elements gives an empty list rather
		 * than null.
		 */
		@XmlElement(name = "id-item")
		protected List<IdItem> idItem = new ArrayList<IdItem>();

		public List<IdItem> getIdItem() {
			return idItem;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class IdItem {

			@XmlElement(name = "quavaza-id", required = true)
			protected String quavazaId;

			public String getQuavazaId() {
				return quavazaId;
			}
		}
	}
}
