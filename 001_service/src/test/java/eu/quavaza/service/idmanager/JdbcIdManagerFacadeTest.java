/*
 * Runs the identifier manager facade from the Spring test context against a database;
 * @Transactional rolls each test's writes back, so identifier values used in one test do not leak
 * into another. Tests request eids for lists of identifiers, change the stored sets with merge,
 * add, subtract and split, and check the result through query(), which maps each eid found to its
 * identifier set. The expected sets show that every stored set also holds its own eid. mergedInto
 * and getDisambiguations are looked up by the eid's value string.
 */
package eu.quavaza.service.idmanager;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import eu.quavaza.service.QuavazaServiceException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

/**
 * The identifier manager on the PostgreSQL of idmanager-db.properties.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration
@Transactional
public class JdbcIdManagerFacadeTest {

	@Autowired
	private IdManagerFacade facade;

	/**
	 * All test identifiers share the type "test"; only the value differs.
	 */
	private static Identifier id(String value) {
		return new Identifier("test", value);
	}

	/**
	 * Comparing as sets makes the checks independent of the order the facade returns identifiers
	 * in.
	 */
	private static Set<Identifier> set(Identifier... ids) {
		return new HashSet<Identifier>(asList(ids));
	}

	/** eid -> the identifiers stored under it, for each eid queryId finds for the ids. */
	private Map<Identifier, Set<Identifier>> query(Identifier... ids) throws QuavazaServiceException {
		// Keyed by eid, so an identifier with no eid adds no entry and two ids under one eid give
		// one entry.
		Map<Identifier, Set<Identifier>> sets = new HashMap<Identifier, Set<Identifier>>();
		for (IdentifierSet set : facade.queryId(asList(ids)).getIdentifierSetList()) {
			sets.put(set.getEid(), new HashSet<Identifier>(set.getIdentifiers()));
		}
		return sets;
	}

	@Test
	public void requestIdGivesNewEidThenAddsMissingIds() throws Exception {
		// None of the ids is known yet, so a new eid of the form urn:quavaza:doc plus digits is
		// created for both.
		Identifier eid = facade.requestId(asList(id("r1"), id("r2")));
		assertTrue(eid.getValue().matches("urn:quavaza:doc:[0-9]+"));
		// A second request sharing r1 returns the same eid and attaches the new r3 to it.
		assertEquals(eid, facade.requestId(asList(id("r1"), id("r3"))));
		// Querying r3 alone yields the whole set, including r1, r2 and the eid itself.
		assertEquals(singletonMap(eid, set(id("r1"), id("r2"), id("r3"), eid)), query(id("r3")));
	}

	@Test
	public void requestIdSpanningTwoEidsIsRefused() throws Exception {
		facade.requestId(asList(id("s1")));
		facade.requestId(asList(id("s2")));
		// s1 and s2 already sit under two different eids, so one request naming both is refused
		// with an exception.
		assertThrows(QuavazaServiceException.class, () -> facade.requestId(asList(id("s1"), id("s2"))));
	}

	@Test
	public void queryIdGivesEachMatchingEidWithItsIds() throws Exception {
		Identifier a = facade.requestId(asList(id("q1"), id("q2")));
		Identifier b = facade.requestId(asList(id("q3")));
		// "unknown" matches no eid, which is why exactly two entries come back.
		Map<Identifier, Set<Identifier>> sets = query(id("q1"), id("q3"), id("unknown"));
		assertEquals(2, sets.size());
		assertEquals(set(id("q1"), id("q2"), a), sets.get(a));
		assertEquals(set(id("q3"), b), sets.get(b));
	}

	@Test
	public void mergeIdsMovesEveryIdAndMergedIntoNamesTheTarget() throws Exception {
		// each document carries its own eid among its identifiers
		Identifier a = facade.requestId(asList(id("m1")));
		Identifier b = facade.requestId(asList(id("m2")));
		// Naming m1 moves a's whole set, including a itself, into b; afterwards a has no set of
		// its own.
		facade.mergeIds(asList(id("m1")), b);
		assertEquals(singletonMap(b, set(id("m1"), a, id("m2"), b)), query(id("m1"), id("m2")));
		// The merged eid now points to b, while b, which was never merged, gives null.
		assertEquals(b, facade.mergedInto(a.getValue()));
		assertNull(facade.mergedInto(b.getValue()));
	}

	@Test
	public void addMovesStoredIdsAndInsertsNewOnes() throws Exception {
		Identifier a = facade.requestId(asList(id("a1")));
		// a2 is first stored under a different eid.
		facade.requestId(asList(id("a2")));
		// ADD moves the already stored a2 away from its eid and inserts the unknown a3, so one set
		// holds all three.
		facade.updateIdentifiers(a, asList(id("a2"), id("a3")), Action.ADD);
		assertEquals(singletonMap(a, set(id("a1"), id("a2"), id("a3"), a)), query(id("a1"), id("a2"), id("a3")));
	}

	@Test
	public void substractRemovesIds() throws Exception {
		Identifier a = facade.requestId(asList(id("d1"), id("d2")));
		// After SUBSTRACT, d2 belongs to no eid and adds nothing to the query result.
		facade.updateIdentifiers(a, asList(id("d2")), Action.SUBSTRACT);
		assertEquals(singletonMap(a, set(id("d1"), a)), query(id("d1"), id("d2")));
	}

	@Test
	public void splitMovesIdsToNewEidAndTheOldIdNeedsDisambiguation() throws Exception {
		Identifier a = facade.requestId(asList(id("p1"), id("p2")));
		// SPLIT moves the listed ids, even a itself, to a newly created eid, leaving p1 alone
		// under a.
		facade.updateIdentifiers(a, asList(id("p2"), a), Action.SPLIT);
		Map<Identifier, Set<Identifier>> sets = query(id("p1"), id("p2"));
		// Removing a's entry leaves exactly one entry, whose key is the new eid.
		assertEquals(set(id("p1")), sets.remove(a));
		Identifier c = sets.keySet().iterator().next();
		assertEquals(singletonMap(c, set(id("p2"), a)), sets);
		// The old eid now points to the new one as a disambiguation, not as a merge.
		assertEquals(asList(c), facade.getDisambiguations(a.getValue()));
		assertNull(facade.mergedInto(a.getValue()));
	}

}
