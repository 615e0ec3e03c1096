/*
 * Picks, from a list of YExportable items, those whose structure in a named hierarchy has a
 * current level equal to the given one. It returns all matches in list order, or just the first.
 */
package eu.quavaza.ui.tools;

import java.util.ArrayList;
import java.util.List;

import pl.edu.sybeto.model.bwmeta.y.YCurrent;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YStructure;

public class YElementLevelFinder {

    /**
     * Finds element by level.
     * 
     * @param transformed
     * @param hierarchy
     * @param level
     * @return
     */
    public static YElement findElementByLevel(final List<YExportable> transformed, String hierarchy,
            String level) {
        List<YExportable> allElements = findAllElementsByLevel(transformed, hierarchy, level);
        if (allElements.size() > 0) {
            // The first match in list order is returned, or null when nothing matches.
            return (YElement) allElements.get(0);
        }
        return null;
    }

    /**
     * Finds elements by level.
     * 
     * @param list
     * @param hierarchy
     * @param level
     * @return
     */
    public static List<YExportable> findAllElementsByLevel(final List<YExportable> list,
            String hierarchy, String level) {
        List<YExportable> res = new ArrayList<YExportable>();
        for (YExportable yExportable : list) {
            // Callers must pass only YElement items or nulls, since each item is cast. Null items
            // and items without a structure for the hierarchy are skipped.
            YElement yElement = (YElement) yExportable;
            if (yElement == null)
                continue;
            YStructure currentStructure = yElement.getStructure(hierarchy);
            if (currentStructure == null)
                continue;
            YCurrent current = currentStructure.getCurrent();
            // Matching is exact string equality, so a null level argument matches nothing.
            if (current.getLevel().equals(level)) {
                res.add(yExportable);
            }
        }

        return res;
    }
}
