/*
 * Turns one hierarchy element into a single tree node with an HTML display text and a sort key
 * that orders it among its siblings. The text joins a localized level label, the escaped name (a
 * link for visible children), any authors and the page position. The sort key comes from the name,
 * or from the first number parsed from the position, which also makes it sort ascending with a
 * higher order priority.
 */
package eu.quavaza.ui.tree;

import java.util.Collections;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.i18n.LocaleContextHolder;

import pl.edu.sybeto.yadda.client.hierarchy.ContributorEntry;
import pl.edu.sybeto.yadda.client.hierarchy.ElementInfo;
import pl.edu.sybeto.yadda.client.hierarchy.ObjectInfo;
import pl.edu.sybeto.yadda.common.utils.PositionMatcher;
import pl.edu.sybeto.yadda.repo.id.YaddaIdConstants;
import pl.edu.sybeto.yadda.ui.tree.TreeNode;
import pl.edu.sybeto.yadda.ui.tree.bwmeta.BwmetaTreeNodeBuilder;
import pl.edu.sybeto.yadda.ui.utils.XMLEscaper;

public class QuavazaTreeNodeBuilder extends BwmetaTreeNodeBuilder {
	@SuppressWarnings("deprecation")
	@Override
	public List<TreeNode> build(ObjectInfo objectInfo, ObjectInfo parentInfo, int number, Map<String, String[]> params) {


		ElementInfo info = (ElementInfo) objectInfo;
		String name = XMLEscaper.escapeXml(info.getName());
		// An empty or null escaped name falls back to the localized tree.emptyTitle message.
		if (StringUtils.isEmpty(name))
			name = messageSource.getMessage("tree.emptyTitle", null, LocaleContextHolder.getLocale());
		String roleLabel = messageSource.getMessage(info.getLevelId(), null, LocaleContextHolder.getLocale());

		// Formatter appends to its own buffer, so exactly one format call runs on it in either
		// branch; a second call would join both outputs in toString.
		Formatter formatter = new Formatter(LocaleContextHolder.getLocale());

		String text;
		if (parentInfo != null && !info.getExtId().endsWith("#")) {
			// if we have a parent, and are not hidden part, so we are the link
			text = formatter.format("%s:<a href='element/%s'>%s</a>", roleLabel, XMLEscaper.escapeXml(info.getExtId()), name).toString();
		} else {
			text = formatter.format("%s:%s", roleLabel, name).toString();
		}

		// add authors to the name
		if (info.getContributors() != null) {
			List<String> contributors = new LinkedList<String>();
			for (ContributorEntry contributor : info.getContributors()) {
				// Only contributors whose role is exactly author are kept; with two authors A and
				// B the text gains " (A, B)".
				if ("author".equals(contributor.getRole())) {
					contributors.add(XMLEscaper.escapeXml(contributor.getText()));
				}
			}
			if (!contributors.isEmpty()) {
				text += " (" + StringUtils.join(contributors, ", ") + ")";
			}

		}


		// append page numbers
		int orderPriority = 0;
		int[] position = null;
		if (info.getPosition() != null) {
			text += " " + messageSource.getMessage("pages.shortcut", null, LocaleContextHolder.getLocale()) + " " + XMLEscaper.escapeXml(info.getPosition());
			// The raw position string is what gets displayed, while the numbers PositionMatcher
			// parses from it drive the sorting below.
			position = PositionMatcher.match(info.getPosition());
		}

		// create key
		// zero-pad year and volume too so that they sort properly
		boolean zeroPadding = YaddaIdConstants.ID_LEVEL_JOURNAL_YEAR.equals(info.getLevelId()) ||
						YaddaIdConstants.ID_LEVEL_JOURNAL_VOLUME.equals(info.getLevelId());
		// Year and volume levels get zero padding and descending order, so their numeric names
		// compare correctly as text and run in reverse.
		String sortKey = prefixSwapper.swapPrefix(name, zeroPadding, null);
		boolean sortDescending = YaddaIdConstants.ID_LEVEL_JOURNAL_YEAR.equals(info.getLevelId()) ||
						YaddaIdConstants.ID_LEVEL_JOURNAL_VOLUME.equals(info.getLevelId());

		// A parsed position overrides the name key: the zero-padded first number sorts ascending
		// and orderPriority becomes 1.
		if (position != null && position.length > 0) {
			sortKey = prefixSwapper.swapPrefix(Integer.toString(position[0]), true, null);
			sortDescending = false;
			orderPriority = 1;
		}

		// Lowercasing the key makes sibling order case-insensitive.
		return Collections.singletonList(new TreeNode(info.getExtId(), text, sortKey.toLowerCase(), true, orderPriority, sortDescending));
	}



}
