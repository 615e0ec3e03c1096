/*
 * Implements the keyword facade contract without storing or reaching anything: every query returns
 * null, zero or false, and every command returns at once without effect. Callers get null
 * collections, dictionaries, identifiers and data pages rather than empty ones, so code using this
 * class must check for null before reading a result. No method actually throws the declared
 * ServiceException. Nothing is kept between calls, so there is no call order to respect.
 */
package eu.quavaza.ui.dao.impl;

import java.util.Collection;
import java.util.List;

import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service2.keyword.IIdentifiableKeywordObject;
import pl.edu.sybeto.yadda.service2.keyword.IKeywordDictionaryMeta;
import pl.edu.sybeto.yadda.service2.keyword.Keyword;
import pl.edu.sybeto.yadda.service2.keyword.KeywordCollection;
import pl.edu.sybeto.yadda.service2.keyword.KeywordRelation;
import pl.edu.sybeto.yadda.service2.keyword.facade.DataPage;
import pl.edu.sybeto.yadda.service2.keyword.facade.IKeywordFacade;
import pl.edu.sybeto.yadda.service2.keyword.filter.IKeywordFilter;
import pl.edu.sybeto.yadda.service2.keyword.ref.IKeywordReference;

public class MockKeywordFacade implements IKeywordFacade{

	@Override
	public void checkVersion() {

	}

	@Override
	public List<String> listCollectionsIds(IKeywordFilter collectionFilter) throws ServiceException {
		// Null, not an empty list, so a caller must check the result before iterating it.
		return null;
	}

	@Override
	public KeywordCollection getCollection(String id) throws ServiceException {
		return null;
	}

	@Override
	public IKeywordDictionaryMeta getDictionary(String id) throws ServiceException {
		return null;
	}

	@Override
	public void updateObject(IIdentifiableKeywordObject obj) throws ServiceException {

	}

	@Override
	public void removeCollection(String id) throws ServiceException {

	}

	@Override
	public void removeDictionary(String id) throws ServiceException {

	}

	@Override
	public String createCollection(String name, String description, IKeywordDictionaryMeta[] dictionaries, String[] attributes) throws ServiceException {
		return null;
	}

	@Override
	public String createDictionary(String lang, String collectionId, String[] attributes) throws ServiceException {
		return null;
	}

	@Override
	public DataPage<Keyword> listKeywords(String dictId, IKeywordFilter filter, boolean ascendingOrder) throws ServiceException {
		return null;
	}

	@Override
	public DataPage<String> listKeywordsValues(String dictId, IKeywordFilter filter) throws ServiceException {
		return null;
	}

	@Override
	public int removeKeywords(String dictId, IKeywordFilter filter) throws ServiceException {
		// Reports zero keywords removed, in line with there being nothing stored to remove.
		return 0;
	}

	@Override
	public boolean containsWord(String dictId, String value, boolean caseSensitive) throws ServiceException {
		return false;
	}

	@Override
	public void addKeywords(String dictId, Collection<String> keywords, boolean preserveExistingRelations) throws ServiceException {

	}

	@Override
	public Keyword resolveReferencedObject(IKeywordReference ref) throws ServiceException {
		return null;
	}

	@Override
	public void addRelation(IKeywordReference keywordRef1, IKeywordReference keywordRef2, KeywordRelation.RelationType relationType, boolean isBidi, String[] attributes) throws ServiceException {

	}

	@Override
	public boolean isWritable() {
		// False here and in isReady below, so callers that check these flags treat the facade as
		// neither writable nor ready.
		return false;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public int countKeywords(String dictId, IKeywordFilter filter) throws ServiceException {
		// Zero whatever the dictionary or filter, consistent with the null pages from both
		// listKeywords overloads.
		return 0;
	}

	@Override
	public DataPage<Keyword> listKeywords(String dictId, IKeywordFilter filter, boolean ascendingOrder, int offset) throws ServiceException {
		return null;
	}

}
