/*
 * Parses a network response body into a JSONObject: the bytes are decoded as a String using the
 * charset name returned by V.Code(response.cM), then passed to the JSONObject constructor.
 * Failures are never thrown; an unsupported charset or malformed JSON is wrapped in a Though and
 * returned through Response.error.
 */
package cn.norvivia.json;

import cn.norvivia.Response;
import cn.norvivia.Though;
import cn.norvivia.V;
import cn.norvivia.there;
import cn.norvivia.yet;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonObjectRequest extends JsonRequest<JSONObject> {

    // Always sent as a GET without body; method and jsonRequest are ignored.
    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                             there<JSONObject> listener, yet errorListener) {
        super(0, url, null, listener, errorListener);
    }

    @Override
    protected final Response<JSONObject> parseNetworkResponse(V response) {
        try {
            String jsonString = new String(response.data, V.Code(response.cM));
            return Response.success(new JSONObject(jsonString), V.Code(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new Though(e));
        } catch (JSONException je) {
            return Response.error(new Though(je));
        }
    }
}
