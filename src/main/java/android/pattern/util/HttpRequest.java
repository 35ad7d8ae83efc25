package android.pattern.util;

import android.pattern.BaseActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.welrovik.http.AsyncHttpRequestUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON requests to the app's server. A relative url is resolved against BASE_URL; an absolute
 * url (http:// or https://) is used as it is.
 */
public class HttpRequest {

	/** the server's base address; set by the application at start */
	public static String BASE_URL;

	/**
	 * GET request. With showProgress the top bar of the handler's activity shows its progress
	 * indicator until the request finishes.
	 */
	public static void get(String url, RequestParams params, boolean showProgress,
			HttpResponseHandler handler) {
		handler.mShowProgress = showProgress;
		AsyncHttpRequestUtil.getAsyncHttpClient().get(getAbsoluteUrl(url), params, handler);
	}

	/** POST request: the parameters go in the form body, not the url. showProgress as for get. */
	public static void post(String url, RequestParams params, boolean showProgress,
			HttpResponseHandler handler) {
		handler.mShowProgress = showProgress;
		AsyncHttpRequestUtil.getAsyncHttpClient().post(getAbsoluteUrl(url), params, handler);
	}

	private static String getAbsoluteUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return BASE_URL + url;
	}

	/**
	 * Response handler bound to an activity (which may be null). Besides loopj's callbacks it
	 * reports every failure once more through onFailure(int, JSONObject) and then
	 * onFailure(JSONObject): the JSON is the error body the server sent, or one built as
	 * {"status": http status code (0 when there was no response), "msg": error text}.
	 */
	public static class HttpResponseHandler extends JsonHttpResponseHandler {

		private final BaseActivity mActivity;
		boolean mShowProgress;
		/** http status of the last reply, 0 when there was none */
		private int mStatusCode;

		public HttpResponseHandler(BaseActivity activity) {
			mActivity = activity;
		}

		public BaseActivity getActivity() {
			return mActivity;
		}

		@Override
		public void onStart() {
			super.onStart();
			if (mShowProgress && mActivity != null) {
				mActivity.showProgress();
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			if (mShowProgress && mActivity != null) {
				mActivity.hideProgress();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseBody) {
			mStatusCode = statusCode;
			super.onSuccess(statusCode, headers, responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable e,
				JSONObject errorResponse) {
			mStatusCode = statusCode;
			super.onFailure(statusCode, headers, e, errorResponse);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable e,
				JSONArray errorResponse) {
			mStatusCode = statusCode;
			super.onFailure(statusCode, headers, e, errorResponse);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable e,
				String responseBody) {
			mStatusCode = statusCode;
			super.onFailure(statusCode, headers, e, responseBody);
		}

		// Every failure, including a reply that is not JSON, ends in exactly one of these three.

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			super.onFailure(e, errorResponse);
			deliverFailure(errorResponse, e);
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			super.onFailure(e, errorResponse);
			deliverFailure(null, e);
		}

		@Override
		public void onFailure(Throwable e, String content) {
			super.onFailure(e, content);
			deliverFailure(null, e);
		}

		private void deliverFailure(JSONObject response, Throwable e) {
			int statusCode = mStatusCode;
			if (response == null) {
				response = new JSONObject();
			}
			try {
				if (!response.has("status")) {
					response.put("status", String.valueOf(statusCode));
				}
				if (!response.has("msg")) {
					response.put("msg", e == null ? "" : String.valueOf(e.getMessage()));
				}
			} catch (JSONException ignored) {
				// the keys are non-null, put cannot fail
			}
			onFailure(statusCode, response);
		}

		/**
		 * Called for every failed request; the default passes the JSON on to onFailure(JSONObject).
		 */
		public void onFailure(int statusCode, JSONObject response) {
			onFailure(response);
		}

		/**
		 * Called for every failed request with the error JSON (never null).
		 */
		public void onFailure(JSONObject response) {
		}
	}
}
