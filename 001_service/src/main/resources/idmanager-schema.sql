-- Store of the identifier manager (PostgreSQL). Run by the configurator at start: keep every
-- statement repeatable. JdbcIdsDao inserts positionally: the columns stay in this order.
CREATE TABLE IF NOT EXISTS id_manager_id_store (
	id_type VARCHAR(255) NOT NULL,
	id_value VARCHAR(2048) NOT NULL,
	eid VARCHAR(255) NOT NULL,
	PRIMARY KEY (id_type, id_value)
);
CREATE SEQUENCE IF NOT EXISTS id_manager_eid_generator;
