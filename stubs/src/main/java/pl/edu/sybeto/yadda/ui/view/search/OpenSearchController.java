/* Stand-in for the maker's library (not available): the host of the OpenSearch description and
   result feed, in the shortest form that drives the project's search and output filter. */
package pl.edu.sybeto.yadda.ui.view.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

import pl.edu.sybeto.ceon.search.model.searching.ResultField;
import pl.edu.sybeto.ceon.search.model.searching.SearchResult;
import pl.edu.sybeto.yadda.client.hierarchy.ContributorEntry;
import pl.edu.sybeto.yadda.client.hierarchy.ElementInfo;
import pl.edu.sybeto.yadda.ui.pager.IPagingContext;
import pl.edu.sybeto.yadda.ui.pager.IPagingContextFactory;
import pl.edu.sybeto.yadda.ui.pager.config.PagingContextInfo;

/**
 * Without "q": the OpenSearch description (descriptionView). With q (a search token, as on the
 * results page), page (from 1) and limit: the feed (resultsView) of that page of hits; model
 * "results" holds one map per hit of title, link (baseUrl + the path of the hit's level in
 * "links" + the id's last part), description, author, date (publishedYear of the hit, which
 * the info service keeps in extra data "SEARCH") and type (the level); also "totalResults",
 * "startIndex", "itemsPerPage". Each output filter then changes the model; "baseUrl" is the
 * site's address.
 */
public class OpenSearchController extends AbstractController {

	private IPagingContextFactory<List<ElementInfo>, ? extends IPagingContext<List<ElementInfo>>> pagingContextFactory;
	private List<ControllerOutputFilter> outputFilters = Collections.emptyList();
	private String descriptionView;
	private String resultsView;
	private Map<String, String> links = Collections.emptyMap();

	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String baseUrl = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath();
		String query = request.getParameter("q");
		ModelAndView mav;
		if (query == null) {
			mav = new ModelAndView(descriptionView);
		} else {
			IPagingContext<List<ElementInfo>> context = pagingContextFactory.buildPagingContext(query, new PagingContextInfo());
			Map<String, String> attributes = new LinkedHashMap<String, String>();
			attributes.put("limit", request.getParameter("limit"));
			context.setAttributes(attributes);
			int page = Math.max(NumberUtils.toInt(request.getParameter("page"), 1), 1);
			context.setCurrentPageNumber(page - 1);
			context.refresh();

			List<Map<String, List<String>>> results = new ArrayList<Map<String, List<String>>>();
			for (ElementInfo element : context.getPageContent()) {
				results.add(result(element, baseUrl));
			}
			mav = new ModelAndView(resultsView);
			mav.addObject("results", results);
			mav.addObject("totalResults", context.getTotalResults());
			mav.addObject("itemsPerPage", context.getItemsPerPage());
			mav.addObject("startIndex", (page - 1) * context.getItemsPerPage() + 1);
		}
		mav.addObject("baseUrl", baseUrl);
		for (ControllerOutputFilter filter : outputFilters) {
			filter.doFilter(mav);
		}
		return mav;
	}

	private Map<String, List<String>> result(ElementInfo element, String baseUrl) {
		Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
		put(result, "title", plain(element.getName()));
		put(result, "link", baseUrl + StringUtils.defaultString(links.get(element.getLevelId())) + StringUtils.substringAfterLast(element.getExtId(), ":"));
		put(result, "description", plain(element.getDefaultAbstract()));
		if (element.getContributors() != null) {
			for (ContributorEntry contributor : element.getContributors()) {
				put(result, "author", contributor.getText());
			}
		}
		Object hit = element.getExtraData().get("SEARCH");
		if (hit instanceof SearchResult) {
			for (ResultField field : ((SearchResult) hit).getFields()) {
				if ("publishedYear".equals(field.getName())) {
					put(result, "date", field.getValues()[0]);
				}
			}
		}
		put(result, "type", element.getLevelId());
		return result;
	}

	private static void put(Map<String, List<String>> result, String key, String value) {
		if (value != null) {
			if (!result.containsKey(key)) {
				result.put(key, new ArrayList<String>());
			}
			result.get(key).add(value);
		}
	}

	/**
	 * Without the search's highlight marks.
	 */
	private static String plain(String text) {
		return text == null ? null : text.replace("<HIGHLIGHT>", "").replace("</HIGHLIGHT>", "");
	}

	public void setPagingContextFactory(IPagingContextFactory<List<ElementInfo>, ? extends IPagingContext<List<ElementInfo>>> pagingContextFactory) {
		this.pagingContextFactory = pagingContextFactory;
	}

	public void setOutputFilters(List<ControllerOutputFilter> outputFilters) {
		this.outputFilters = outputFilters;
	}

	public void setDescriptionView(String descriptionView) {
		this.descriptionView = descriptionView;
	}

	public void setResultsView(String resultsView) {
		this.resultsView = resultsView;
	}

	public void setLinks(Map<String, String> links) {
		this.links = links;
	}
}
