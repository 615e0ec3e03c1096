/*
 * JAXB model of the batch-ids-response XML. There is one ids element per requested identifier: it
 * echoes that identifier as id, gives the count in the matches attribute, and has one match
 * element per document found, listing that document's identifiers. The echoed id and the match ids
 * are separate nested classes with the same value-and-type shape.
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
 * REST /batchIds response: per requested identifier the number of matching documents and, for each,
 * its eid and all its identifiers.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "batch-ids-response")
public class BatchIdsResponse {

	/**
	 * There is one entry per requested identifier, added through getIds.
	 */
	@XmlElement(name = "ids")
	protected List<Ids> ids = new ArrayList<Ids>();

	public List<Ids> getIds() {
		return ids;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "id", "match" })
	public static class Ids {

		@XmlElement(name = "id", required = true)
		protected Id id;

		@XmlElement(name = "match")
		protected List<Match> match = new ArrayList<Match>();

		// The count is written as text. It is not derived from the match list, so it appears only
		// through setMatches.
		@XmlAttribute(name = "matches")
		protected String matches;

		public void setId(Id id) {
			this.id = id;
		}

		public List<Match> getMatch() {
			return match;
		}

		public void setMatches(String matches) {
			this.matches = matches;
		}

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Id {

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

		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "")
		public static class Match {

			/**
			 * Each found document's identifiers, one id element apiece, each with its own type
			 * attribute.
			 */
			@XmlElement(name = "id")
			protected List<Match.Id> id = new ArrayList<Match.Id>();

			public List<Match.Id> getId() {
				return id;
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "")
			public static class Id {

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
