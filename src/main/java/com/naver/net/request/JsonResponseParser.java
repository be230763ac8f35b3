/*
 * Volley response parser for JSON bodies. decodeBody turns the bytes into text using the charset
 * from the response headers. Gson maps that text to the requested class, and the response's cache
 * headers become the cache entry of a successful Response. Failures inside the try become error
 * Responses rather than exceptions, and the parser advertises application/json and text/json.
 */
package com.naver.net.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.navercorp.volleyextensions.volleyer.http.ContentType;
import com.navercorp.volleyextensions.volleyer.http.ContentTypes;
import com.navercorp.volleyextensions.volleyer.response.parser.TypedNetworkResponseParser;
import com.navercorp.volleyextensions.volleyer.util.Assert;

import java.io.UnsupportedEncodingException;

public class JsonResponseParser implements TypedNetworkResponseParser {

    public static <T> T fromJson(String json, Class<T> clazz) {
        // A new Gson with default settings is built on each call.
        return new Gson().fromJson(json, clazz);
    }

    final protected String decodeBody(final NetworkResponse response) {
        try {
            // parseCharset falls back to Volley's default when the headers name no charset.
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (Throwable e) {
            // An unsupported charset name surfaces here as UnsupportedEncodingException, rethrown
            // unwrapped.
            throw rethrow(e);
        }
    }

    @Override
    public <T> Response<T> parseNetworkResponse(final NetworkResponse response, final Class<T> clazz) {
        // These checks run before the try, so a failing assertion escapes to the caller instead of
        // becoming an error Response.
        Assert.notNull(response, "Response");
        Assert.notNull(clazz, "Class token");

        final Response<T> resultResponse;

        try {
            final String jsonString = decodeBody(response);
            final Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);

            resultResponse = Response.<T>success(fromJson(jsonString, clazz), cacheEntry);
        } catch (Exception e) {
            // decodeBody 는 인코딩 오류를 선언 없이 던진다.
            if (e instanceof UnsupportedEncodingException) {
                return Response.<T>error(new ParseError(e));
            }
            // Everything else, including Gson's JSON syntax errors, is wrapped in a plain
            // VolleyError.
            return Response.<T>error(new VolleyError(e));
        }

        return resultResponse;
    }

    @Override
    public ContentTypes getContentTypes() {
        // A new ContentTypes instance is returned on each call.
        return new ContentTypes(
                ContentType.CONTENT_TYPE_APPLICATION_JSON,
                ContentType.CONTENT_TYPE_TEXT_JSON);
    }

    // checked 예외를 선언 없이 그대로 다시 던진다.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
