/*
 * A contract for three request styles: a form POST from a map, a POST of a JSON object, and a GET
 * with map entries as query parameters, each returning the raw response and leaving reading of the
 * body to the caller.
 */
package com.quarania.android.net.httpclient;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public interface HttpRequest
{
    HttpResponse post(final String URL, final Map<String, Object> params)
            throws ClientProtocolException, IOException, JSONException;

    HttpResponse postJSON(final String URL, final JSONObject params) throws ClientProtocolException, IOException,
            JSONException;

    HttpResponse get(final String URL, final Map<String, Object> params) throws ClientProtocolException, IOException;

}
