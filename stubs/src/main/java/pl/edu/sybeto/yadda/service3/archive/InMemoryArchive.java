/* Stand-in for the maker's library (not available): the archive and its storage, in memory. */
package pl.edu.sybeto.yadda.service3.archive;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.IOUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.edu.sybeto.yadda.service2.ArchiveContentPartFacade;
import pl.edu.sybeto.yadda.service2.YaddaObjectID;
import pl.edu.sybeto.yadda.service2.exception.NotFoundException;
import pl.edu.sybeto.yadda.service2.exception.ServiceException;
import pl.edu.sybeto.yadda.service3.ArchiveObjectFacade;
import pl.edu.sybeto.yadda.service3.storage.IStorageFacade2;
import pl.edu.sybeto.yadda.service3.storage.operation.SavePolicy;

/**
 * Archive objects held in memory, read and written through the archive and storage facades. At
 * start it holds the content files of the sample data set (classpath sample/index.xml): each
 * &lt;content part mime file&gt; element becomes a part of the object named by its parent's id.
 */
public class InMemoryArchive implements IArchiveFacade2, IStorageFacade2 {

	public static final String SAMPLE_INDEX = "sample/index.xml";

	/** Object id, then part id, then the part's MIME type and data, in the order saved. */
	private final Map<String, Map<String, StoredPart>> objects = new HashMap<String, Map<String, StoredPart>>();

	private static class StoredPart {
		final String mime;
		final byte[] data;

		StoredPart(String mime, byte[] data) {
			this.mime = mime;
			this.data = data;
		}
	}

	public InMemoryArchive() {
		try {
			ClassLoader loader = InMemoryArchive.class.getClassLoader();
			InputStream index = loader.getResourceAsStream(SAMPLE_INDEX);
			NodeList contents;
			try {
				contents = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(index)
						.getElementsByTagName("content");
			} finally {
				index.close();
			}
			for (int i = 0; i < contents.getLength(); i++) {
				Element content = (Element) contents.item(i);
				ArchiveObjectFacade object = new ArchiveObjectFacade();
				object.setId(new YaddaObjectID(((Element) content.getParentNode()).getAttribute("id")));
				object.addPart(content.getAttribute("part"), content.getAttribute("mime"),
						loader.getResourceAsStream("sample/" + content.getAttribute("file")));
				saveObject(null, object, null, null, SavePolicy.UPDATE_IF_EXISTS);
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load the sample data set", e);
		}
	}

	public synchronized ArchiveObjectFacade getObject(YaddaObjectID id, String[] partsWithData, boolean flag)
			throws ServiceException {
		Map<String, StoredPart> stored = objects.get(id.getId());
		if (stored == null) {
			throw new NotFoundException("no archive object " + id.getId());
		}
		ArchiveObjectFacade object = new ArchiveObjectFacade();
		object.setId(id);
		for (Map.Entry<String, StoredPart> part : stored.entrySet()) {
			boolean withData = partsWithData != null && Arrays.asList(partsWithData).contains(part.getKey());
			object.addPart(new ArchiveContentPartFacade(part.getKey(), part.getValue().data.length, part.getValue().mime,
					withData ? new ByteArrayInputStream(part.getValue().data) : null));
		}
		return object;
	}

	public synchronized YaddaObjectID saveObject(String path, ArchiveObjectFacade object, String[] partsToDrop,
			Object context, SavePolicy... policy) throws ServiceException {
		Map<String, StoredPart> stored = objects.get(object.getId().getId());
		Map<String, StoredPart> saved = new LinkedHashMap<String, StoredPart>();
		if (stored != null && Arrays.asList(policy).contains(SavePolicy.UPDATE_IF_EXISTS)) {
			saved.putAll(stored);
			if (partsToDrop != null) {
				saved.keySet().removeAll(Arrays.asList(partsToDrop));
			}
		}
		for (ArchiveContentPartFacade part : object.getParts()) {
			if (part.getData() != null) {
				saved.put(part.getType(), new StoredPart(part.getMime(), read(part)));
			} else if (stored != null && stored.containsKey(part.getType())) {
				saved.put(part.getType(), stored.get(part.getType()));
			}
		}
		objects.put(object.getId().getId(), saved);
		return object.getId();
	}

	public synchronized void deleteObject(YaddaObjectID id) {
		objects.remove(id.getId());
	}

	private static byte[] read(ArchiveContentPartFacade part) throws ServiceException {
		try {
			try {
				return IOUtils.toByteArray(part.getData());
			} finally {
				part.getData().close();
			}
		} catch (IOException e) {
			throw new ServiceException("cannot read part " + part.getType() + ": " + e.getMessage());
		}
	}

}
