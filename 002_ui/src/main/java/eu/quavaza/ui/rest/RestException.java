/*
 * Unchecked exception whose message RestExceptionResolver turns into an error view.
 */
package eu.quavaza.ui.rest;

public class RestException extends RuntimeException {
    
    private String message;
    
    public RestException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return this.message;
    }
}
