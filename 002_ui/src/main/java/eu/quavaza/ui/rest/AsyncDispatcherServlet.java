/*
 * Spring dispatcher servlet that first hands each request to a RequestManager taken from the root
 * application context. When the manager accepts a request, it has queued it and the servlet
 * returns at once; otherwise the request is dispatched as usual.
 */
package eu.quavaza.ui.rest;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.servlet.DispatcherServlet;

public class AsyncDispatcherServlet extends DispatcherServlet {

	private static final Logger quavazaLogger = LoggerFactory.getLogger(AsyncDispatcherServlet.class);

	private RequestManager requestManager;

	@Override
	public void init(ServletConfig config) throws ServletException  {

		super.init(config);

		WebApplicationContext springCtx = WebApplicationContextUtils.getWebApplicationContext(config.getServletContext());

		// The manager is looked up by type, so the root context must hold exactly one
		// RequestManager bean.
		requestManager = springCtx.getBean(RequestManager.class);

		quavazaLogger.debug("injected request manager = {}", requestManager);

	}

	@Override
	protected void doDispatch(final HttpServletRequest request, final HttpServletResponse response) throws Exception {

		quavazaLogger.debug("doDispatch!");

		if (requestManager.acceptNewRequest(request, response, this)) {

			quavazaLogger.debug("request = {} has been accepted by manager", request);

		} else {

			super.doDispatch(request, response);

		}

	}

	/**
	 * Queued tasks call this to run the real dispatch; going through doDispatch again would hand
	 * the request back to the manager.
	 */
	public void superDoDispatch(HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		quavazaLogger.debug("request to superDoDispatch = {}", request);

		super.doDispatch(request, response);
		
	}

}
