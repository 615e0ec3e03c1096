/* Stand-in for the maker's library (not available): the host of the paged results page, in the
   shortest form that drives the project's paging contexts. */
package pl.edu.sybeto.yadda.ui.pager;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.math.NumberUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

import pl.edu.sybeto.yadda.ui.pager.config.PagingContextInfo;

/**
 * The results page: ?qt=&lt;type&gt;&amp;q=&lt;query&gt;[&amp;page=&lt;n, from 1&gt;][&amp;&lt;attribute&gt;=&lt;value&gt;...]. The
 * factory of the type builds the paging context of the query; the session keeps the last context
 * of each type, so a context sees the pages, sorts and filters asked of the same query one after
 * another. The other parameters are the context's attributes. The view is the context's; the model
 * holds "pagingContext", "qt", "q" and "attributes".
 */
public class PagingController extends AbstractController {

	public static final String QUERY_TYPE = "qt";
	public static final String QUERY = "q";
	public static final String PAGE = "page";

	private final Map<String, IPagingContextFactory<?, ?>> factories = new HashMap<String, IPagingContextFactory<?, ?>>();

	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String type = request.getParameter(QUERY_TYPE);
		String query = request.getParameter(QUERY);
		IPagingContextFactory<?, ?> factory = type == null ? null : factories.get(type);
		if (factory == null || query == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return null;
		}
		IPagingContext<?> context = context(request.getSession(), factory, type, query);
		Map<String, String> attributes = attributes(request);
		context.setAttributes(attributes);
		context.setCurrentPageNumber(Math.max(NumberUtils.toInt(request.getParameter(PAGE), 1), 1) - 1);
		context.refresh();

		ModelAndView mav = new ModelAndView(context.getView());
		mav.addObject("pagingContext", context);
		mav.addObject(QUERY_TYPE, type);
		mav.addObject(QUERY, query);
		mav.addObject("attributes", attributes);
		return mav;
	}

	/**
	 * The request parameters other than the type, query and page (the first value of each).
	 */
	private static Map<String, String> attributes(HttpServletRequest request) {
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		for (Enumeration<?> names = request.getParameterNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			if (!QUERY_TYPE.equals(name) && !QUERY.equals(name) && !PAGE.equals(name)) {
				attributes.put(name, request.getParameter(name));
			}
		}
		return attributes;
	}

	private IPagingContext<?> context(HttpSession session, IPagingContextFactory<?, ?> factory, String type, String query) {
		String key = PagingController.class.getName() + "." + type;
		IPagingContext<?> context = (IPagingContext<?>) session.getAttribute(key + ".context");
		if (context == null || !query.equals(session.getAttribute(key + ".query"))) {
			context = factory.buildPagingContext(query, new PagingContextInfo());
			session.setAttribute(key + ".query", query);
			session.setAttribute(key + ".context", context);
		}
		return context;
	}

	public void setFactories(List<IPagingContextFactory<?, ?>> factories) {
		for (IPagingContextFactory<?, ?> factory : factories) {
			this.factories.put(factory.getType(), factory);
		}
	}
}
