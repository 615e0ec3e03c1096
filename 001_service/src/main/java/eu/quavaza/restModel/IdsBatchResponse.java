/*
 * JAXB model of the ids-batch-response XML. Per requested document there is an id-item with its
 * quavaza-id and a similar-items block. That block holds one similar-item per match, with the
 * match's id and score. The service fills it through setters and the live lists.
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
 * REST /similar response: per requested document its similar documents with their scores.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ids-batch-response")
public class IdsBatchResponse {

	@XmlElement(name = "id-item")
	protected List<IdItem> idItem = new ArrayList<IdItem>();

	public List<IdItem> getIdItem() {
		return idItem;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "quavazaId", "similarItems" })
	public static class IdItem {

		@XmlElement(name = "quavaza-id", required = true)
		protected String quavazaId;

		// While this is null the element is left out, and getSimilarItems returns null. A
		// SimilarItems object must therefore be set before items are added to it.
		@XmlElement(name = "similar-items")
		protected SimilarItems similarItems;

		public void setQuavazaId(String quavazaId) {
			this.quavazaId = quavazaId;
		}

		public SimilarItems getSimilarItems() {
			return similarItems;
		}

		public void setSimilarItems(SimilarItems similarItems) {
			this.similarItems = similarItems;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class SimilarItems {

			/**
			 * This live list is filled through getSimilarItem, and items keep the order in which
			 * they are added.
			 */
			@XmlElement(name = "similar-item")
			protected List<SimilarItem> similarItem = new ArrayList<SimilarItem>();

			public List<SimilarItem> getSimilarItem() {
				return similarItem;
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = { "quavazaId", "score" })
			public static class SimilarItem {

				@XmlElement(name = "quavaza-id", required = true)
				protected String quavazaId;

				// The score is a primitive double, so it is always written and is 0.0 when never
				// set.
				@XmlElement(name = "score")
				protected double score;

				public void setQuavazaId(String quavazaId) {
					this.quavazaId = quavazaId;
				}

				public void setScore(double score) {
					this.score = score;
				}
			}
		}
	}
}
