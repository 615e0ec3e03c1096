/*
 * Backing object of the reference lookup form, holding the submitted text in qdata.
 */
package eu.quavaza.ui.refs.lookup;

import com.google.common.base.Objects;

public class RefsLookupSearchForm {
	
	private String qdata;

	/**
	 * @return the qdata
	 */
	public String getQdata() {
		return qdata;
	}

	/**
	 * @param qdata the qdata to set
	 */
	public void setQdata(String qdata) {
		this.qdata = qdata;
	}
	
	@Override
	public String toString() {
		return Objects.toStringHelper(RefsLookupSearchForm.class).add("qdata", qdata).toString();
	}
	
	@Override
	public boolean equals(Object obj) {
	    // Two forms are equal when their qdata match, and two null values count as equal; hashCode
	    // uses the same field.
	    if(obj instanceof RefsLookupSearchForm){
		RefsLookupSearchForm other = (RefsLookupSearchForm)obj;
		return Objects.equal(qdata, other.getQdata());
	    }else{
		return false;
	    }
	}
	
	@Override
	public int hashCode() {
	    return Objects.hashCode(qdata);
	}
}
