/* Stand-in for the maker's library (not available): the catalog and its editor, in memory. */
package pl.edu.sybeto.yadda.service2.catalog;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.edu.sybeto.yadda.service2.CatalogObject;
import pl.edu.sybeto.yadda.service2.CatalogObjectMeta;
import pl.edu.sybeto.yadda.service2.CatalogObjectPart;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.editor.IEditorFacade;

/**
 * Catalog objects held in memory, read and written through the catalog and editor facades. At
 * start it holds every record of the sample data set (classpath sample/index.xml) that names an
 * NLM file, with that file as its "src/quavaza/metadata/nlm" part. Each save raises the object's
 * version by one, starting at 1.
 */
public class InMemoryCatalog implements ICatalogFacade<String>, IEditorFacade<String> {

	public static final String SAMPLE_INDEX = "sample/index.xml";

	public static final String SAMPLE_NLM_PART = "src/quavaza/metadata/nlm";

	private final Map<String, CatalogObject<String>> objects = new HashMap<String, CatalogObject<String>>();

	public InMemoryCatalog() {
		try {
			ClassLoader loader = InMemoryCatalog.class.getClassLoader();
			InputStream index = loader.getResourceAsStream(SAMPLE_INDEX);
			NodeList elements;
			try {
				elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(index)
						.getElementsByTagName("*");
			} finally {
				index.close();
			}
			Date now = new Date();
			for (int i = 0; i < elements.getLength(); i++) {
				Element element = (Element) elements.item(i);
				if (element.hasAttribute("nlm")) {
					InputStream nlm = loader.getResourceAsStream("sample/" + element.getAttribute("nlm"));
					CatalogObject<String> object = new CatalogObject<String>();
					object.setId(new YaddaObjectID(element.getAttribute("id")));
					object.setTimestamp(now);
					try {
						object.addPart(new CatalogObjectPart<String>(SAMPLE_NLM_PART, now, IOUtils.toString(nlm, "UTF-8")));
					} finally {
						nlm.close();
					}
					save(object, null);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load the sample data set", e);
		}
	}

	public synchronized CatalogObject<String> getObject(YaddaObjectID id) {
		CatalogObject<String> stored = objects.get(id.getId());
		return stored == null ? null : copy(stored, null);
	}

	public synchronized CatalogObject<String> getObject(YaddaObjectID id, String[] partTypes) {
		CatalogObject<String> stored = objects.get(id.getId());
		return stored == null ? null : copy(stored, Arrays.asList(partTypes));
	}

	public synchronized CatalogObjectMeta getObjectMetadata(YaddaObjectID id) {
		CatalogObject<String> stored = objects.get(id.getId());
		return stored == null ? null : copy(stored, Arrays.<String>asList());
	}

	public synchronized void save(CatalogObject<String> object, String[] partsToDrop, boolean flag) {
		String id = object.getId().getId();
		CatalogObject<String> stored = objects.get(id);
		CatalogObject<String> saved = new CatalogObject<String>();
		int version = stored == null ? 1 : Integer.parseInt(stored.getId().getVersion()) + 1;
		saved.setId(new YaddaObjectID(id, String.valueOf(version)));
		saved.setTimestamp(object.getTimestamp());
		saved.setTags(object.getTags());
		if (stored != null) {
			List<String> dropped = partsToDrop == null ? Arrays.<String>asList() : Arrays.asList(partsToDrop);
			for (CatalogObjectPart<String> part : stored.getParts()) {
				if (!dropped.contains(part.getType())) {
					saved.addPart(part);
				}
			}
		}
		for (CatalogObjectPart<String> part : object.getParts()) {
			saved.addPart(part);
		}
		objects.put(id, saved);
	}

	public void save(CatalogObject<String> object, String[] partsToDrop) {
		save(object, partsToDrop, false);
	}

	public synchronized void delete(YaddaObjectID id) {
		objects.remove(id.getId());
	}

	/**
	 * A copy of the stored object with the parts of the given types, or all parts for null.
	 */
	private static CatalogObject<String> copy(CatalogObject<String> stored, List<String> partTypes) {
		CatalogObject<String> copy = new CatalogObject<String>();
		copy.setId(stored.getId());
		copy.setTimestamp(stored.getTimestamp());
		copy.setTags(stored.getTags());
		for (CatalogObjectPart<String> part : stored.getParts()) {
			if (partTypes == null || partTypes.contains(part.getType())) {
				copy.addPart(part);
			}
		}
		return copy;
	}

}
