/*
 * Builds the map that a details view reads for one element. Each entry sits under a fixed string
 * key and covers a part such as titles, abstracts, keywords, classifications, page range,
 * citations, dates, identifiers or display switches. buildElementViewPart drives everything by
 * calling helpers that each read one part of the YElement. Text bound for the page goes through
 * XmlFilterUtils or the inherited detailsFilter. Language labels come from languageDictionary,
 * category names from categoryService, and switches from configurationService, all inherited.
 * Several keys, such as position, pagesCount or mergedKeywords, are put only when their value is
 * non-null.
 */
package eu.quavaza.ui.details;

import eu.quavaza.common.XmlFilterUtils;
import eu.quavaza.common.YUtils;
import eu.quavaza.common.citation.QuavazaBibEntry;
import eu.quavaza.common.citation.QuavazaYToBibEntryTransformer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;

import pl.edu.sybeto.model.bwmeta.y.YCategory;
import pl.edu.sybeto.model.bwmeta.y.YCategoryRef;
import pl.edu.sybeto.model.bwmeta.y.YClassification;
import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YDescription;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YName;
import pl.edu.sybeto.model.bwmeta.y.YRichText;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.model.bwmeta.y.constants.DateTypes;
import pl.edu.sybeto.model.transformers.TransformationException;
import pl.edu.sybeto.yadda.services.configuration.ConfigurationServiceException;
import pl.edu.sybeto.yadda.ui.details.filter.IDetailsFilter;
import pl.edu.sybeto.yadda.ui.details.filter.IFilteringContext;
import pl.edu.sybeto.yadda.ui.details.model.ymodel.CommonRepoPartBuilder;

/**
 * The Class QuavazaCommonRepoPartBuilder.
 */
public class QuavazaCommonRepoPartBuilder extends CommonRepoPartBuilder {
	

	private static final Logger log = LoggerFactory.getLogger(QuavazaCommonRepoPartBuilder.class);

	@Override
	protected Object buildElementViewPart(YExportable exp, String[] elementTags, Map<String, Object> additionalParameters, IFilteringContext filteringContext) {
		YElement element = (YElement) exp;
		Map<String, Object> partModel = new HashMap<String, Object>();
		// element name
		YName oneName = element.getDefaultName();	
		//title
		String elementName = XmlFilterUtils.onlyTextAndMML(oneName.getRichText()).replaceAll("\"", "\'");
		
		partModel.put("elementName", elementName);
		
		
		String elementNameWithLatexInsteadOfMML = XmlFilterUtils.removeMMLAndNoTags(oneName.getRichText());
		partModel.put("elementNameWithLatexInsteadOfMML", elementNameWithLatexInsteadOfMML);

		partModel.put("titles", prepareTitles(element, filteringContext));

		partModel.put("langsUppercased", prepareLanguages(element));

		// "descriptions" collects both abstract types. "description" holds only "abstract", and
		// "notes" below holds only "note".
		List<String> types = new ArrayList<String>();
		types.add("abstract");
		types.add("trans-abstract");
		partModel.put("descriptions", getDescriptions(element,filteringContext, types));
		partModel.put("description", getDescription(element,filteringContext,"abstract"));
		partModel.put("keywords", getKeywords(element,filteringContext));

		// If the citation conversion fails, the "citation" key is left out and the failure is
		// logged only at debug level, so the rest of the model still builds.
		try {
			partModel.put("citation", getCitationFormats(element));
		} catch (TransformationException e) {
			log.debug("cannot convert to all citation formats. element id: " + element.getId());
		}
		
		String mergedKeywords = getMergedKeywords(element);
		if (mergedKeywords!=null){
			partModel.put("mergedKeywords", mergedKeywords);
		}
		List<Classification> lclass = getClassification(element);
		if (lclass!=null && !lclass.isEmpty()){
			partModel.put("classifications", getClassification(element));
		}
		
		// position comes from the current position in the Journal hierarchy structure, and only
		// when that position is non-empty. Otherwise it stays null and no position key is set.
		String position = null;
		YStructure anc = element.getStructure("bwmeta1.hierarchy-class.hierarchy_Journal");	
		if (anc != null){
			YCurrent cAnc = anc.getCurrent();
			if (cAnc != null &&!StringUtils.isEmpty(cAnc.getPosition())) {
				position = cAnc.getPosition();
			}
		}
		
		String bDescription = getBibliographicalDescription(element);
		
		if (position != null) {
			// Only a value with exactly one hyphen splits, so "12-34" gives pageFrom "12" and
			// pageTo "34". "12" or "1-2-3" set neither key and keep position as it is.
			String[] pos = position.split("-");
			if (pos.length == 2) {
				partModel.put("pageFrom", pos[0]);
				partModel.put("pageTo", pos[1]);
				
				// With the configured separator " – ", position becomes "12 – 34". If reading the
				// parameter fails, the hyphenated form stays.
				try {
					position = pos[0] + configurationService.getParameter("details/pageRangeSeparator") + pos[1];
				} catch (Exception ex) {
					// simply taking old values
				}
			}			
		}
		
		if (position != null) {
			partModel.put("position", detailsFilter.filter(position, IDetailsFilter.InputType.PLAIN_TEXT, filteringContext));
		}
		
		if (bDescription != null) {
			partModel.put("bibliographicalDescription", detailsFilter.filter(bDescription, IDetailsFilter.InputType.PLAIN_TEXT, filteringContext));
		}
		
		String pagesCount = getPagesCount(element);
		if (pagesCount != null) {
			partModel.put("pagesCount", pagesCount);
		}
		
		String publicationPlace = getPublicationPlace(element);
		if (publicationPlace != null) {
			partModel.put("publicationPlace", publicationPlace);
		}
		
		partModel.put("notes", getDescription(element,filteringContext,"note"));
		
		// Each tag starting with "collection:" contributes one filtered name, in the order of
		// elementTags.
		List<String> collectionNames = getCollectionNames(elementTags, filteringContext);
		partModel.put("collectionNames", collectionNames);		
		
		partModel.put("extId", element.getId());
		
		partModel.put("identifiers",prepareIdentifiers(element, filteringContext));
		
		partModel.put("dates", prepareDates(element, filteringContext));
		
		// The two cejsh attributes are put only when the element carries them.
		String cattr = element.getOneAttributeSimpleValue("cejsh.paper-type");
		if (cattr!=null){
			partModel.put("cejsh_paper_type", cattr);
		}
		cattr = element.getOneAttributeSimpleValue("cejsh.publication-order-reference");
		if (cattr!=null){
			partModel.put("cejsh_publication_order_reference", cattr);
		}
		
		// The switches are read only when a configuration service is present. The reads share one
		// try, so if one fails, it and the later ones are left unset while earlier ones stay.
		// Boolean.parseBoolean turns a null or non-"true" value into false.
		if (configurationService != null) {
			try {
				partModel.put("skipLangAbstracts", Boolean.parseBoolean(configurationService.getParameter("details/skipLangAbstracts")));
				partModel.put("skipLangKeywords", Boolean.parseBoolean(configurationService.getParameter("details/skipLangKeywords")));


				partModel.put("skipContributors", Boolean.parseBoolean(configurationService.getParameter("details/skipContributors")));


			} catch (ConfigurationServiceException ex) {
				// simply ignore, default settings are used
			}
		}
		
		return partModel;
	}

	/**
	 * Joins every value of every "keyword" tag list, across all languages, with ", ". For example,
	 * lists ["a","b"] and ["c"] give "a, b, c". Returns null when the joined text is empty, for
	 * instance when there are no keyword values.
	 */
	protected String getMergedKeywords(YElement element) {
		List<String> resultList = new ArrayList<String>(element.getTagLists().size());
		for(YTagList tags : element.getTagLists()){
			// prepare keywords
			if("keyword".equals(tags.getType())){
				for (YRichText s : tags.getRichValues()){
					resultList.add(XmlFilterUtils.removeMMLAndNoTags(s));
				}
			}
		}
		String stringResult = StringUtils.join(resultList,", ");
			
		return stringResult.isEmpty() ? null : stringResult;
	}


	/**
	 * Keeps descriptions whose type is in types, in element order. Each is labelled with the short
	 * description of its language code and its text is reduced by onlyTextAndMML. filteringContext
	 * is not used.
	 */
	protected List<LocalizedString> getDescriptions(YElement element,
			IFilteringContext filteringContext,List<String> types) {
		List<LocalizedString> result = new ArrayList<LocalizedString>();
		
		for (YDescription description : element.getDescriptions()) {
			if (types.contains(description.getType())){
				result.add(new LocalizedString(languageDictionary.getShortDescription(description.getLanguage().getShortCode()),XmlFilterUtils.onlyTextAndMML(description.getRichText())));
			}
		}
		
		return result;
	}
	
	/**
	 * Does the same for a single type. The result can hold several entries, one per matching
	 * description, for example one per language, or none.
	 */
	protected List<LocalizedString> getDescription(YElement element,
			IFilteringContext filteringContext, String type) {
		List<LocalizedString> result = new ArrayList<LocalizedString>();
		
		for (YDescription description : element.getDescriptions()) {
			if (type.equals(description.getType())){
				result.add(new LocalizedString(languageDictionary.getShortDescription(description.getLanguage().getShortCode()),XmlFilterUtils.onlyTextAndMML(description.getRichText())));
			}
		}
		
		return result;
	}
	
	
	
	/**
	 * Groups category refs by classification id. Each ref's category is fetched and named by its
	 * default name, then added to that classification's entry, which is created on first sight
	 * with the classification's name. The returned order follows the HashMap, not the refs.
	 */
	private List<Classification> getClassification(YElement element) {
		
		List<YCategoryRef> refs = element.getCategoryRefs();
		Map<String,Classification> cMap = new HashMap<String, Classification>();
		for (YCategoryRef ref:refs){
			String cl = ref.getClassification();
			String co = ref.getCode();
			
			try {
				YCategory cCat = categoryService.fetchYCategory(cl, co);
				
				String name = YUtils.defaultName(cCat);
				
				// The name and both ids use classification and code joined by "$", so
				// classification "msc" with code "11A05" gives "msc$11A05".
				Category createdCategory = new Category(name, cl+"$"+co,cl+"$"+co);
				Classification current = null;
				
				if ((current = cMap.get(cl))!=null){
					current.getCategories().add( createdCategory );
				} else {
					YClassification c = categoryService.fetchYClassification(cl);
					Classification cClas = new Classification(c.getOneName().getText());
					List<Category> lc = new ArrayList<Category>();
					lc.add(createdCategory);
					cClas.setCategories(lc);
					cMap.put(cl, cClas);
				}
				
			} catch (Exception e) {
				// A failed lookup skips only this ref. If it was the first ref of its
				// classification, a later ref of the same classification creates the entry
				// instead.
				log.error("Error occurred while retrieving list of categories class:" + cl + " code: " + co, e);
			}
			
		}
		return new ArrayList<Classification>(cMap.values());
	}

	
	
	
	
	/**
	 * Prepare titles.
	 *
	 * @param element the element
	 * @param filteringContext the filtering context
	 * @return the list of title mappings extracted from names
	 */
	protected List<LocalizedString> prepareTitles(YElement element, IFilteringContext filteringContext) {
		List<LocalizedString> res = new ArrayList<LocalizedString>();
		// Gives one entry per name in element order, labelled by the language's short description.
		// filteringContext is unused.
		for (YName name : element.getNames()) {
			String lang = languageDictionary.getShortDescription(name.getLanguage().getShortCode());
			
			//title
			res.add(new LocalizedString(lang, XmlFilterUtils.onlyTextAndMML(name.getRichText())));
		}
		
		return res;
	}
	
	private String getPagesCount(YElement element) {
		return element.getOneAttributeSimpleValue("bibliographical.description.page-count");
	}	

	private String getPublicationPlace(YElement element) {
		return element.getOneAttributeSimpleValue("publication.place");
	}
	
	/**
	 * A tag "collection:abc" yields the id "abc", which is resolved to a name and filtered as an
	 * identifier. Other tags are ignored.
	 */
	private List<String> getCollectionNames(String[] elementTags,
			IFilteringContext filteringContext) {
		List<String> collectionNames = new LinkedList<String>();
		for (String tag:elementTags){
			if (tag.startsWith("collection:")){
				String collectionId = tag.substring("collection:".length());
				String collectionName = resolveCollectionName(collectionId);
				collectionNames.add(detailsFilter.filter(collectionName, IDetailsFilter.InputType.IDENTIFIER, filteringContext));					
			}
		}
		
		return collectionNames;
		
	}

	/**
	 * Returns three views of the element's dates. "bytype" maps each type to its filtered texts in
	 * element order. "chronology" lists DateDTOs holding the unfiltered text. "labels" maps each
	 * type to a localized label.
	 */
	private Map<String, Object> prepareDates(YElement element, IFilteringContext filteringContext) {
		

		
		Map<String,List<String>> datesMap = new HashMap<String, List<String>>();
		ArrayList< DateDTO > datesList = new ArrayList<DateDTO>();
		
		for (YDate date:element.getDates()){
			String type = date.getType();
			if (!datesMap.containsKey(type)){
				datesMap.put(type, new ArrayList<String>());
			}
			datesMap.get(type).add(detailsFilter.filter(date.getText(), IDetailsFilter.InputType.IDENTIFIER,filteringContext));
			datesList.add(new DateDTO(type,date.getText()));
		}
		
		// The sort uses DateDTO's own natural ordering.
		Collections.sort(datesList);
		
		Map<String,String> labels = new HashMap<String, String>();
		
		for (String type:datesMap.keySet()){
			// A type that DATE_TYPES cannot resolve for the current locale falls back to the
			// "date.unknown" message.
			try {
				labels.put(type, DateTypes.DATE_TYPES.getText(type, LocaleContextHolder.getLocale()));
			} catch (Exception e){
				labels.put(type, messageSource.getMessage("date.unknown", null, LocaleContextHolder.getLocale()));
			}
		}
		
		Map<String,Object> result = new HashMap<String, Object>();
		result.put("chronology", datesList);
		result.put("bytype", datesMap);
		result.put("labels",labels);
		
		return result;
		
	}
 



	/**
	 * Converts the element to a bib entry once with a new transformer and renders it as BibTeX,
	 * RIS and MLA. A TransformationException reaches the caller, which then drops the whole
	 * citation key.
	 */
	private Map<String, Object> getCitationFormats(YElement element) throws TransformationException {
		
		QuavazaYToBibEntryTransformer transf = new QuavazaYToBibEntryTransformer();
		QuavazaBibEntry entry = transf.convert(element, new Object[0]);
		
		Map<String, Object> result = new HashMap<String, Object>();
		
		result.put("bibtex", entry.toBibTeX());
		result.put("ris", entry.toRIS());
		result.put("mla", entry.toMLA());
		
		return result;
	}
	
	/**
	 * Groups keyword values by language label, producing one KeywordSet per label. Set order
	 * follows the HashMap.
	 */
	protected List<KeywordSet> getKeywords(YElement element, IFilteringContext filteringContext) {
		List<KeywordSet> keywords = new LinkedList<KeywordSet>();
		
		
		Map<String,List<ViewKeyword>> keywordsMap = new HashMap<String, List<ViewKeyword>>();
		
		for(YTagList tags : element.getTagLists()){
			// prepare keywords
			if("keyword".equals(tags.getType())){
	
				List<ViewKeyword> words = new ArrayList<ViewKeyword>();
				
				for (YRichText k : tags.getRichValues()){
					String eKw = XmlFilterUtils.onlyTextAndMML(k);
					String eKwUrl;
					// Each keyword is paired with its URL-encoded form, so "x y" becomes "x+y".
					// UTF-8 is always supported, so the raw-text fallback is only a formality.
					try {
						eKwUrl = URLEncoder.encode(eKw, "UTF-8");
						} catch (UnsupportedEncodingException ex) {
							eKwUrl = eKw;
						}
						
					
					ViewKeyword kw = new ViewKeyword(eKw, eKwUrl);
					words.add(kw);
				}
					String lang = languageDictionary.getShortDescription(tags.getLanguage().getShortCode());
	
					// The first list seen for a language is stored itself. Later lists for that
					// language are added to it, so two English lists merge into one set.
					if (!keywordsMap.containsKey(lang)){
						keywordsMap.put(lang, words);
					} else {
						keywordsMap.get(lang).addAll(words);
					}
			}
		}
	
		for (Map.Entry<String, List<ViewKeyword>> e : keywordsMap.entrySet()) {
			keywords.add(new KeywordSet( e.getKey(), e.getValue()));
		}
		
		return keywords;
	}
	

}
