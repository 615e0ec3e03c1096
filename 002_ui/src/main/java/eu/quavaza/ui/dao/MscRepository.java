/*
 * Declares three lookups that return T items: by a level string, by a parent node string, or by a
 * single code.
 */
package eu.quavaza.ui.dao;

import java.util.List;

public interface MscRepository<T>{

    List<T> getOnLevel(String level);
    
    List<T> getChildrenOf(String node);
    
    T getByCode(String code);
}
