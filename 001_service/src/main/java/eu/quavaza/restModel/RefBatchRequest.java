package eu.quavaza.restModel;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * REST /batchref request: the references to find documents for.
 */
@XmlRootElement(name = "ref-batch-request")
public class RefBatchRequest {
}
