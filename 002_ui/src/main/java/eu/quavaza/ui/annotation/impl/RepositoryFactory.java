/*
 * Creates the Sesame repository with the fixed id "annotation-service" from an injected
 * RepositoryManager and RepositoryImplConfig, which both setters must supply before getRepository
 * is called. getRepository initializes the manager, registers a RepositoryConfig that wraps the
 * injected implementation config under that id, and then looks the repository up by the same id.
 * If any step throws, the exception is logged at SEVERE and the method returns null.
 */
package eu.quavaza.ui.annotation.impl;

import eu.quavaza.service.annotation.AnnotationService;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.openrdf.repository.Repository;
import org.openrdf.repository.config.RepositoryConfig;
import org.openrdf.repository.config.RepositoryImplConfig;
import org.openrdf.repository.manager.RepositoryManager;

public class RepositoryFactory {

    public RepositoryManager repositoryManager;
    public RepositoryImplConfig repositoryConfig;

    public Repository getRepository(){
        Repository repository = null;
        try {
            // This runs on every call, so each call initializes the manager again and registers
            // the config under the same id again.
            repositoryManager.initialize();

            String repositoryID = "annotation-service";

             // Create a repository configuration for the new repository
            RepositoryConfig repConfig = new RepositoryConfig(repositoryID, repositoryConfig);
            repositoryManager.addRepositoryConfig(repConfig);

            // Get the new repository 
            repository = repositoryManager.getRepository(repositoryID);
        }catch (Exception ex) {
            // Logged under the AnnotationService logger name, not under this class's name.
            Logger.getLogger(AnnotationService.class.getName()).log(Level.SEVERE, null, ex);
            try {
                if(repository != null) {
                    repository.shutDown();
                }
            } catch(Exception ex1) {}
        }
       return repository;
    }

    public void setRepositoryManager(RepositoryManager repositoryManager) {
        this.repositoryManager = repositoryManager;
    }

    public void setRepositoryConfig(RepositoryImplConfig repositoryConfig) {
        this.repositoryConfig = repositoryConfig;
    }
    
}
