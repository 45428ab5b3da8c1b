/*
 * Collects named parameters for one RequestType and turns them into a Request.
 */
package ir.alvivia.common.communication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestBuilder<T> {

	/**
	 * A repeated key keeps only its last value, and parameters are sent in hash order, not
	 * insertion order.
	 */
	private Map<String, Object> paramMap = new HashMap<String, Object>();

	private RequestType requestType;

	public RequestBuilder(final RequestType requestType) {
		this.requestType = requestType;
	}

	public RequestBuilder<T> addParam(final String key, final Object value) {
		paramMap.put(key, value);
		return this;
	}

	/**
	 * Each call makes a fresh list, so the builder can be built again or extended afterwards.
	 */
	public Request build() {
		List<RequestParam> paramList = new ArrayList<RequestParam>();
		for (String key : paramMap.keySet())
			paramList.add(new RequestParam(key, paramMap.get(key)));
		return new Request(requestType, paramList);
	}
	
	Class getRequestType(){
		return requestType.getType();
	}
}
