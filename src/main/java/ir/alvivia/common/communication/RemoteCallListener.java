/*
 * Callbacks for one remote call: start, typed result, server error, or thrown failure.
 */
package ir.alvivia.common.communication;

public interface RemoteCallListener<T> {
	public void onBeforeStart();
	public void onComplete(T response);
	public void onError(ResponseError response);
	public void onFailed(Exception error);

}
