/*
 * JAXB model of the all-pointers-response XML, the counterpart of AllPointersRequest. A desc-batch
 * holds desc-items that the service fills through setters. Each item has the id forms of one
 * document, any number of typed REST URLs and an error text. The item and URL lists start empty
 * and are filled through their getters.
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
 * REST /allPointers response: per requested document every form of its id, or an error.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "all-pointers-response")
public class AllPointersResponse {

	/**
	 * This is null until setDescBatch is called.
	 */
	@XmlElement(name = "desc-batch", required = true)
	protected DescBatch descBatch;

	public DescBatch getDescBatch() {
		return descBatch;
	}

	public void setDescBatch(DescBatch descBatch) {
		this.descBatch = descBatch;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class DescBatch {

		/**
		 * Items are added through getDescItem, which returns this live list.
		 */
		@XmlElement(name = "desc-item")
		protected List<DescItem> descItem = new ArrayList<DescItem>();

		public List<DescItem> getDescItem() {
			return descItem;
		}

		/**
		 * propOrder fixes the order of the children and puts error last, after the REST URLs.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "quavazaId", "quavazaShortId", "quavazaUrl", "quavazaRestUrl", "error" })
		public static class DescItem {

			@XmlElement(name = "quavaza-id")
			protected String quavazaId;

			@XmlElement(name = "quavaza-short-id")
			protected String quavazaShortId;

			@XmlElement(name = "quavaza-url")
			protected String quavazaUrl;

			// This is a list, unlike the single REST URL of the request, so one document can list
			// several formats.
			@XmlElement(name = "quavaza-rest-url")
			protected List<QuavazaRestUrl> quavazaRestUrl = new ArrayList<QuavazaRestUrl>();

			// A null error, like any other null field here, is left out when the response is
			// marshalled.
			@XmlElement(name = "error")
			protected String error;

			public void setQuavazaId(String quavazaId) {
				this.quavazaId = quavazaId;
			}

			public void setQuavazaShortId(String quavazaShortId) {
				this.quavazaShortId = quavazaShortId;
			}

			public void setQuavazaUrl(String quavazaUrl) {
				this.quavazaUrl = quavazaUrl;
			}

			public List<QuavazaRestUrl> getQuavazaRestUrl() {
				return quavazaRestUrl;
			}

			public void setError(String error) {
				this.error = error;
			}

			/**
			 * A REST URL of the document; type: its format (oai_dc, quavaza-nlm).
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class QuavazaRestUrl {

				/**
				 * The URL becomes the element's text and the format becomes its type attribute.
				 */
				@XmlValue
				protected String value;

				@XmlAttribute(name = "type")
				protected String type;

				public void setValue(String value) {
					this.value = value;
				}

				public void setType(String type) {
					this.type = type;
				}
			}
		}
	}
}
