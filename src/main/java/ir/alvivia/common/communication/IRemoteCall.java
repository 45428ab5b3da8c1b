/*
 * Fires a service request asynchronously; the builder form takes the result class from the request
 * type.
 */
package ir.alvivia.common.communication;

public interface IRemoteCall {
	public <Result> void callWebService(Request request, Class<Result> returnType, RemoteCallListener<Result> listener);
	public <Result> void callWebService(RequestBuilder builder, RemoteCallListener<Result> listener);

}
