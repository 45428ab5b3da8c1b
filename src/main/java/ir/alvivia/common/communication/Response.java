/*
 * Envelope Gson parses from each reply body: an optional error and a result.
 */
package ir.alvivia.common.communication;

class Response<Result> {
	protected ResponseError error;
	protected Result result;

	public Result getResult() {
		return result;
	}

	public ResponseError getError() {
		return error;
	}

}
