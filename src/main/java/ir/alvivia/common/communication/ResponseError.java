/*
 * Error part of a reply; code "0" (NO_ERROR) means success, and any other code reaches onError.
 */
package ir.alvivia.common.communication;

public class ResponseError {
	public static final transient String NO_ERROR = "0";
	protected String code;
	protected String level;

	public String getCode() {
		return code;
	}

	public String getLevel() {
		return level;
	}

}
