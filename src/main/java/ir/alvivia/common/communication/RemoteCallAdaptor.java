/*
 * No-op implementations of every callback, so a subclass overrides only the ones it needs.
 */
package ir.alvivia.common.communication;

public abstract class RemoteCallAdaptor<T> implements RemoteCallListener<T> {

	@Override
	public void onBeforeStart() {

	}

	@Override
	public void onComplete(final T response) {

	}

	@Override
	public void onError(final ResponseError error) {

	}

	@Override
	public void onFailed(final Exception error) {

	}
}
