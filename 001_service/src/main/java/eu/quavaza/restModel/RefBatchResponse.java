package eu.quavaza.restModel;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * REST /batchref response: the references with the documents found for them.
 */
@XmlRootElement(name = "ref-batch-response")
public class RefBatchResponse {
}
