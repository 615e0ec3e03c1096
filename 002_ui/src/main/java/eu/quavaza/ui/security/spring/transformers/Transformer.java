package eu.quavaza.ui.security.spring.transformers;

/**
 * Interface for classes which can transform one java bean into another
 */
public interface Transformer<FROM, TO> {

    /**
     * Maps one FROM instance to a TO instance.
     */
    TO transform(FROM from);

}
