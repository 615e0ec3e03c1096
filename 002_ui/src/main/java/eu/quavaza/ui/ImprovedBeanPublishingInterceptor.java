/*
 * Adds beans from the Spring bean factory to every view model after the handler runs, under model
 * names chosen in configuration. The container supplies the factory through setBeanFactory and the
 * required map from model name to bean name. postHandle then looks each bean up by name on every
 * request.
 */
package eu.quavaza.ui;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class ImprovedBeanPublishingInterceptor extends HandlerInterceptorAdapter implements BeanFactoryAware{
    
    BeanFactory beanFactory;
    Map<String,String> publishedBeans;
    
    public void postHandle(HttpServletRequest request, HttpServletResponse response, 
            Object handler, ModelAndView modelAndView) throws Exception {
        for (Map.Entry<String,String> beanEntry : publishedBeans.entrySet()) {
            // The lookup happens even when there is no model to fill, so an unknown bean name
            // fails here on any request.
            Object bean = beanFactory.getBean(beanEntry.getValue());
            if (modelAndView != null) {
                modelAndView.addObject(beanEntry.getKey(), bean);
            }
        }
    }

    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }

    @Required
    public void setPublishedBeans(Map<String,String> publishedBeans) {
        this.publishedBeans = publishedBeans;
    }
}
