/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.ui.details.model.ymodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.springframework.context.MessageSource;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YId;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.yadda.client.category.CategoryService2;
import pl.edu.sybeto.yadda.common.language.LanguageDictionary;
import pl.edu.sybeto.yadda.ui.details.filter.IDetailsFilter;
import pl.edu.sybeto.yadda.ui.details.filter.IFilteringContext;

/**
 * Base of the builder of the common part of the details view (titles, abstracts, keywords,
 * classifications, identifiers, dates...), with the value types that part holds.
 */
public abstract class CommonRepoPartBuilder extends AbstractRepoPartBuilder {

	protected LanguageDictionary languageDictionary;

	protected CategoryService2 categoryService;

	protected MessageSource messageSource;

	/** The element's languages as upper-case short codes (e.g. "EN"), in order. */
	protected List<String> prepareLanguages(YElement element) {
		List<String> result = new ArrayList<String>();
		for (YLanguage language : element.getLanguages()) {
			result.add(language.getShortCode().toUpperCase(Locale.ENGLISH));
		}
		return result;
	}

	/** The element's identifiers, named by their scheme, without links. */
	protected List<ViewIdentifier> prepareIdentifiers(YElement element, IFilteringContext filteringContext) {
		List<ViewIdentifier> result = new ArrayList<ViewIdentifier>();
		for (YId id : element.getIds()) {
			result.add(new ViewIdentifier(id.getScheme(),
					detailsFilter.filter(id.getValue(), IDetailsFilter.InputType.IDENTIFIER, filteringContext), null));
		}
		return result;
	}

	/** The name of a collection; there is no collection service here, so it is the id. */
	protected String resolveCollectionName(String collectionId) {
		return collectionId;
	}

	/** The element's "bibliographical.description" attribute, or null. */
	protected String getBibliographicalDescription(YElement element) {
		return element.getOneAttributeSimpleValue("bibliographical.description");
	}

	public void setLanguageDictionary(LanguageDictionary languageDictionary) {
		this.languageDictionary = languageDictionary;
	}

	public void setCategoryService(CategoryService2 categoryService) {
		this.categoryService = categoryService;
	}

	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}

	public static class ViewIdentifier {
		private final String name;
		private final String value;
		private final String link;

		public ViewIdentifier(String name, String value, String link) {
			this.name = name;
			this.value = value;
			this.link = link;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public String getLink() {
			return link;
		}
	}

	public static class LocalizedString {
		private final String lang;
		private final String text;

		public LocalizedString(String lang, String text) {
			this.lang = lang;
			this.text = text;
		}

		public String getLang() {
			return lang;
		}

		public String getText() {
			return text;
		}
	}

	public static class Category {
		private final String name;
		private final String id;
		private final String key;

		public Category(String name, String id, String key) {
			this.name = name;
			this.id = id;
			this.key = key;
		}

		public String getName() {
			return name;
		}

		public String getId() {
			return id;
		}

		public String getKey() {
			return key;
		}
	}

	public static class Classification {
		private final String name;
		private List<Category> categories = new ArrayList<Category>();

		public Classification(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public List<Category> getCategories() {
			return categories;
		}

		public void setCategories(List<Category> categories) {
			this.categories = categories;
		}
	}

	/** A date of a type; dates sort by their text. */
	public static class DateDTO implements Comparable<DateDTO> {
		private final String type;
		private final String text;

		public DateDTO(String type, String text) {
			this.type = type;
			this.text = text;
		}

		public String getType() {
			return type;
		}

		public String getText() {
			return text;
		}

		@Override
		public int compareTo(DateDTO other) {
			return String.valueOf(text).compareTo(String.valueOf(other.text));
		}
	}

	public static class ViewKeyword {
		private final String text;
		private final String url;

		public ViewKeyword(String text, String url) {
			this.text = text;
			this.url = url;
		}

		public String getText() {
			return text;
		}

		public String getUrl() {
			return url;
		}
	}

	public static class KeywordSet {
		private final String lang;
		private final List<ViewKeyword> keywords;

		public KeywordSet(String lang, List<ViewKeyword> keywords) {
			this.lang = lang;
			this.keywords = keywords;
		}

		public String getLang() {
			return lang;
		}

		public List<ViewKeyword> getKeywords() {
			return keywords;
		}
	}
}
