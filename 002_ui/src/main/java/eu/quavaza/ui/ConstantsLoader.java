/*
 * Publishes the public static final fields of a fixed list of classes to every view model, so
 * templates can read those values by name. init reads each class once by reflection into a map
 * from field name to value, and stores that map under the class's simple name. After each handler
 * runs, postHandle adds every such map to the model. init has to run before requests arrive, since
 * until then there are no maps and postHandle adds nothing.
 */
package eu.quavaza.ui;

import eu.quavaza.QuavazaConstants;
import eu.quavaza.service.relation.QuavazaRelationConstants;
import eu.quavaza.ui.search.KeywordsPreparer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

import pl.edu.sybeto.yadda.client.hierarchy.ObjectInfo;
import pl.edu.sybeto.yadda.client.indexing.IndexFields;

public class ConstantsLoader extends HandlerInterceptorAdapter {

	/**
	 * Order matters only when two classes share a simple name: the later class replaces the
	 * earlier one's map.
	 */
	public static final Class<?>[] CONSTANTS_CLASSES = new Class[] {
			KeywordsPreparer.class, QuavazaConstants.class,
			QuavazaRelationConstants.class,
			ObjectInfo.class,
			IndexFields.class
	};
	
	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory.getLogger(ConstantsLoader.class);

	private final Map<String, Map<String, Object>> mapOfMaps = new HashMap<String, Map<String, Object>>();
	@Override
	public void postHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler, ModelAndView modelAndView)
			throws Exception {
		for(Map.Entry<String, Map<String, Object>> constantsSet : mapOfMaps.entrySet()) {
			if(modelAndView != null) {
				modelAndView.addObject(constantsSet.getKey(), constantsSet.getValue());
			}
			
		}
	}
	
	public void init() throws IllegalArgumentException, IllegalAccessException {
		for (Class clazz : CONSTANTS_CLASSES) {
			Map<String, Object> constants = new HashMap<String, Object>();
			Field[] fields = clazz.getDeclaredFields();
			for(Field field : fields) {
				int mods = field.getModifiers();
				if(Modifier.isFinal(mods) && Modifier.isPublic(mods) && (Modifier.isStatic(mods))) {
					Object val = field.get(null);
					constants.put(field.getName(), val);
				}
				
			}
			mapOfMaps.put(clazz.getSimpleName(), constants);
		}
	}
}
