/*
 * JAXB model of the all-pointers-request XML: one desc-batch holding desc-item elements. Each item
 * can carry a QUAVAZA id, a short id, a URL, or a REST URL with its format type. Fields are bound
 * directly through FIELD access, so the getters only read what unmarshalling filled in; there are
 * no setters.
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
 * REST /allPointers request: one desc-item per document, giving one form of its id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "all-pointers-request")
public class AllPointersRequest {

	/**
	 * Marked as required for the schema; the getter returns null when the element is not filled.
	 */
	@XmlElement(name = "desc-batch", required = true)
	protected DescBatch descBatch;

	public DescBatch getDescBatch() {
		return descBatch;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class DescBatch {

		/**
		 * Starts as an empty list, so a batch without items gives an empty list rather than null.
		 */
		@XmlElement(name = "desc-item")
		protected List<DescItem> descItem = new ArrayList<DescItem>();

		public List<DescItem> getDescItem() {
			return descItem;
		}

		/**
		 * propOrder fixes the order of the children: id, short id, URL, then REST URL.
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = { "quavazaId", "quavazaShortId", "quavazaUrl", "quavazaRestUrl" })
		public static class DescItem {

			// Each of the four id forms may be absent, so readers must check every getter for
			// null.
			@XmlElement(name = "quavaza-id")
			protected String quavazaId;

			@XmlElement(name = "quavaza-short-id")
			protected String quavazaShortId;

			@XmlElement(name = "quavaza-url")
			protected String quavazaUrl;

			@XmlElement(name = "quavaza-rest-url")
			protected QuavazaRestUrl quavazaRestUrl;

			public String getQuavazaId() {
				return quavazaId;
			}

			public String getQuavazaShortId() {
				return quavazaShortId;
			}

			public String getQuavazaUrl() {
				return quavazaUrl;
			}

			public QuavazaRestUrl getQuavazaRestUrl() {
				return quavazaRestUrl;
			}

			/**
			 * A REST URL of the document; type: its format (oai_dc, quavaza-nlm).
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class QuavazaRestUrl {

				/**
				 * The element's text is the URL, and the type attribute names its format.
				 */
				@XmlValue
				protected String value;

				@XmlAttribute(name = "type")
				protected String type;

				public String getValue() {
					return value;
				}

				public String getType() {
					return type;
				}
			}
		}
	}
}
