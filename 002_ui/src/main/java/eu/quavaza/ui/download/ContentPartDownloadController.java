/*
 * Maps GET /serve/{id}/{type}/{index} to ContentPartDownloadBean.doDownload, which checks the
 * request and returns the streaming view; the bean must be set through the setter before requests
 * arrive.
 */
package eu.quavaza.ui.download;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/serve")
public class ContentPartDownloadController {
	protected ContentPartDownloadBean contentPartDownloadBean;
	
	@RequestMapping(value = "/{id}/{type}/{index}", method = RequestMethod.GET)
	protected ModelAndView doDownload(@PathVariable String id,
			@PathVariable String type, @PathVariable String index) throws Exception {
       // All three path segments go on as raw strings; parsing and not-found handling happen in
       // the bean.
       return contentPartDownloadBean.doDownload(id, type, index);
	}

	public void setContentPartDownloadBean(
			ContentPartDownloadBean contentPartDownloadBean) {
		this.contentPartDownloadBean = contentPartDownloadBean;
	}
	
}
