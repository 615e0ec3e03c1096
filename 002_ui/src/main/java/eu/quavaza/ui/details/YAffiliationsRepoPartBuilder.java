/*
 * Builds a display model of an element's visible contributors and their numbered affiliations.
 * buildElementViewPart keeps contributors whose role passes isVisible and resolves each one's
 * affiliation references against the element. It collects distinct affiliations into one ordered
 * list and maps each contributor id to the 1-based positions of its affiliations in that list,
 * returning both in an AffiliationContributionMap. Text that the builder places in view objects
 * goes through detailsFilter with an input type. Role arrays, flags and contributorUtil are set
 * through setters, and contributorUtil must be set before building because contributor ids come
 * from it.
 */
package eu.quavaza.ui.details;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.AbstractA;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.client.contributor.ContributorUtil;
import pl.edu.sybeto.yadda.ui.details.filter.IDetailsFilter;
import pl.edu.sybeto.yadda.ui.details.filter.IFilteringContext;
import pl.edu.sybeto.yadda.ui.details.model.ymodel.AbstractRepoPartBuilder;

public class YAffiliationsRepoPartBuilder extends AbstractRepoPartBuilder {

	/**
	 * A typed contact value; the builder uses the types "email", "addressWWW" and "phone".
	 */
	@SuppressWarnings("javadoc")
	public static class ViewContact {
		String text;
		String type;
		
		public ViewContact(String type, String text) {
			this.text = text;
			this.type = type;
		}

		public String getText() {
			return text;
		}

		public String getType() {
			return type;
		}

		public void setText(String text) {
			this.text = text;
		}
		
		
	}
	/**
	 * Display form of one contributor; equals and hashCode use only id, so id must not be null.
	 */
	@SuppressWarnings("javadoc")
	public static class ViewContributor {

		String id;
		String text;
		String role;
		List<ViewAffiliation> affiliations;
		private List<String> addresses = new LinkedList<String>();
		private List<ViewContact> contacts = new LinkedList<ViewContact>();
		
		

		/**
		 * Equality and hash use only label, so two affiliations with the same filtered text but
		 * different extId count as one; buildElementViewPart relies on this to number them once.
		 * The label must not be null.
		 */
		public static class ViewAffiliation {

			String label;
			String extId;

			public String getLabel() {
				return label;
			}

			public String getExtId() {
				return extId;
			}

			ViewAffiliation(String label, String extId) {
				this.label = label;
				this.extId = extId;
			}

			public void setLabel(String label) {
				this.label = label;
			}

			public void setExtId(String extId) {
				this.extId = extId;
			}
			
			@Override
			public int hashCode() {
				return label.hashCode();
			}
			
			@Override
			public String toString() {
				return ToStringBuilder.reflectionToString(this);
			}
			
			@Override
			public boolean equals(Object obj) {
			
					
				if( obj == null ) return false;
				if( obj == this ) return true;

				if (! (obj instanceof ViewAffiliation))
					return false;

				ViewAffiliation aff = (ViewAffiliation) obj;

				// Throws if the other affiliation's label is null.
				return (aff.getLabel().equals(label));
			}
		}

		public String getId() {

			return id;
		}

		public String getRole() {
			return role;
		}
		
		/**
		 * Returns the text of the first contact typed "email", or null if there is none; every
		 * contact needs a non-null type.
		 */
		public String getEmail() {
			for (ViewContact c : contacts) {
				if (c.getType().equals("email")) 
					return c.getText();
			}
			return null;
		}
		
		public List<ViewAffiliation> getAffiliations() {
			return affiliations;
		}

		public String getText() {
			return text;
		}

		/**
		 * The email becomes an "email" contact only when it is non-null and non-empty, so getEmail
		 * then returns null.
		 */
		public ViewContributor(String id, String text, String role, String email, List<ViewAffiliation> list) {
			this.id = id;
			this.text = text;
			this.role = role;
			if (!StringUtils.isEmpty(email))
				contacts.add(new ViewContact("email", email));
			affiliations = list;
		}

		public List<String> getAddresses() {
			return addresses;
		}

		public List<ViewContact> getContacts() {
			return contacts;
		}

		public void setAddresses(List<String> addresses) {
			this.addresses = addresses;
		}

		public void setContacts(List<ViewContact> contacts) {
			this.contacts = contacts;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setRole(String role) {
			this.role = role;
		}

		public void setAffiliations(List<ViewAffiliation> affiliations) {
			this.affiliations = affiliations;
		}
		
		@Override
	      public int hashCode() {
	           return id.hashCode();
	      }
			
		@Override
		public String toString() {
			return ToStringBuilder.reflectionToString(this);
		}
		
		@Override
		public boolean equals(Object obj) {

			if (obj == null)
				return false;

			if (obj == this)
				return true;

			if (!(obj instanceof ViewContributor))
				return false;
			

			ViewContributor con = (ViewContributor) obj;

			return con.getId().equals(id);
		}
	}

	/**
	 * A null array disables that check; see isVisible for how the two combine.
	 */
	protected String[] ignoredRoles;
	protected String[] allowedRoles;
	protected boolean personalityContacts = false;
	protected boolean sortByName = false;
	
	private Logger logger = LoggerFactory.getLogger(YAffiliationsRepoPartBuilder.class);
	
	private ContributorUtil contributorUtil;
	
	/**
	 * Returns an AffiliationContributionMap, not a ViewContributor list. Example: A with
	 * affiliations [X, Y] and B with [Y, Z] give the list [X, Y, Z], with A mapped to [1, 2] and B
	 * to [2, 3].
	 */
	protected Object buildElementViewPart(YExportable exportable, String[] elementTags, Map<String, Object> additionalParameters, IFilteringContext filteringContext) {
		YElement element = (YElement) exportable;
		
		// Iterates over a copy of the element's contributor list.
		List<YContributor> contributors = new ArrayList<YContributor>(element.getContributors());
		
		List<ViewContributor.ViewAffiliation> allAffiliations = new ArrayList<ViewContributor.ViewAffiliation>();
		// Keyed by the id from generateContributorMd5; a later contributor with the same id
		// replaces the earlier entry with a fresh list.
		Map<String, List<Integer>> contributors2affiliations = new HashMap<String, List<Integer>>();
		for (YContributor contributor : contributors) {
			if (!isVisible(contributor)) {
				continue;
			}
			logger.debug("visible contr. = {}", contributor);
			
			String name = contributor.getOneName().getText();
			// Only the id of this object is used below; the numbering needs no other field.
			ViewContributor viewContributor = new ViewContributor(generateContributorMd5(contributor), 
						detailsFilter.filter(name, IDetailsFilter.InputType.RICH_TEXT, filteringContext), 
						detailsFilter.filter(contributor.getRole(), IDetailsFilter.InputType.IDENTIFIER, filteringContext), 
						detailsFilter.filter(resolveEmail(contributor), IDetailsFilter.InputType.PLAIN_TEXT, filteringContext),
						resolveAffiliations(contributor, element, filteringContext));
									
			contributors2affiliations.put(viewContributor.getId(), new ArrayList<Integer>());	
			List<ViewContributor.ViewAffiliation> affiliations = resolveAffiliations(contributor, element, filteringContext);
			for (ViewContributor.ViewAffiliation affiliation : affiliations) {
				logger.debug("affiliation = {}", affiliation);
				// contains and indexOf match by label, so an affiliation seen before reuses its
				// first position.
				if (! allAffiliations.contains(affiliation)) {
					logger.debug("it is new aff");
					allAffiliations.add(affiliation);
				}
				// affiliation numbers shown to the user are 1-based
				contributors2affiliations.get(viewContributor.getId()).add(allAffiliations.indexOf(affiliation) + 1 );
			}
			logger.debug("after all aff of one contr. = {}", contributors2affiliations.get(viewContributor.getId()));
		}
		logger.debug("after iterating contr. = {}", contributors2affiliations);
		
		return new AffiliationContributionMap(contributors2affiliations, allAffiliations);
	}

	/**
	 * Pairs the id-to-numbers map with the affiliation list; number n refers to list index n - 1.
	 */
	public static class AffiliationContributionMap {
		private Map<String, List<Integer>> contribution2Affiliations;
		private List<ViewContributor.ViewAffiliation> affiliations;
			
		public AffiliationContributionMap(Map<String, List<Integer>> con2aff, List<ViewContributor.ViewAffiliation> affs) {
			this.contribution2Affiliations = con2aff;
			this.affiliations = affs;
		}

		public List<ViewContributor.ViewAffiliation> getAffs() {
			return affiliations;
		}

		public Map<String, List<Integer>> getCon2aff() {
			return contribution2Affiliations;
		}
		
	}
	/**
	 * A contributor without a role is visible only when no allow-list is set. With a role, it must
	 * be in allowedRoles (if set) and not in ignoredRoles (if set). Example: allowed {"author"}
	 * hides "editor" and role-less contributors.
	 */
	protected boolean isVisible(YContributor contributor) {

		if (contributor.getRole() == null) {
			return allowedRoles == null;
		} else {
			if (allowedRoles != null && !ArrayUtils.contains(allowedRoles, contributor.getRole()))
				return false;
			if (ignoredRoles != null && ArrayUtils.contains(ignoredRoles, contributor.getRole()))
				return false;
			return true;
		}
	}

	/**
	 * Non-empty only for institutions with an "institution" attribute; each nested
	 * "institution.address" value is filtered as plain text, in attribute order.
	 */
	protected List<String> resolveAddresses(YContributor contributor, IFilteringContext filteringContext) {
		List<String> addresses = new LinkedList<String>();
		if (contributor.isInstitution()) {
			YAttribute institution = contributor.getOneAttribute("institution");
			if (institution != null) {
				for (YAttribute address : institution.getAttributes("institution.address")) {
					addresses.add(detailsFilter.filter(address.getValue(), IDetailsFilter.InputType.PLAIN_TEXT, filteringContext));
				}
			}
		}
		return addresses;
	}

	/**
	 * Reads top-level "contact.email" and, inside any "institution" attribute,
	 * "institution.email", "institution.www" and "institution.phone". Other keys are ignored, and
	 * the order follows the attributes.
	 */
	protected List<ViewContact> resolveContributorContacts(YContributor contributor, IFilteringContext filteringContext) {
		List<ViewContact> contacts = new LinkedList<ViewContact>();
		for (YAttribute contact : contributor.getAttributes()) {
			if (contact.getKey().equals("contact.email")) {
				ViewContact viewContact = new ViewContact("email", detailsFilter.filter(contact.getValue(), IDetailsFilter.InputType.PLAIN_TEXT, filteringContext));
				contacts.add(viewContact);
			}
			else if (contact.getKey().equals("institution")) {
				for (YAttribute contact2 : contact.getAttributes()) {
					if (contact2.getKey().equals("institution.email")) {
						ViewContact viewContact = new ViewContact("email", detailsFilter.filter(contact2.getValue(), IDetailsFilter.InputType.PLAIN_TEXT, filteringContext));
						contacts.add(viewContact);
					}	
					else if (contact2.getKey().equals("institution.www")) {
						ViewContact viewContact = new ViewContact("addressWWW", detailsFilter.filter(contact2.getValue(), IDetailsFilter.InputType.PLAIN_TEXT, filteringContext));
						contacts.add(viewContact);
					}
					else if (contact2.getKey().equals("institution.phone")) {
						ViewContact viewContact = new ViewContact("phone", detailsFilter.filter(contact2.getValue(), IDetailsFilter.InputType.PLAIN_TEXT, filteringContext));
						contacts.add(viewContact);
					}	
				}
			}
		}
		return contacts;
	}
	
	/**
	 * Same idea for any AbstractA, but with hyphenated keys "contact-email", "contact-url" and
	 * "contact-phone" at the top level only.
	 */
	protected <T> List<ViewContact> resolveContacts(AbstractA<T> contributor, IFilteringContext filteringContext) {
		List<ViewContact> contacts = new LinkedList<ViewContact>();
		for (YAttribute contact : contributor.getAttributes()) {
			if (contact.getKey().equals("contact-email")) {
				ViewContact viewContact = new ViewContact("email", detailsFilter.filter(contact.getValue(), IDetailsFilter.InputType.PLAIN_TEXT, filteringContext));
				contacts.add(viewContact);
			}
			else if (contact.getKey().equals("contact-url")) {
				ViewContact viewContact = new ViewContact("addressWWW", detailsFilter.filter(contact.getValue(), IDetailsFilter.InputType.PLAIN_TEXT, filteringContext));
				contacts.add(viewContact);
			}
			else if (contact.getKey().equals("contact-phone")) {
				ViewContact viewContact = new ViewContact("phone", detailsFilter.filter(contact.getValue(), IDetailsFilter.InputType.PLAIN_TEXT, filteringContext));
				contacts.add(viewContact);
			}		
		}
		return contacts;
	}
	
	/**
	 * Value of the "email" attribute as returned by getOneAttributeSimpleValue; not filtered here.
	 */
	protected String resolveEmail(YContributor contributor) {
		
		return contributor.getOneAttributeSimpleValue("email");
	}

	/**
	 * One ViewAffiliation per affiliation reference, in reference order. The label is the
	 * affiliation's simple text; if that is null or empty, the "affiliation.text" attribute is
	 * used instead, and "" when that is missing. The identity becomes extId, filtered as an
	 * identifier.
	 */
	protected List<ViewContributor.ViewAffiliation> resolveAffiliations(YContributor contributor, YElement element,
			IFilteringContext filteringContext) {
		List<ViewContributor.ViewAffiliation> result = new LinkedList<ViewContributor.ViewAffiliation>();
		for (String ref : contributor.getAffiliationRefs()) {
			YAffiliation aff = element.getAffiliation(ref);
			String text = aff.getSimpleText();
			if (text == null || text.length() == 0) {
				text = aff.getOneAttributeSimpleValue("affiliation.text");
				text = text != null ? text : "";
			}

			result.add(new ViewContributor.ViewAffiliation(detailsFilter.filter(text, IDetailsFilter.InputType.PLAIN_TEXT, filteringContext),
					detailsFilter.filter(aff.getIdentity(), IDetailsFilter.InputType.IDENTIFIER, filteringContext)));
		}
		return result;
	}

	public void setIgnoredRoles(String[] ignoredRoles) {
		this.ignoredRoles = ignoredRoles;
	}

	public void setAllowedRoles(String[] allowedRoles) {
		this.allowedRoles = allowedRoles;
	}

	public void setSortByName(boolean sortByName) {
		this.sortByName = sortByName;
	}
	
	/**
	 * When a "person" attribute exists, only its nested value is read, with no fallback to a
	 * top-level "person.firstname".
	 */
	public String getContributorFirstName(YContributor cont) {
		YAttribute person = cont.getOneAttribute("person");
		if (person != null) {
			return person.getOneAttributeSimpleValue("person.firstname");
		}
		return cont.getOneAttributeSimpleValue("person.firstname");
	}
	
	/**
	 * Same lookup rule as getContributorFirstName, for "person.surname".
	 */
	public String getContributorLastName(YContributor cont) {
		YAttribute person = cont.getOneAttribute("person");
		if (person != null) {
			return person.getOneAttributeSimpleValue("person.surname");
		}
		return cont.getOneAttributeSimpleValue("person.surname");
	}
	
	/**
	 * Fails with a NullPointerException if setContributorUtil was never called.
	 */
	public String generateContributorMd5(YContributor cont) {
		return contributorUtil.generateContributorMd5(cont);
	}
	
	public void setPersonalityContacts(boolean personalityContacts) {
		this.personalityContacts = personalityContacts;
	}

	public void setContributorUtil(ContributorUtil contributorUtil) {
		this.contributorUtil = contributorUtil;
	}
	
	

}
