/*
 * Stores annotations and personal lists as RDF statements in a Sesame repository and reads them
 * back. The public methods sit on a few private helpers. create writes the type, the creation date
 * and the values in one transaction. replace swaps the values of chosen predicates, and remove
 * drops every statement of a subject. read gathers one value per predicate and checks the type.
 * select builds a parameterised SPARQL query, and firstColumn runs it and collects its first
 * column. setRepository must be called before any method that touches the store. Ids come from one
 * counter shared by annotations and lists. Creation dates come from a strictly increasing clock,
 * so ordering by date follows creation order.
 */
package eu.quavaza.service.annotation;

import static eu.quavaza.common.AnnotationConstants.DC_NS;
import static eu.quavaza.common.AnnotationConstants.EU_NS;
import static eu.quavaza.common.AnnotationConstants.OAC_NS;
import static eu.quavaza.common.AnnotationConstants.RDF_NS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.openrdf.model.Literal;
import org.openrdf.model.Statement;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.ValueFactory;
import org.openrdf.query.BindingSet;
import org.openrdf.query.QueryLanguage;
import org.openrdf.query.TupleQuery;
import org.openrdf.query.TupleQueryResult;
import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.RepositoryResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.common.pagination.PaginationResult;

/**
 * The annotation store over a Sesame repository. An annotation or a list is a resource with one
 * value per predicate; values that are URIs (users, documents, types, states, list visibilities)
 * are stored as URIs, other values as literals.
 */
public class AnnotationService implements IAnnotationService {

	private static final Logger logger = LoggerFactory.getLogger(AnnotationService.class);

	public static final String ANNOTATION_URI_PREFIX = "urn:namespace:quavaza:anno:";
	public static final String LIST_URI_PREFIX = "urn:quavaza:list:";

	/**
	 * rdf:type values that read and select check to tell annotations and lists apart.
	 */
	static final String ANNOTATION_CLASS = "urn:quavaza:types:Annotation";
	static final String LIST_CLASS = "urn:quavaza:types:PersonalList";

	static final String TYPE = RDF_NS + "type";
	static final String CREATED = DC_NS + "created";
	static final String CREATOR = DC_NS + "creator";
	static final String DC_TYPE = DC_NS + "type";
	static final String FORMAT = DC_NS + "format";
	static final String LANGUAGE = DC_NS + "language";
	static final String TITLE = DC_NS + "title";
	static final String DESCRIPTION = DC_NS + "description";
	static final String PRIMARY_TARGET = EU_NS + "hasPrimaryTarget";
	static final String TARGET = OAC_NS + "hasTarget";
	static final String CONTENT = EU_NS + "content";
	static final String STATE = EU_NS + "state";
	static final String VISIBILITY = EU_NS + "visibility";
	static final String SHARED_WITH = EU_NS + "sharedWith";

	/**
	 * The default order: the ?date variable that select binds to the creation date, latest first.
	 */
	private static final String NEWEST_FIRST = "DESC(?date)";

	/**
	 * incrementAndGet gives 1, 2, 3 and so on across both kinds, so within one instance no two ids
	 * share a number.
	 */
	private final AtomicLong sequence = new AtomicLong();

	/** The last creation time given out: each resource gets a later one, so dates order them. */
	private final AtomicLong lastCreated = new AtomicLong();

	private Repository repository;

	// region annotations

	@Override
	public PaginationResult<? extends IAnnotation> getAnnotationsByPrimaryTarget(String primaryTarget) {
		// No query is passed, so every match is returned newest first, with no visibility filter.
		return annotations(select(ANNOTATION_CLASS, criteria(PRIMARY_TARGET, primaryTarget), null), null);
	}

	@Override
	public PaginationResult<? extends IAnnotation> getAnnotationsByCreator(String creator) {
		return annotations(select(ANNOTATION_CLASS, criteria(CREATOR, creator), null), null);
	}

	@Override
	public String addAnnotation(String creator, String primaryTarget, String secondaryTarget, String type,
			String content, String format, String language, String state, String visibility) {
		return addAnnotation(creator, primaryTarget, secondaryTarget, type, content, format, language, state,
				visibility, null);
	}

	@Override
	public String addAnnotation(String creator, String primaryTarget, String secondaryTarget, String type,
			String content, String format, String language, String state, String visibility, String title) {
		// The counter moves before anything is written, so a create that fails leaves a gap in the
		// numbers rather than reusing one.
		String uri = ANNOTATION_URI_PREFIX + sequence.incrementAndGet();
		// criteria drops null arguments, so no statement is written for them and getAnnotation
		// reads them back as null.
		Map<String, String> values = criteria(CREATOR, creator, PRIMARY_TARGET, primaryTarget, TARGET,
				secondaryTarget, DC_TYPE, type, CONTENT, content, FORMAT, format, LANGUAGE, language, STATE, state,
				VISIBILITY, visibility, TITLE, title);
		create(uri, ANNOTATION_CLASS, values);
		return uri;
	}

	@Override
	public IAnnotation getAnnotation(String uri) {
		// Null for a URI that is not URI-shaped, has no statements, or has another type, for
		// example a list URI.
		Map<String, Value> values = read(uri, ANNOTATION_CLASS);
		if (values == null) {
			return null;
		}
		Annotation annotation = new Annotation(uri);
		annotation.setOwner(text(values.get(CREATOR)));
		annotation.setPrimaryTarget(text(values.get(PRIMARY_TARGET)));
		annotation.setSecondaryTarget(text(values.get(TARGET)));
		annotation.setType(text(values.get(DC_TYPE)));
		annotation.setStatus(text(values.get(STATE)));
		annotation.setVisibility(text(values.get(VISIBILITY)));
		annotation.setTitle(text(values.get(TITLE)));
		annotation.setCreated(date(values.get(CREATED)));
		// The body is built even when content and format are both absent, so annotations read here
		// never have a null body.
		annotation.setAnnotationBody(new AnnotationBody(text(values.get(CONTENT)), text(values.get(FORMAT))));
		return annotation;
	}

	@Override
	public void updateAnnotation(String uri, String state, String content) {
		// Built directly, not with criteria, so null values stay in the map and replace deletes
		// the old state or content instead of keeping it.
		Map<String, String> values = new LinkedHashMap<String, String>();
		values.put(STATE, state);
		values.put(CONTENT, content);
		replace(uri, values);
	}

	@Override
	public void removeAnnotation(String uri) {
		// Removes only the statements whose subject is this URI; statements elsewhere that point
		// at it stay.
		remove(uri);
	}

	@Override
	public PaginationResult<? extends IAnnotation> getAnnotationsSPARQL(String sparql, String[] visibilities)
			throws AnnotationServiceException {
		// Runs with no bindings. Rows that do not name an annotation are dropped by annotations,
		// because getAnnotation returns null for them.
		return annotations(firstColumn(sparql, Collections.<String, String>emptyMap()), visibilities);
	}

	@Override
	public PaginationResult<? extends IAnnotation> getAnnotations(String creator, String primaryTarget,
			String secondaryTarget, String type, String format, String language, String state, String visibility,
			String title, QueryDTO query) throws AnnotationServiceException {
		return annotations(select(ANNOTATION_CLASS, criteria(CREATOR, creator, PRIMARY_TARGET, primaryTarget, TARGET,
				secondaryTarget, DC_TYPE, type, FORMAT, format, LANGUAGE, language, STATE, state, VISIBILITY,
				visibility, TITLE, title), query), null);
	}

	private PaginationResult<IAnnotation> annotations(List<String> uris, String[] visibilities) {
		List<IAnnotation> annotations = new ArrayList<IAnnotation>();
		for (String uri : uris) {
			// Each URI is read over its own connection.
			IAnnotation annotation = getAnnotation(uri);
			// A null array means no filter. Otherwise the visibility text must equal one entry
			// exactly, so an annotation with no visibility is kept only if the array holds null.
			if (annotation != null
					&& (visibilities == null || Arrays.asList(visibilities).contains(annotation.getVisibility()))) {
				annotations.add(annotation);
			}
		}
		// The total is the size of this list, so it counts only what passed the filter.
		return new PaginationResult<IAnnotation>(annotations, annotations.size());
	}

	// endregion

	// region lists

	@Override
	public PaginationResult<String> getPersonalLists(String target, String visibility, String owner,
			QueryDTO query) {
		// Paging and order apply before the target filter below, so a page can come back with
		// fewer than limit lists.
		List<String> uris = select(LIST_CLASS, criteria(VISIBILITY, visibility, CREATOR, owner), query);
		if (target != null) {
			// Collects the second target of every annotation on the target document; values that
			// are not list URIs simply match no list.
			Set<String> holding = new LinkedHashSet<String>();
			for (String item : select(ANNOTATION_CLASS, criteria(PRIMARY_TARGET, target), null)) {
				holding.add(text(read(item, ANNOTATION_CLASS).get(TARGET)));
			}
			// Keeps the order of uris; for example lists [list:3, list:1] with holding {list:1}
			// give [list:1].
			uris.retainAll(holding);
		}
		return new PaginationResult<String>(uris, uris.size());
	}

	@Override
	public PaginationResult<String> getPersonalListsSPARQL(String sparql, String[] visibilities)
			throws AnnotationServiceException {
		return lists(firstColumn(sparql, Collections.<String, String>emptyMap()), visibilities);
	}

	@Override
	public PaginationResult<String> getPersonalListsForUser(String owner, String[] visibilities)
			throws AnnotationServiceException {
		return lists(select(LIST_CLASS, criteria(CREATOR, owner), null), visibilities);
	}

	private PaginationResult<String> lists(List<String> uris, String[] visibilities) {
		List<String> lists = new ArrayList<String>();
		for (String uri : uris) {
			// Null for a URI that is not a personal list or has no visibility, and such URIs are
			// dropped even when visibilities is null.
			String visibility = getPersonalListVisibility(uri);
			if (visibility != null && (visibilities == null || Arrays.asList(visibilities).contains(visibility))) {
				lists.add(uri);
			}
		}
		return new PaginationResult<String>(lists, lists.size());
	}

	@Override
	public String getPersonalListVisibility(String uri) {
		Map<String, Value> values = read(uri, LIST_CLASS);
		return values == null ? null : text(values.get(VISIBILITY));
	}

	@Override
	public String createPersonalList(String name, String description, String owner, String visibility) {
		// Uses the same counter as annotations, so numbers interleave, for example anno:1, then
		// list:2, then anno:3.
		String uri = LIST_URI_PREFIX + sequence.incrementAndGet();
		create(uri, LIST_CLASS, criteria(TITLE, name, DESCRIPTION, description, CREATOR, owner, VISIBILITY,
				visibility));
		return uri;
	}

	@Override
	public void updatePersonalList(String uri, String name, String description, String visibility) {
		// criteria drops null arguments, so, unlike updateAnnotation, a null name, description or
		// visibility leaves the stored value unchanged.
		replace(uri, criteria(TITLE, name, DESCRIPTION, description, VISIBILITY, visibility));
	}

	@Override
	public PersonalList getPersonalList(String uri) {
		Map<String, Value> values = read(uri, LIST_CLASS);
		if (values == null) {
			return null;
		}
		PersonalList list = new PersonalList(uri);
		list.setName(text(values.get(TITLE)));
		list.setDescription(text(values.get(DESCRIPTION)));
		list.setOwner(text(values.get(CREATOR)));
		list.setVisibility(text(values.get(VISIBILITY)));
		// Read with all, not read, because read keeps one value per predicate and a list can be
		// shared with many users.
		list.getSharedWith().addAll(all(uri, SHARED_WITH));
		return list;
	}

	@Override
	public void deletePersonalList(String uri) {
		// Entries are annotations whose second target equals the list URI as text. Each is removed
		// over its own connection before the list itself, with no transaction around them.
		for (String item : select(ANNOTATION_CLASS, criteria(TARGET, uri), null)) {
			remove(item);
		}
		remove(uri);
	}

	@Override
	public void sharePersonalList(String uri, String user) {
		share(uri, user, true);
	}

	@Override
	public void unsharePersonalList(String uri, String user) {
		share(uri, user, false);
	}

	/** Adds (shared) or removes the statement that the list is shared with the user. */
	private void share(String uri, String user, boolean shared) {
		RepositoryConnection connection = connection();
		try {
			ValueFactory factory = repository.getValueFactory();
			if (shared) {
				// value must build the same kind of term, a URI or a literal, as was stored, or
				// remove matches nothing.
				connection.add(factory.createURI(uri), factory.createURI(SHARED_WITH), value(user));
			} else {
				connection.remove(factory.createURI(uri), factory.createURI(SHARED_WITH), value(user));
			}
		} catch (RepositoryException e) {
			throw new IllegalStateException(e);
		} finally {
			close(connection);
		}
	}

	// endregion

	// region store

	/** Predicate, value pairs; pairs with a null value are left out. */
	private static Map<String, String> criteria(String... pairs) {
		// Insertion order is kept, so select numbers its variables in argument order.
		Map<String, String> criteria = new LinkedHashMap<String, String>();
		// pairs must have an even length; an odd count makes pairs[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				criteria.put(pairs[i], pairs[i + 1]);
			}
		}
		return criteria;
	}

	/** A URI when the text is one (a scheme, a colon and no blanks), else a literal. */
	private Value value(String text) {
		// For example urn:quavaza:list:2 becomes a URI, while plain words or text with a space
		// become a literal; a null text throws NullPointerException.
		if (text.matches("[A-Za-z][A-Za-z0-9+.-]*:\\S+")) {
			return repository.getValueFactory().createURI(text);
		}
		return repository.getValueFactory().createLiteral(text);
	}

	private static String text(Value value) {
		return value == null ? null : value.stringValue();
	}

	private static Date date(Value value) {
		// Expects a date literal as written by create; any other value makes the cast or the
		// calendar conversion throw.
		return value == null ? null : ((Literal) value).calendarValue().toGregorianCalendar().getTime();
	}

	private void create(String uri, String type, Map<String, String> values) {
		RepositoryConnection connection = connection();
		try {
			ValueFactory factory = repository.getValueFactory();
			URI subject = factory.createURI(uri);
			// The type, the creation date and the values are committed together, so a reader never
			// sees the values without the type.
			connection.begin();
			connection.add(subject, factory.createURI(TYPE), factory.createURI(type));
			connection.add(subject, factory.createURI(CREATED), factory.createLiteral(now()));
			for (Map.Entry<String, String> entry : values.entrySet()) {
				connection.add(subject, factory.createURI(entry.getKey()), value(entry.getValue()));
			}
			connection.commit();
		} catch (RepositoryException e) {
			throw new IllegalStateException(e);
		} finally {
			close(connection);
		}
	}

	private Date now() {
		long now = System.currentTimeMillis();
		// Strictly increasing: two calls in the same millisecond, both at 1000, give 1000 and
		// 1001, so DESC(?date) never ties within one instance.
		return new Date(lastCreated.updateAndGet(last -> Math.max(last + 1, now)));
	}

	/** Replaces the values of these predicates; a null value just removes the old one. */
	private void replace(String uri, Map<String, String> values) {
		RepositoryConnection connection = connection();
		try {
			ValueFactory factory = repository.getValueFactory();
			URI subject = factory.createURI(uri);
			connection.begin();
			for (Map.Entry<String, String> entry : values.entrySet()) {
				URI predicate = factory.createURI(entry.getKey());
				// Removes every value of the predicate first, so afterwards it holds at most the
				// new value.
				connection.remove(subject, predicate, null);
				if (entry.getValue() != null) {
					connection.add(subject, predicate, value(entry.getValue()));
				}
			}
			connection.commit();
		} catch (RepositoryException e) {
			throw new IllegalStateException(e);
		} finally {
			close(connection);
		}
	}

	private void remove(String uri) {
		RepositoryConnection connection = connection();
		try {
			connection.remove(repository.getValueFactory().createURI(uri), null, null);
		} catch (RepositoryException e) {
			throw new IllegalStateException(e);
		} finally {
			close(connection);
		}
	}

	/** One value per predicate of a resource of the given type, or null when there is none. */
	private Map<String, Value> read(String uri, String type) {
		// Strings that are not URI-shaped read as no resource instead of reaching createURI.
		if (uri == null || !uri.matches("[A-Za-z][A-Za-z0-9+.-]*:\\S+")) {
			return null;
		}
		Map<String, Value> values = new LinkedHashMap<String, Value>();
		RepositoryConnection connection = connection();
		try {
			RepositoryResult<Statement> statements = connection.getStatements(
					repository.getValueFactory().createURI(uri), null, null, false);
			try {
				while (statements.hasNext()) {
					Statement statement = statements.next();
					// When a predicate has several values, the last one returned wins.
					values.put(statement.getPredicate().stringValue(), statement.getObject());
				}
			} finally {
				statements.close();
			}
		} catch (RepositoryException e) {
			throw new IllegalStateException(e);
		} finally {
			close(connection);
		}
		// An empty map has no type, so a resource with no statements also gives null.
		return type.equals(text(values.get(TYPE))) ? values : null;
	}

	private List<String> all(String uri, String predicate) {
		List<String> all = new ArrayList<String>();
		RepositoryConnection connection = connection();
		try {
			ValueFactory factory = repository.getValueFactory();
			RepositoryResult<Statement> statements = connection.getStatements(factory.createURI(uri),
					factory.createURI(predicate), null, false);
			try {
				while (statements.hasNext()) {
					all.add(statements.next().getObject().stringValue());
				}
			} finally {
				statements.close();
			}
		} catch (RepositoryException e) {
			throw new IllegalStateException(e);
		} finally {
			close(connection);
		}
		return all;
	}

	/**
	 * The resources of a type whose values match the criteria (compared as text), in the query's
	 * order (newest first without one), paged by the query.
	 */
	private List<String> select(String type, Map<String, String> criteria, QueryDTO query) {
		StringBuilder sparql = new StringBuilder("SELECT ?resource ?date WHERE {\n");
		Map<String, String> bindings = new HashMap<String, String>();
		// Both patterns are required, so a resource without a creation date is never selected.
		sparql.append("?resource <").append(TYPE).append("> <").append(type).append("> .\n");
		sparql.append("?resource <").append(CREATED).append("> ?date .\n");
		int i = 0;
		for (Map.Entry<String, String> criterion : criteria.entrySet()) {
			// Each criterion gets its own pair of variables; for example {creator: u, state: s}
			// gives ?v0 filtered against ?p0 bound to u, and ?v1 against ?p1 bound to s.
			sparql.append("?resource <").append(criterion.getKey()).append("> ?v").append(i).append(" .\n");
			// str() compares as text, so a stored URI and a literal with the same text both match.
			// Values are bound as literals, not written into the query.
			sparql.append("FILTER (str(?v").append(i).append(") = ?p").append(i).append(")\n");
			bindings.put("p" + i, criterion.getValue());
			i++;
		}
		sparql.append("} ORDER BY ")
				.append(query != null && query.getOrder() != null ? query.getOrder() : NEWEST_FIRST);
		// A limit or offset of zero or less adds no clause; for example QueryDTO(10, 0, null)
		// gives the newest ten.
		if (query != null && query.getLimit() > 0) {
			sparql.append(" LIMIT ").append(query.getLimit());
		}
		if (query != null && query.getOffset() > 0) {
			sparql.append(" OFFSET ").append(query.getOffset());
		}
		try {
			// Repeated rows, as when a predicate holds several matching values, collapse into one
			// URI in firstColumn.
			return firstColumn(sparql.toString(), bindings);
		} catch (AnnotationServiceException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The distinct values of the first column of a SPARQL SELECT, in its order; bindings: name to text. */
	private List<String> firstColumn(String sparql, Map<String, String> bindings) throws AnnotationServiceException {
		logger.debug("sparql: {}", sparql);
		// LinkedHashSet keeps each value at its first position and drops repeats.
		Set<String> values = new LinkedHashSet<String>();
		RepositoryConnection connection = connection();
		try {
			TupleQuery tupleQuery = connection.prepareTupleQuery(QueryLanguage.SPARQL, sparql);
			for (Map.Entry<String, String> binding : bindings.entrySet()) {
				tupleQuery.setBinding(binding.getKey(), repository.getValueFactory().createLiteral(binding.getValue()));
			}
			TupleQueryResult result = tupleQuery.evaluate();
			try {
				// The first projected variable is used, whatever its name.
				String column = result.getBindingNames().get(0);
				while (result.hasNext()) {
					BindingSet row = result.next();
					if (row.getValue(column) != null) {
						values.add(row.getValue(column).stringValue());
					}
				}
			} finally {
				result.close();
			}
		} catch (Exception e) {
			throw new AnnotationServiceException("The query failed: " + e.getMessage(), e);
		} finally {
			close(connection);
		}
		return new ArrayList<String>(values);
	}

	private RepositoryConnection connection() {
		try {
			return repository.getConnection();
		} catch (RepositoryException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void close(RepositoryConnection connection) {
		try {
			connection.close();
		} catch (RepositoryException e) {
			// Close failures are only logged, so they hide neither the result nor an exception
			// already thrown.
			logger.warn("Closing a connection of the annotation store failed.", e);
		}
	}

	// endregion

	public void setRepository(Repository repository) {
		this.repository = repository;
	}
}
