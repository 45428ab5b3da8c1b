/*
 * Wraps a RemoteCallListener and drops every callback while setCancel(true) is in effect. The
 * underlying request still runs; only its outcome is not passed on, and setCancel(false) lets
 * later callbacks through again.
 */
package ir.alvivia.common.communication;

public class CancelableCallListenerProxy<T> implements RemoteCallListener<T> {
	RemoteCallListener<T> listener;
	private boolean cancel = false;

	public CancelableCallListenerProxy(final RemoteCallListener<T> listener) {
		this.listener = listener;
	}

	@Override
	public void onBeforeStart() {
		if (!cancel)
			listener.onBeforeStart();
	}

	@Override
	public void onComplete(final T response) {
		if (!cancel)
			listener.onComplete(response);
	}

	@Override
	public void onError(final ResponseError response) {
		if (!cancel)
			listener.onError(response);

	}

	@Override
	public void onFailed(final Exception e) {
		if (!cancel)
			listener.onFailed(e);

	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(final boolean cancel) {
		this.cancel = cancel;
	}

}
