/*
 * An abstract HTTP helper built on Apache HttpClient. Each instance owns one client with a
 * thread-safe connection manager for http on port 80 and https on port 443, one reusable POST and
 * one reusable GET, a cookie store, and headers the caller has added. post and get turn a map into
 * form or query parameters, attach the optional apikey header and the stored headers, install the
 * cookie store, and execute with a shared context. postJSON(String, Map) and getJSON first set the
 * subclass's user agent, then read the whole body as a string. The request objects and headers
 * persist between calls, so what one call sets is still there for the next.
 */
package com.quarania.android.net.httpclient;

import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DefaultHttpRequest implements HttpRequest
{

    protected DefaultHttpClient httpclient;
    protected HttpContext localContext;
    /**
     * Filled by addCookies and installed on the client by post and get; postJSON with a JSONObject
     * does not install it.
     */
    CookieStore cookieStore;
    /**
     * Reused by every call on this instance; a header set on it stays until a later setHeader with
     * the same name replaces it.
     */
    protected HttpPost httppost;
    protected HttpGet httpget;
    /**
     * Builds up across setHeader calls; putAll overwrites the value for a repeated name, and
     * entries are never removed.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    /**
     * When non-null, it is sent as the apikey header on every post and get; it is null when the
     * no-argument constructor is used.
     */
    private String apiKey;

    /**
     * The client starts with default parameters; its cookie store is set only when a request is
     * made.
     */
    public DefaultHttpRequest()
    {
        cookieStore = new BasicCookieStore();
        localContext = new BasicHttpContext();
        HttpParams params = new BasicHttpParams();
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", sf, 443));
        
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        
        httpclient = new DefaultHttpClient(cm,params);

        httppost = new HttpPost();
        httpget = new HttpGet();
    }
    
    /**
     * Same setup as the no-argument constructor, plus the key that post and get send.
     */
    public DefaultHttpRequest(String apiKey)
    {
    	this.apiKey = apiKey;
        cookieStore = new BasicCookieStore();
        localContext = new BasicHttpContext();
        HttpParams params = new BasicHttpParams();
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", sf, 443));
        
        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        
        httpclient = new DefaultHttpClient(cm,params);

        httppost = new HttpPost();
        httpget = new HttpGet();
    }
    /**
     * Read before each postJSON(String, Map) and getJSON call and stored in the client's
     * parameters, so later post, get or JSONObject postJSON calls reuse the last value set.
     */
    public abstract String getUserAgent();

    /**
     * The cookies are sent on the next post or get, since those calls install this store on the
     * client.
     */
    public void addCookies(List<? extends Cookie> cookies)
    {
        for (Cookie cook : cookies)
            cookieStore.addCookie(cook);
    }

    public void setHeader(Map<String, String> header)
    {
        headers.putAll(header);
    }

    public HttpResponse post(final String URL, final Map<String, Object> params) throws ClientProtocolException, IOException, JSONException
    {
        // URI.create throws IllegalArgumentException when the text is not a valid URI.
        httppost.setURI(URI.create(URL));
        httpclient.setCookieStore(cookieStore);
        if (apiKey != null )
        {
        	// The apikey header is set before the custom headers, so a custom entry named apikey
        	// replaces it, because setHeader overwrites a header with the same name.
        	httppost.setHeader("apikey", apiKey);
        }
        if (!headers.isEmpty())
        {
            for (Map.Entry<String, String> h : headers.entrySet())
            {
                httppost.setHeader(h.getKey(), h.getValue());
            }
        }

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> para : params.entrySet())
        {
            // String.valueOf turns a null value into the text "null"; for example, {"page": 2}
            // becomes the pair page=2.
            nameValuePairs.add(new BasicNameValuePair(para.getKey(), String.valueOf(para.getValue())));
        }
        Log.i("URL", URL);

        // The pairs are form-encoded as UTF-8; for example, {"q": "a b"} gives the body q=a+b.
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);

        httppost.setEntity(entity);
        return httpclient.execute(httppost, localContext);
    }

    public CookieStore getCookieStore()
    {
        // This is the store post and get install only after one of them has run; before that, the
        // client returns its own default store, which addCookies does not fill.
        return httpclient.getCookieStore();
    }

    public HttpResponse postJSON(final String URL, final JSONObject params)
            throws ClientProtocolException, IOException, JSONException
    {

        // Unlike post, this sets no cookie store, apikey header, custom headers or user agent
        // here, although headers set on the shared POST by earlier calls remain.
        httppost.setURI(URI.create(URL));
        // The body is the compact JSON text of the object, sent with a UTF-8 charset.
        StringEntity entity = new StringEntity(params.toString(), HTTP.UTF_8);
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));

        Log.i("postJSON", entity.getContentType().getValue());
        Log.i("postJSON", entity.getContentType().getName());
        Log.i("postJSON", entity.toString());

        httppost.setEntity(entity);

        Log.i("URL", URL);
        Log.i("Parameters", params.toString());

        return httpclient.execute(httppost, localContext);
    }

    public HttpResponse get(final String URL, final Map<String, Object> params) throws ClientProtocolException, IOException
    {
        String dispURL = URL;
        if (!URL.endsWith("?"))
            dispURL += "?";
        httpclient.setCookieStore(cookieStore);
        if (apiKey != null )
        {
        	httpget.setHeader("apikey", apiKey);
        }

        if (!headers.isEmpty())
        {
            for (Map.Entry<String, String> h : headers.entrySet())
            {
                httpget.setHeader(h.getKey(), h.getValue());
            }
        }

        List<NameValuePair> qparams = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> para : params.entrySet())
        {
            qparams.add(new BasicNameValuePair(para.getKey(), String.valueOf(para.getValue())));
        }
        // format encodes each name and value and joins the pairs with '&', so {"a": 1, "b": "x y"}
        // gives a=1&b=x+y, in map iteration order.
        String paramString = URLEncodedUtils.format(qparams, "utf-8");
        Log.i("URL", dispURL);
        Log.i("Params", paramString);
        dispURL += paramString;
        httpget.setURI(URI.create(dispURL));

        return httpclient.execute(httpget, localContext);
    }

    public String postJSON(final String URL, final Map<String, Object> params)
            throws JSONException, ClientProtocolException, IOException
    {
        // The user agent is stored on the shared client parameters, so it stays in effect for
        // later calls.
        httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, getUserAgent());

        Log.i("Params", params.toString());

        HttpResponse resp = post(URL, params);
        // The whole body is read as text whatever the status code; no response or no body gives "".
        return (resp != null && resp.getEntity() != null) ? EntityUtils.toString(resp.getEntity()) : "";
    }

    public String getJSON(final String URL, final Map<String, Object> params)
            throws ClientProtocolException, IOException
    {
        httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, getUserAgent());

        // Goes through get, so the apikey header, stored headers and cookies are applied before
        // the body is read.
        HttpResponse resp = get(URL, params);
        return (resp != null && resp.getEntity() != null) ? EntityUtils.toString(resp.getEntity()) : "";
    }
}
