package eu.quavaza.restModel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * REST /batchref response: the references with the documents found for them (a ref-item whose
 * reference matches no document has no quavaza-id).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ref-batch-response")
public class RefBatchResponse {

	@XmlElement(name = "ref-item")
	protected List<RefItem> refItem = new ArrayList<RefItem>();

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "reference", "quavazaId" })
	public static class RefItem {

		@XmlElement(name = "reference", required = true)
		protected String reference;

		@XmlElement(name = "quavaza-id")
		protected String quavazaId;
	}
}
