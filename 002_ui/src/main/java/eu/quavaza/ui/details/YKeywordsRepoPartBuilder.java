/*
 * Returns an element's keywords as a list of strings in one chosen language, or null when the
 * element has no keyword lists. The language is read from the "common/lang" configuration
 * parameter, with English as the fallback. If neither language matches any list, the contents of
 * the first keyword list are used.
 */
package eu.quavaza.ui.details;

import eu.quavaza.common.XmlFilterUtils;
import eu.quavaza.common.YKeywordsHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YLanguage;
import pl.edu.sybeto.model.bwmeta.y.YTagList;
import pl.edu.sybeto.yadda.services.configuration.ConfigurationServiceException;
import pl.edu.sybeto.yadda.ui.details.filter.IFilteringContext;
import pl.edu.sybeto.yadda.ui.details.model.ymodel.AbstractRepoPartBuilder;

public class YKeywordsRepoPartBuilder extends AbstractRepoPartBuilder {

	private Logger logger = LoggerFactory.getLogger(YKeywordsRepoPartBuilder.class);

	/**
	 * Short code of English, used when the configuration lookup fails or yields no keywords.
	 */
	private static final String DEFAULT_LANG = YLanguage.English.getShortCode();

	@Override
	protected Object buildElementViewPart(YExportable exp, String[] elementTags,
			Map<String, Object> additionalParameters, IFilteringContext filteringContext) {
		YElement element = (YElement) exp;
		return extractKeywords(element);
	}

	private List<String> extractKeywords(YElement element) {
		List<YTagList> keywordLists = YKeywordsHelper.extractKeywords(element);
		if (keywordLists.isEmpty())
			return null;

		String lang = DEFAULT_LANG;

		try {
			// A configuration failure is logged as a warning and the default language is kept.
			lang = configurationService.getParameter("common/lang");
		} catch (ConfigurationServiceException e) {
			logger.warn("lang not found", e);
			lang = DEFAULT_LANG;
		}

		// Fallback chain: with "pl" configured and only an English list present, the second call
		// returns the English keywords. With neither present, the first list is used whatever its
		// language.
		List<String> keywords = chooseLanguage(keywordLists, lang);
		if (keywords.isEmpty()) {
			keywords = chooseLanguage(keywordLists, DEFAULT_LANG);
		}

		if (keywords.isEmpty()) {
			keywords.addAll(XmlFilterUtils.onlyTextAndMML(keywordLists.get(0)));
		}
		return keywords;
	}

	/**
	 * Merges every list whose language short code equals lang, in list order, adding the strings
	 * that XmlFilterUtils.onlyTextAndMML yields for each. No match gives an empty list.
	 */
	protected List<String> chooseLanguage(List<YTagList> keywordLists, String lang) {
		List<String> keywords = new LinkedList<String>();
		for (YTagList keywordList : keywordLists) {
			if (lang.equals(keywordList.getLanguage().getShortCode())) {
				keywords.addAll(XmlFilterUtils.onlyTextAndMML(keywordList));
			}
		}
		return keywords;
	}
}
