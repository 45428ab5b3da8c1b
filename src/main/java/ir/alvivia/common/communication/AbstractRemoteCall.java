/*
 * Sends one JSON POST per call on an AsyncTask and maps the reply onto RemoteCallListener
 * callbacks. callWebService fires onBeforeStart. In the background it attaches session, version
 * and compression headers, posts the Request, keeps any new session id from the reply and parses
 * the body as a Response. onPostExecute then picks onFailed, onError or onComplete. The session id
 * is instance state shared by all calls; it is filled lazily from fetchSession and persisted
 * through storeSession, and subclasses also supply the timeout and the client version.
 */
package ir.alvivia.common.communication;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import org.springframework.http.ContentCodingType;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public abstract class AbstractRemoteCall implements IRemoteCall {
	/**
	 * Used unless the system property csis.service.url is set when the request is made.
	 */
	private static final String DEFAULT_URL = "https://android.service.example/Service.svc/DoService";

	/**
	 * Null means no session yet; the first call to find it null asks fetchSession, and a
	 * 36-character Session reply header overwrites it.
	 */
	protected String sessionId = null;

	@Override
	public final <Result> void callWebService(final Request request, final Class<Result> returnType, final RemoteCallListener<Result> listener) {

		final Gson gson = new Gson();
		new AsyncTask<Void, Void, Response<Result>>() {
			// Kept per call, so overlapping calls on this shared instance do not see each other's failure.
			private Exception lastException = null;

			@Override
			protected void onPreExecute() {
				listener.onBeforeStart();
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(final Response<Result> response) {
				// Checked in this order: a thrown exception, an empty body, a non-zero error code,
				// then the result, and only the first match fires. An error whose code is "0" in
				// any case counts as success, and a reply with no result completes with null.
				if (lastException != null)
					listener.onFailed(lastException);
				// An empty body parses to null without an exception; it fails as a malformed one does.
				else if (response == null)
					listener.onFailed(new JsonSyntaxException("empty response body"));
				else if (response.getError() != null && !response.getError().getCode().equalsIgnoreCase(ResponseError.NO_ERROR))
					listener.onError(response.getError());
				else if (response.getResult() != null) {

					// The raw Response.class parse leaves the result as Gson's generic maps,
					// lists, strings and numbers; turning it back into a tree and parsing that
					// into returnType gives the typed object.
					JsonElement jsonElement = gson.toJsonTree(response.getResult());
					// A scalar is not re-parsed, only cast to returnType as it came out of the
					// first parse.
					if (jsonElement.isJsonPrimitive())
						listener.onComplete(returnType.cast(response.getResult()));
					else if (jsonElement.isJsonObject())
						listener.onComplete(gson.fromJson(jsonElement.getAsJsonObject(), returnType));
					else if (jsonElement.isJsonArray())
						listener.onComplete(gson.fromJson(jsonElement.getAsJsonArray(), returnType));
				} else
					listener.onComplete(null);
			}

			@SuppressWarnings("unchecked")
			@Override
			protected Response<Result> doInBackground(final Void... params) {

				Log.d("YYY::::", "http request >>>>>>");
				// Each call starts without a failure.
				lastException = null;
				try {
					// Process-wide setting; together with the Connection: Close header it asks for
					// a fresh connection per request.
					System.setProperty("http.keepAlive", "false");
					final HttpHeaders httpHeaders = new HttpHeaders();

					httpHeaders.setAcceptEncoding(ContentCodingType.GZIP);
					// If fetchSession also returns null, the request is sent without a Session
					// header.
					if (sessionIsEmpty()) {
						sessionId = fetchSession();
					}


					if (!sessionIsEmpty())
						httpHeaders.add("Session", sessionId);
					httpHeaders.add("Client-Version", String.valueOf(getVersion()));
					httpHeaders.add("Connection", "Close");

					final HttpEntity<Request> httpEntity = new HttpEntity<Request>(request, httpHeaders);

					final RestTemplate restTemplate = new RestTemplate() {
						@Override
						public ClientHttpRequestFactory getRequestFactory() {

							ClientHttpRequestFactory clientHttpRequestFactory = super.getRequestFactory();


							// A negative value keeps the factory defaults; otherwise it sets the
							// connect and read timeouts alike, e.g. 30000 gives 30 s for each.
							// Other factory types are returned unchanged.
							int timeOut = getTimeOut();
							if (timeOut < 0)
								return clientHttpRequestFactory;

							if (clientHttpRequestFactory instanceof SimpleClientHttpRequestFactory) {
								SimpleClientHttpRequestFactory simpleClientHttpRequestFactory;
								Log.d("HTTP", "HttpUrlConnection is used");
								simpleClientHttpRequestFactory = (SimpleClientHttpRequestFactory) clientHttpRequestFactory;
								simpleClientHttpRequestFactory.setConnectTimeout(timeOut);
								simpleClientHttpRequestFactory.setReadTimeout(timeOut);
							} else if (clientHttpRequestFactory instanceof HttpComponentsClientHttpRequestFactory) {
								Log.d("HTTP", "HttpClient is used");
								HttpComponentsClientHttpRequestFactory httpComponentsClientHttpRequestFactory;
								httpComponentsClientHttpRequestFactory = (HttpComponentsClientHttpRequestFactory) clientHttpRequestFactory;
								httpComponentsClientHttpRequestFactory.setReadTimeout(timeOut);
								httpComponentsClientHttpRequestFactory.setConnectTimeout(timeOut);
							}
							return clientHttpRequestFactory;
						}
					};
					// Appended so the RestTemplate can write the Request body as JSON.
					restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
					// The body is fetched as plain text and parsed with Gson below, so the generic
					// result is not bound here.
					final ResponseEntity<String> responseString = restTemplate.exchange(System.getProperty("csis.service.url", DEFAULT_URL), HttpMethod.POST, httpEntity, String.class);
					final String body = responseString.getBody();

					final HttpHeaders headers = responseString.getHeaders();
					final List<String> sessionList = headers.get("Session");
					// only a 36-character session id from the response replaces the stored one
					if (sessionList != null && !sessionList.isEmpty() && sessionList.get(0) != null && sessionList.get(0).length() == 36) {
						sessionId = sessionList.get(0);
						storeSession(sessionId);
						Log.d("YYY:::HHHH:::", String.valueOf(headers.get("Session").get(0).length()));
					}
					// Malformed JSON throws here and ends up in the catch below, reported through
					// onFailed.
					return gson.fromJson(body, Response.class);
				} catch (Exception e) {
					// Any failure, network or parse, is kept for onPostExecute, whose first branch
					// reports it and ignores the null return.
					lastException = e;
					return null;
				}
			}
		}.execute();
	}

	@Override
	public final <Result> void callWebService(final RequestBuilder builder, final RemoteCallListener<Result> listener) {
		// The class from the builder's RequestType is passed unchecked as the result type.
		callWebService(builder.build(), builder.getRequestType(), listener);
	}

	private boolean sessionIsEmpty() {
		return sessionId == null;
	}

	/**
	 * Called on the background thread whenever no session is held; may return null.
	 */
	protected abstract String fetchSession();

	protected abstract void storeSession(String session);

	protected abstract int getTimeOut();

	protected abstract int getVersion();

}
