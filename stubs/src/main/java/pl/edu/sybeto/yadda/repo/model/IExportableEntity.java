/* Stand-in for the maker's library (not available): only what the project's files use. */
package pl.edu.sybeto.yadda.repo.model;

/**
 * An entity of the repository model.
 */
public interface IExportableEntity {
}
