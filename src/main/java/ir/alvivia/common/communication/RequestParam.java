/*
 * One entry of the "parameters" array, written by Gson as {"name": ..., "value": ...}; the value
 * may be any object Gson can serialise.
 */
package ir.alvivia.common.communication;

import com.google.gson.annotations.SerializedName;

class RequestParam {
	@SerializedName("name")
	private String name;
	@SerializedName("value")
	private Object value;

	RequestParam(final String name, final Object value) {
		this.name = name;
		this.value = value;
	}
}
