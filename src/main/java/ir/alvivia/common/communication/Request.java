/*
 * JSON request body. Gson writes the enum's service name under "service" and the parameters under
 * "parameters", and a null list becomes empty so it is sent as [].
 */
package ir.alvivia.common.communication;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

class Request {

	@SerializedName("service")
	private RequestType type;

	@SerializedName("parameters")
	private List<RequestParam> paramList;

	Request(final RequestType type, final List<RequestParam> paramList) {

		this.paramList = paramList == null ? new ArrayList<RequestParam>() : paramList;
		this.type = type;
	}

}
