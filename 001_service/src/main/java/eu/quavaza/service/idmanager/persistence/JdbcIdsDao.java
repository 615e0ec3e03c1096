/*
 * Stores links between identifiers and eids as (id_type, id_value, eid) rows in one table, through
 * Spring's SimpleJdbcOperations, and draws new eids from a database sequence. Every statement
 * binds its values as parameters. Reads map rows to Identifier with one of two mappers, and writes
 * issue one statement per identifier. The template must be injected before any call.
 */
package eu.quavaza.service.idmanager.persistence;

import eu.quavaza.service.idmanager.Identifier;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcOperations;

public class JdbcIdsDao implements IdsDao {

	private static final String ID_TYPE = "id_type";
	private static final String ID_VALUE = "id_value";
	private static final String EID = "eid";
	private static final String TABLE_NAME = "id_manager_id_store";
	private static final String SEQUENCE_NAME = "id_manager_eid_generator";
	
	private SimpleJdbcOperations simpleJdbcTemplate;

	private static final String GET_EID_SQL = "select " + EID
			+ " from " + TABLE_NAME + " where " + ID_TYPE + " = ? and "
			+ ID_VALUE + " = ?";

	private static final String GET_ASSOCIATED_IDS_SQL = "select " + ID_TYPE
			+ ", " + ID_VALUE + " from " + TABLE_NAME + " where " + EID
			+ " = ?";

	/**
	 * Values are inserted by column position, so the table's columns must run in the order
	 * id_type, id_value, eid.
	 */
	private static final String ASSIGN_POINTED_EID_SQL = "INSERT INTO "
			+ TABLE_NAME + " VALUES (?, ?, ?)";

	private static final String UPDATE_EID_SQL = "UPDATE " + TABLE_NAME
			+ " SET " + EID + " = ? " + "WHERE " + ID_TYPE + " = ? and "
			+ ID_VALUE + " = ?";

	private static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + " "
			+ "WHERE " + ID_TYPE + " = ? and " + ID_VALUE + " = ?";
	
	/**
	 * Uses PostgreSQL's nextval sequence syntax, so the database must provide that function.
	 */
	private static final String GET_NEXT_EID_SQL = "SELECT nextval('" + SEQUENCE_NAME + "')";
	
	public void setSimpleJdbcTemplate(SimpleJdbcOperations simpleJdbcTemplate) {
		this.simpleJdbcTemplate = simpleJdbcTemplate;
	}
	
	private static class EidMapper implements
			ParameterizedRowMapper<Identifier> {

		@Override
		public Identifier mapRow(ResultSet rs, int rowNum) throws SQLException {
			// Wraps the eid column as a "quavaza-id" identifier, the same form getNextEid
			// produces, so eids can be passed back into lookups.
			return new Identifier("quavaza-id", rs.getString(EID));

		}

	}

	private static class IdentifierMapper implements
			ParameterizedRowMapper<Identifier> {

		@Override
		public Identifier mapRow(ResultSet rs, int rowNum) throws SQLException {
			return new Identifier(rs.getString(ID_TYPE), rs.getString(ID_VALUE));

		}

	}

	@Override
	public Identifier getEid(Identifier id) {
		// Spring's queryForObject expects exactly one row and throws a DataAccessException when
		// the pair has none or several.
		return simpleJdbcTemplate.queryForObject(
				GET_EID_SQL, new EidMapper(), id.getType(),
				id.getValue());
	}

	@Override
	public List<Identifier> getAssociatedIdentifiers(Identifier eid) {
		return simpleJdbcTemplate.query(GET_ASSOCIATED_IDS_SQL, new IdentifierMapper(), eid.getValue());
	}
	

	@Override
	public List<Identifier> getEidsForIdentifiers(Collection<Identifier> ids) {
		StringBuilder sql = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		// Builds one OR-ed condition per identifier. For A and B the clause is (id_type = ? AND
		// id_value = ?) OR (id_type = ? AND id_value = ?), with args [A type, A value, B type, B
		// value]; distinct returns each eid once, however many ids match it.
		sql.append("select distinct eid from id_manager_id_store where");
		Iterator<Identifier> i = ids.iterator();
		while (i.hasNext()) {
			Identifier id = i.next();
			// values are bound as parameters, one type/value pair per identifier
			sql.append(" (id_type = ? AND id_value = ?)");
			args.add(id.getType());
			args.add(id.getValue());
			if (i.hasNext()) {
				sql.append(" OR");
			}
		}
		return simpleJdbcTemplate.query(sql.toString(), new EidMapper(), args.toArray());
	}

	@Override
	public Identifier assignEid(Collection<Identifier> ids) {
		Identifier assignedId = getNextEid();
		// The new eid is stored under itself too, so that a merge moves it with the rest.
		assignPointedEid(Collections.singletonList(assignedId), assignedId);
		// These are plain inserts: an id that is already stored keeps its old row as well, so
		// callers check first, as requestId does.
		assignPointedEid(ids, assignedId);
		return assignedId;
	}

	@Override
	public void assignPointedEid(Collection<Identifier> ids, Identifier eid) {
		for (Identifier id : ids) {
			simpleJdbcTemplate.update(ASSIGN_POINTED_EID_SQL, id.getType(), id.getValue(), eid.getValue());
		}
	}

	@Override
	public void updateEid(Collection<Identifier> ids, Identifier eid) {
		for (Identifier id : ids) {
			// Repoints existing rows only; an id with no row is passed over without error.
			simpleJdbcTemplate.update(UPDATE_EID_SQL, eid.getValue(), id.getType(), id.getValue());
		}
	}

	@Override
	public void deleteIdentifiers(Collection<Identifier> ids) {
		for (Identifier id : ids) {
			// Removes the row for each type and value pair; a pair with no row changes nothing.
			simpleJdbcTemplate.update(DELETE_SQL, id.getType(), id.getValue());
		}
	}

	@Override
	public Identifier getNextEid() {
		// A sequence value of 42 yields "urn:quavaza:doc:42".
		return new Identifier("quavaza-id", "urn:quavaza:doc:" + simpleJdbcTemplate.queryForInt(GET_NEXT_EID_SQL));
	}

}
