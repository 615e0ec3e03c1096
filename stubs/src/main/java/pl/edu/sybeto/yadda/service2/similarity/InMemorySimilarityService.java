/* Stand-in for the maker's library (not available): document similarity, in memory, over the sample data set. */
package pl.edu.sybeto.yadda.service2.similarity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.edu.sybeto.yadda.service2.PagedListResponseWithCount;

/**
 * Similarity of the articles of the sample data set (classpath sample/index.xml and its NLM files).
 * Each article has a set of features: its MSC codes, its keywords (in lower case), its authors, its
 * own id and the ids of the sample documents it cites (by id or DOI; another cited DOI stays a DOI).
 * The score of two articles is the Jaccard index of their feature sets: shared features over all
 * features, so an article scores 1 with itself. Results: the article itself first, then every article
 * sharing a feature, highest score first (ties in the order of the data set). An unknown id gives an
 * empty page.
 */
public class InMemorySimilarityService implements ISimilarityService {

	private static final String SAMPLE = "sample/";

	private final Map<String, Set<String>> features = new LinkedHashMap<String, Set<String>>();

	public InMemorySimilarityService() {
		try {
			Map<String, Element> articles = new LinkedHashMap<String, Element>();
			NodeList listed = parse("index.xml").getElementsByTagName("article");
			for (int i = 0; i < listed.getLength(); i++) {
				Element article = (Element) listed.item(i);
				articles.put(article.getAttribute("id"), parse(article.getAttribute("nlm")));
			}
			Map<String, String> idsByDoi = new HashMap<String, String>();
			for (Map.Entry<String, Element> article : articles.entrySet()) {
				for (Element id : elements(article.getValue(), "article-id", "book-part-id")) {
					if ("doi".equals(id.getAttribute("pub-id-type")) || "doi".equals(id.getAttribute("book-part-id-type"))) {
						idsByDoi.put(text(id), article.getKey());
					}
				}
			}
			for (Map.Entry<String, Element> article : articles.entrySet()) {
				features.put(article.getKey(), features(article.getKey(), article.getValue(), idsByDoi));
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load the sample data set", e);
		}
	}

	public PagedListResponseWithCount<SimilarityResult> findSimilar(SimilarityRequest request) {
		List<SimilarityResult> page = new ArrayList<SimilarityResult>();
		Set<String> own = features.get(request.getId());
		if (own != null) {
			page.add(new SimilarityResult(request.getId(), 1.0));
			for (Map.Entry<String, Set<String>> other : features.entrySet()) {
				Set<String> shared = new HashSet<String>(own);
				shared.retainAll(other.getValue());
				if (!other.getKey().equals(request.getId()) && !shared.isEmpty()) {
					Set<String> all = new HashSet<String>(own);
					all.addAll(other.getValue());
					page.add(new SimilarityResult(other.getKey(), (double) shared.size() / all.size()));
				}
			}
			Collections.sort(page, new Comparator<SimilarityResult>() {
				public int compare(SimilarityResult a, SimilarityResult b) {
					return Double.compare(b.getScore(), a.getScore());
				}
			});
		}
		return new PagedListResponseWithCount<SimilarityResult>(page);
	}

	private static Set<String> features(String id, Element nlm, Map<String, String> idsByDoi) {
		Set<String> features = new HashSet<String>();
		features.add("doc:" + id);
		for (Element group : elements(nlm, "kwd-group")) {
			String prefix = "MSC".equals(group.getAttribute("kwd-group-type")) ? "msc:" : "kwd:";
			for (Element kwd : elements(group, "kwd")) {
				features.add(prefix + text(kwd).toLowerCase());
			}
		}
		for (Element contrib : elements(nlm, "contrib")) {
			if ("author".equals(contrib.getAttribute("contrib-type"))) {
				features.add("author:" + text(elements(contrib, "surname").get(0)) + ", "
						+ text(elements(contrib, "given-names").get(0)));
			}
		}
		for (Element cited : elements(nlm, "pub-id")) {
			String type = cited.getAttribute("pub-id-type");
			String citedId = "doi".equals(type) ? idsByDoi.get(text(cited)) : text(cited);
			features.add(citedId != null ? "doc:" + citedId : type + ":" + text(cited));
		}
		return features;
	}

	private static List<Element> elements(Element scope, String... names) {
		List<Element> found = new ArrayList<Element>();
		for (String name : names) {
			NodeList nodes = scope.getElementsByTagName(name);
			for (int i = 0; i < nodes.getLength(); i++) {
				found.add((Element) nodes.item(i));
			}
		}
		return found;
	}

	private static String text(Element element) {
		return element.getTextContent().trim().replaceAll("\\s+", " ");
	}

	private static Element parse(String file) throws Exception {
		InputStream in = InMemorySimilarityService.class.getClassLoader().getResourceAsStream(SAMPLE + file);
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} finally {
			in.close();
		}
	}
}
