/*
 * Answers GET /assets/scripts/widget.js by returning the view name "widget.js.layout", so the
 * widget script is rendered from a view template rather than served as a static file.
 */
package eu.quavaza.ui.annotation.controllers;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controller for generating widget.js from dynamic template
 *
 */
@Controller
public class WidgetJsGeneratorController {

    @RequestMapping(value = "/assets/scripts/widget.js", method = RequestMethod.GET)
    public ModelAndView handle() {
        return new ModelAndView("widget.js.layout");
    }

}
