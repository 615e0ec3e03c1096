/*
 * Builds an ElementInfo directly from a record, which must be a YElement because it is cast. The
 * name, id, given hierarchy and level of the first structure come first, then a publication date
 * and ancestor path when present.
 */
package eu.quavaza.ui.hierarchy;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.TimeZone;

import pl.edu.sybeto.model.bwmeta.desklight.CustomDate;
import pl.edu.sybeto.model.bwmeta.y.YAncestor;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YExportable;
import pl.edu.sybeto.model.bwmeta.y.YStructure;
import pl.edu.sybeto.yadda.client.hierarchy.ElementInfo;
import pl.edu.sybeto.yadda.client.hierarchy.InfoEntry;

public class SimpleElementInfoFactory implements ElementInfoFactory {

    @Override
    public ElementInfo build(YExportable exportable, String hierarchy) {
	YElement element = (YElement) exportable;
	String elementName = element.getOneName().getText();
	// The level comes from the first structure, not from the one for the hierarchy passed in.
	ElementInfo ei = new ElementInfo(elementName, element.getId(), hierarchy, element.getStructures().get(0).getCurrent().getLevel());

	YDate publicationDate = element.getDate("published");
	if (publicationDate != null) {
	    Date d = new Date();
	    Calendar c = new GregorianCalendar();

	    // The calendar is cleared and set to UTC. Hour 24 rolls over, so day 5 becomes 00:00 UTC
	    // on day 6.
	    c.clear();
	    TimeZone timeZone = TimeZone.getTimeZone("UTC");

	    c.setTimeZone(timeZone);
	    c.set(publicationDate.getYear(), publicationDate.getMonth(), publicationDate.getDay(), 24, 0);
	    d.setTime(c.getTimeInMillis());

	    CustomDate date = new CustomDate(d);
	    ei.setPublicationDate(date);
	}

	ei.setAncestorPath(new LinkedList<InfoEntry>());
	// With no structure for this hierarchy, the ancestor path stays empty.
	YStructure structure = element.getStructure(hierarchy);
	if (structure != null) {
	    for (YAncestor an : structure.getAncestors()) {
		String text = an.getOneName() != null ? an.getOneName().getText() : null;
		// Only identities starting with "urn:quavaza:doc:" are kept; others become null ids.
		// Ancestors without a name get null text.
		String identity = an.getIdentity().startsWith("urn:quavaza:doc:") ? an.getIdentity() : null;
		ei.getAncestorPath().add(new InfoEntry(identity, text, an.getLevel()));
	    }
	}

	return ei;

    }

}
