/* Stand-in for the maker's library (not available): the schema of the relation index (no members used). */
package pl.edu.sybeto.synat.api.services.index.relations.model;

public class RelationIndexSchema {
}
