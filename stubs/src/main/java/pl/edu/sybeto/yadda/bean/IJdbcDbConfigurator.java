/* Stand-in for the maker's library (not available): the configurator of a JDBC store, with the calls
 * the project's files make (initialize, isPrepared, destroy). The maker's type name serves as the class. */
package pl.edu.sybeto.yadda.bean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import org.springframework.core.io.Resource;
import org.springframework.util.FileCopyUtils;

/**
 * Prepares a database from a schema file: statements separated by ';', each repeatable
 * (CREATE ... IF NOT EXISTS). The tables and sequences the file creates are the ones checked by
 * isPrepared and dropped by destroy.
 */
public class IJdbcDbConfigurator {

	private static final Pattern CREATE = Pattern.compile(
			"create\\s+(table|sequence)\\s+(?:if\\s+not\\s+exists\\s+)?(\\w+)", Pattern.CASE_INSENSITIVE);

	private DataSource dataSource;
	private Resource schema;

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public void setSchema(Resource schema) {
		this.schema = schema;
	}

	/** Runs the statements of the schema file. */
	public void initialize() {
		List<String> statements = new ArrayList<String>();
		for (String statement : readSchema().split(";")) {
			if (!statement.trim().isEmpty()) {
				statements.add(statement);
			}
		}
		execute(statements);
	}

	/** One problem per table or sequence of the schema file that the database lacks. */
	public Problem[] isPrepared() {
		List<Problem> problems = new ArrayList<Problem>();
		try (Connection connection = dataSource.getConnection()) {
			for (String[] object : createdObjects()) {
				try (ResultSet rs = connection.getMetaData().getTables(null, null, object[1], new String[] { object[0] })) {
					if (!rs.next()) {
						problems.add(new Problem(object[0] + " " + object[1] + " is missing"));
					}
				}
			}
		} catch (SQLException e) {
			problems.add(new Problem("database not reachable: " + e.getMessage()));
		}
		return problems.toArray(new Problem[problems.size()]);
	}

	/** Drops the tables and sequences of the schema file, the last created first. */
	public void destroy() {
		List<String> statements = new ArrayList<String>();
		for (String[] object : createdObjects()) {
			statements.add("DROP " + object[0] + " IF EXISTS " + object[1]);
		}
		Collections.reverse(statements);
		execute(statements);
	}

	/** {kind, name} of each table and sequence the schema file creates, in file order. */
	private List<String[]> createdObjects() {
		List<String[]> objects = new ArrayList<String[]>();
		Matcher m = CREATE.matcher(readSchema());
		while (m.find()) {
			objects.add(new String[] { m.group(1).toUpperCase(Locale.ROOT), m.group(2) });
		}
		return objects;
	}

	private String readSchema() {
		try {
			return FileCopyUtils.copyToString(new InputStreamReader(schema.getInputStream(), "UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + schema, e);
		}
	}

	private void execute(List<String> statements) {
		try (Connection connection = dataSource.getConnection(); Statement st = connection.createStatement()) {
			for (String statement : statements) {
				st.execute(statement);
			}
		} catch (SQLException e) {
			throw new IllegalStateException("cannot prepare the database", e);
		}
	}

}
