/*
 * Turns an element's contributors into a list of ViewContributor view models for display.
 * buildElementViewPart keeps only the contributors that isVisible accepts under the allowed and
 * ignored role arrays. For each one it takes an id from the injected ContributorUtil and passes
 * name, role, email and affiliation data through detailsFilter. It then appends addresses and
 * contacts read from the contributor's attributes, and can sort the result by name. The role
 * arrays, the sort flag and contributorUtil are all set through setters before a build, and
 * contributorUtil is needed for every visible contributor.
 */
package eu.quavaza.ui.details;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.model.bwmeta.y.AbstractA;
import pl.edu.sybeto.model.bwmeta.y.YAffiliation;
import pl.edu.sybeto.model.bwmeta.y.YAttribute;
import pl.edu.sybeto.model.bwmeta.y.YContributor;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.yadda.client.contributor.ContributorUtil;
import pl.edu.sybeto.yadda.ui.details.filter.IDetailsFilter.InputType;
import pl.edu.sybeto.yadda.ui.details.filter.IFilteringContext;
import pl.edu.sybeto.yadda.ui.details.model.ymodel.AbstractRepoPartBuilder;

public class YContributorsRepoPartBuilder extends AbstractRepoPartBuilder {
	
	/**
	 * Pairs a type tag with display text; the resolvers below produce the tags "email",
	 * "addressWWW" and "phone".
	 */
	public static class ViewContact {
		String text;
		public String getText() {
			return text;
		}

		String type;
		public String getType() {
			return type;
		}

		public void setText(String text) {
			this.text = text;
		}

		public ViewContact(String type, String text) {
			this.text = text;
			this.type = type;
		}
	}
	
	/**
	 * The contributor list itself is built in the builder and then filled through the live lists
	 * returned by getAddresses and getContacts.
	 */
	public static class ViewContributor {
		String id;
		
		public String getId() {
			return id;
		}

		public String getRole() {
			return role;
		}

		/**
		 * Returns the text of the first contact typed "email", in list order, or null if there is
		 * none. The constructor adds its email before buildElementViewPart appends the attribute
		 * contacts, so that email is found first when both exist.
		 */
		public String getEmail() {
			for (ViewContact c : contacts) {
				if (c.getType().equals("email"))
					return c.getText();
			}
			return null;
		}

		String text;
		String role;
		List<ViewAffiliation> affiliations;

		public static class ViewAffiliation {
			String label;
			
			public String getLabel() {
				return label;
			}

			public String getExtId() {
				return extId;
			}

			String extId;
			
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
		}


		public List<ViewAffiliation> getAffiliations() {
			return affiliations;
		}

		public String getText() {
			return text;
		}

		@Override
		public String toString() {
			return text;
		}
		
		/**
		 * Instance field initializers run before this body, so contacts is already an empty list
		 * here; a null or empty email adds no contact.
		 */
		public ViewContributor(String id, String text, String role, String email, List<ViewAffiliation> list) {
			this.id = id;
			this.text = text;
			this.role = role;
			if (!StringUtils.isEmpty(email))
				this.contacts.add(new ViewContact("email", email));
			this.affiliations = list;
		}
		
		/**
		 * These lists are mutable and handed out by the getters; buildElementViewPart appends to
		 * them, and the setters replace them outright.
		 */
		private List<String> addresses = new LinkedList<String>(); 
		private List<ViewContact> contacts = new LinkedList<ViewContact>();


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
		

	}

	/**
	 * Roles hidden even when allowedRoles admits them; null means no role is ignored.
	 */
	protected String[] ignoredRoles;
	
	/**
	 * Enabling only some of the roles to be displayed.
	 */
	protected String[] allowedRoles;


	/**
	 * Tricks, do not use!!
	 */
	protected boolean personalityContacts = false;
	
	/**
	 * flag determining if we sort contributos by names
	 */
	protected boolean sortByName = false;

	/**
	 * Casts the exportable to YElement, so any other type throws ClassCastException. Returns a
	 * List of ViewContributor in element order unless sortByName is set.
	 */
	@Override
	protected Object buildElementViewPart(YExportable exportable,
			String[] elementTags, Map<String, Object> additionalParameters, IFilteringContext filteringContext) {
		YElement element = (YElement) exportable;
		final List<ViewContributor> partModel = new LinkedList<ViewContributor>();
		// Iteration runs over this copy rather than the element's own list.
		List<YContributor> contributors = new ArrayList<YContributor>(element.getContributors());

		for (YContributor contributor : contributors) {
			if (isVisible(contributor)) {
				// Uses the text of the contributor's single name as the display name, before
				// filtering.
				String name = contributor.getOneName().getText();
				ViewContributor viewContributor = new ViewContributor(generateContributorMd5(contributor), 
						detailsFilter.filter(name, InputType.RICH_TEXT, filteringContext),
						detailsFilter.filter(contributor.getRole(), InputType.IDENTIFIER, filteringContext),
						detailsFilter.filter(resolveEmail(contributor), InputType.PLAIN_TEXT, filteringContext),
						resolveAffiliations(contributor, element, filteringContext));
				// Added after construction, so these entries follow any email contact the
				// constructor already put in place.
				viewContributor.getAddresses().addAll(resolveAddresses(contributor, filteringContext));
				viewContributor.getContacts().addAll(resolveContributorContacts(contributor, filteringContext));
				partModel.add(viewContributor);
			}
		}
		
		if (sortByName) {
			// Collections.sort is stable, so contributors with equal names keep element order.
			// Names are compared by String.compareTo on the filtered text, which is
			// case-sensitive; a contributor without a name comes first.
			Collections.sort(partModel, new Comparator<ViewContributor>() {
				@Override
				public int compare(ViewContributor o1, ViewContributor o2) {
					return ObjectUtils.compare(o1.text, o2.text);
				}
			});
		}
		

		return partModel;
	}

	/**
	 * The role checks run in this order: allowed, then ignored. For example, with allowedRoles
	 * {"author"} and ignoredRoles {"author"}, a contributor with role "author" passes the first
	 * check and is rejected by the second. A contributor with no role is visible only when
	 * allowedRoles is null, and ignoredRoles is never consulted for it.
	 */
	protected boolean isVisible(YContributor contributor) {
		// role is null then default is allowed
		if (contributor.getRole() == null) return allowedRoles == null;
		
		// some roles are marked as allowed and this one isn't (allowedRoles aren't filter by default)
		if ((allowedRoles != null) && (!ArrayUtils.contains(allowedRoles, contributor.getRole()))) return false;
		
		// this roles is marked to ignore
		if ((ignoredRoles != null) && (ArrayUtils.contains(ignoredRoles, contributor.getRole()))) return false;
		
		return true;
	}

	/**
	 * Returns addresses only for institution contributors, taken from the "institution.address"
	 * children of the single "institution" attribute. The list is empty otherwise, and each value
	 * is filtered as plain text.
	 */
	protected List<String> resolveAddresses(YContributor contributor, IFilteringContext filteringContext) {
		List<String> addresses = new LinkedList<String>();
		if (contributor.isInstitution()) {
			YAttribute institution = contributor.getOneAttribute("institution");
			if (institution != null) {
				for (YAttribute address:institution.getAttributes("institution.address")) {
					addresses.add(detailsFilter.filter(address.getValue(), InputType.PLAIN_TEXT, filteringContext));
				}
			}
		}
		return addresses;
	}

	/**
	 * Scans the top-level attributes in order. A "contact.email" attribute becomes an email
	 * contact directly. The "institution.email", "institution.www" and "institution.phone"
	 * children of every "institution" attribute become email, addressWWW and phone contacts, and
	 * all other keys are skipped. Unlike resolveAddresses, this does not check isInstitution.
	 */
	protected List<ViewContact> resolveContributorContacts(YContributor contributor, IFilteringContext filteringContext) {
		List<ViewContact> contacts = new LinkedList<ViewContact>();
		for (YAttribute contact:contributor.getAttributes()) {
			if (contact.getKey().equals("contact.email")) {
				ViewContact viewContact = new ViewContact("email", 
						detailsFilter.filter(contact.getValue(), InputType.PLAIN_TEXT, filteringContext));
				contacts.add(viewContact);
			} else {
				// This braceless if governs the whole inner for loop below.
				if (contact.getKey().equals("institution") )
				for (YAttribute contact2:contact.getAttributes()) {
					if (contact2.getKey().equals("institution.email")) {
						ViewContact viewContact = new ViewContact("email", 
								detailsFilter.filter(contact2.getValue(), InputType.PLAIN_TEXT, filteringContext));
						contacts.add(viewContact);
					} else { 
						if (contact2.getKey().equals("institution.www")) {
							ViewContact viewContact = new ViewContact("addressWWW", 
									detailsFilter.filter(contact2.getValue(), InputType.PLAIN_TEXT, filteringContext));
							contacts.add(viewContact);
						} else if (contact2.getKey().equals("institution.phone")) {
							ViewContact viewContact = new ViewContact("phone", 
									detailsFilter.filter(contact2.getValue(), InputType.PLAIN_TEXT, filteringContext));
							contacts.add(viewContact);
						}
					}
				}
			} 
		}
		return contacts;
	}
	
	
	/**
	 * Same type mapping as resolveContributorContacts, but it reads the hyphenated keys
	 * "contact-email", "contact-url" and "contact-phone" from the top-level attributes of any
	 * AbstractA, with no nesting.
	 */
	protected <T> List<ViewContact> resolveContacts(AbstractA<T> contributor, IFilteringContext filteringContext) {
		List<ViewContact> contacts = new LinkedList<ViewContact>();
		for (YAttribute contact:contributor.getAttributes()) {
			if (contact.getKey().equals("contact-email")) {
				ViewContact viewContact = new ViewContact("email", 
						detailsFilter.filter(contact.getValue(), InputType.PLAIN_TEXT, filteringContext));
				contacts.add(viewContact);
			} else {
				if (contact.getKey().equals("contact-url")) {
					ViewContact viewContact = new ViewContact("addressWWW", 
							detailsFilter.filter(contact.getValue(), InputType.PLAIN_TEXT, filteringContext));
					contacts.add(viewContact);
				} else if (contact.getKey().equals("contact-phone")) {
					ViewContact viewContact = new ViewContact("phone", 
							detailsFilter.filter(contact.getValue(), InputType.PLAIN_TEXT, filteringContext));
					contacts.add(viewContact);
				}
			} 
		}
		return contacts;
	}


	/**
	 * The raw value is filtered as plain text by buildElementViewPart.
	 */
	protected String resolveEmail(YContributor contributor) {
		return contributor.getOneAttributeSimpleValue("email");
	}


	/**
	 * Resolves each affiliation ref against the element, in ref order. The label is the
	 * affiliation's simple text, or failing that its "affiliation.text" attribute, or failing both
	 * an empty string, so the filter never gets a null label from here. The extId is the
	 * affiliation identity, filtered as an identifier.
	 */
	protected List<ViewContributor.ViewAffiliation> resolveAffiliations(
			YContributor contributor, YElement element, IFilteringContext filteringContext) {
		List<ViewContributor.ViewAffiliation> result = new LinkedList<ViewContributor.ViewAffiliation>();

		for (String ref : contributor.getAffiliationRefs()) {
			YAffiliation aff = element.getAffiliation(ref);
			String text = aff.getSimpleText();
			if ((text == null) || (text.length() == 0)) {
				text = aff.getOneAttributeSimpleValue("affiliation.text");
				text = text != null?text:"";
			}
			result.add(new ViewContributor.ViewAffiliation(
					detailsFilter.filter(text, InputType.PLAIN_TEXT, filteringContext), 				
					detailsFilter.filter(aff.getIdentity(), InputType.IDENTIFIER, filteringContext)));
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
	 * Prefers "person.firstname" under a nested "person" attribute. It reads that key directly on
	 * the contributor only when no "person" attribute exists.
	 */
	public String getContributorFirstName(YContributor cont){
		YAttribute person = cont.getOneAttribute("person");
		if(person != null){
			return person.getOneAttributeSimpleValue("person.firstname");
		}
		else {
			return cont.getOneAttributeSimpleValue("person.firstname");
		}
	}
	
	
	/**
	 * Same lookup order as getContributorFirstName, for "person.surname".
	 */
	public String getContributorLastName(YContributor cont){
		YAttribute person = cont.getOneAttribute("person");
		if(person != null){
			return person.getOneAttributeSimpleValue("person.surname");
		}
		else {
			return cont.getOneAttributeSimpleValue("person.surname");
		}
	}
	
	/**
	 * Must be set through setContributorUtil before building, since generateContributorMd5 calls
	 * it for every visible contributor.
	 */
	private ContributorUtil contributorUtil;	


	/**
	 * generate Md5 to recognise an author by id property
	 * @param cont - contributor
	 * @return generated MD5  
	 */	
	public String generateContributorMd5(YContributor cont){
	    return contributorUtil.generateContributorMd5(cont);
	}
	
	public void setPersonalityContacts(boolean personalityContacts) {
		this.personalityContacts = personalityContacts;
	}
	public void setContributorUtil(ContributorUtil contributorUtil) {
	    this.contributorUtil = contributorUtil;
	}
	
}
