/*
 * Sends one Volley request built by RequestBuilder and turns its outcome into ResultCallback
 * calls. dispatch either starts authentication when the network is required but absent, or queues
 * the request with listeners that sort the result. An authentication error with retries left goes
 * to a consent prompt that re-dispatches with one fewer retry or fails the request. Every other
 * result goes to deliverResult, which calls onSuccess or onFailure and then onFinally. retryState
 * holds the live request, context, listener and retry count used by cancel, isCanceled and the
 * consent callback.
 */
package com.naver.net.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.naver.plugin.PlugManager;
import com.naver.plugin.response.PlugError;
import com.naver.plugin.response.PlugResponse;
import com.naver.plugin.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PlugRequest<T extends PlugResponse> {

    private final static String TAG = PlugRequest.class.getSimpleName();

    private final RequestBuilder<T> config;
    private RetryState<T> retryState;
    private boolean retryEnabled;
    private Object tag;


    /**
     * The filter accepts every request, so everything in the shared queue is cancelled, not only
     * requests made here.
     */
    public static void cancelAll2(Context context) {
        RequestQueue requestQueue = RequestQueueManager.getInstance(context).getRequestQueue();
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    public PlugRequest(RequestBuilder<T> config) {
        this.config = config;
        // Retries are on by default.
        this.retryEnabled = true;
    }

    /**
     * @param useCache True 일 경우 리스너의 Access-token 을 추적한다.
     */
    public PlugRequest<T> setUseCache(boolean useCache) {
        // The shouldCache flag also gates the token updates in trackListener and deliverResult.
        config.setShouldCache(useCache);
        return this;
    }

    public PlugRequest<T> setRequiresNetwork(boolean requiresNetwork) {
        // The requires-network setting is stored in the builder's follow-redirects flag, which
        // dispatch reads back.
        config.setFollowRedirects(requiresNetwork);
        return this;
    }

    public void sendWithoutListener(Context context) {
        send(context, null);
    }

    public void send(Context context, ResultCallback<T> listener) {
        // Starting at 1 allows one retry: the retried dispatch gets 0, and shouldRetry then
        // refuses.
        dispatch(context, 1, listener);
    }

    protected void dispatch(final Context context, final int retries, final ResultCallback<T> listener) {
        // Without a context nothing is sent and the listener is never called.
        if (null == context) {
            return;
        }

        // In this branch no request is made and the listener is not called; only authentication is
        // started.
        if (config.isFollowRedirects() && !NetworkUtils.isConnected(context)) {
            // 네트워크가 필요하지만 연결되어 있지 않은 경우
            PlugManager.authenticate(context, PlugManager.getRefreshToken());
        } else {
            trackListener(listener);

            // Replaced on each dispatch; the consent callback keeps its own copy of the instance
            // current at that time.
            retryState = new RetryState<T>(this, context, listener, retries);
            Request<T> request = config.createRequest(RequestQueueManager.getQueue(context), new Response.Listener<T>() {
                @Override
                public void onResponse(T response) {
                    // A null response only clears the state; the listener hears nothing.
                    if (null == response) {
                        retryState = null;
                    } else if (shouldRetry(retries, response.getError())) {
                        handleAuthError(context, response.getError());
                        retryState = null;
                    } else {
                        deliverResult(listener, response, null);
                        retryState = null;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    PlugError error = toPlugError(volleyError);
                    if (shouldRetry(retries, error)) {
                        // The listener is not called here; it learns the outcome through the retry
                        // or failRequest path.
                        handleAuthError(context, error);
                    } else {
                        deliverResult(listener, null, error);
                    }
                    retryState = null;
                }
            });

            // cancel, isCanceled and failRequest reach the request only through this field.
            retryState.request = request;
        }
    }

    private void trackListener(ResultCallback<T> listener) {
        if (listener != null && config.isShouldCache()) {
            // 의미있는 리스너가 전달된 경우에만 액세스토큰에 대한 캐시를 추적한다.
            PlugManager.setAccessToken(listener.uuid);
        }
    }

    private void deliverResult(ResultCallback<T> listener, T response,
                               PlugError error) {
        if (null == listener) {
            return;
        }

        try {
            // An error from the network layer takes precedence; otherwise the error is read from
            // the response body.
            error = (null == error)
                    ? response.getError()
                    : error;
            boolean success = (null == error);
            // response 의 성공 여부를 판단한 후
            // onSuccess, onFailure, onFinally 로 분리 호출한다.
            if (success) {
                listener.onSuccess(response);

                listener.onFinally(response, null);
            } else {
                listener.onFailure(error);
                listener.onFinally(null, error);
            }
        } catch (Exception e) {
            // An exception from a callback is only logged, and onFinally is skipped if onSuccess
            // or onFailure threw.
            Log.d(TAG, "exception raised during request", e);
        } finally {
            // This runs even when a callback threw.
            if (config.isShouldCache()) {
                // 결과 전달 후 리스너의 uuid 로 refresh token 을 설정한다.
                PlugManager.setRefreshToken(listener.uuid);
            }
        }
    }

    public void cancel() {
        // Does nothing before dispatch creates the state or after a result has cleared it.
        if (retryState == null || retryState.request == null) {
            return;
        }
        retryState.request.cancel();
    }

    public boolean isCanceled() {
        return (retryState != null) && (retryState.request != null) && retryState.request.isCanceled();
    }

    private boolean shouldRetry(final int retryCount, PlugError plugError) {
        // A count of 0, disabled retries, a missing error or a non-authentication error each
        // prevents a retry.
        return retryCount > 0 && retryEnabled && plugError != null && plugError.isAuthenticationRequired();
    }

    /**
     * 인증오류에 대한 처리. 동의창을 실행하고 로그아웃 시킨다.
     * @param context 컨텍스트
     * @param plugError 에러 정보
     */
    private void handleAuthError(final Context context, PlugError plugError) {
        // Both callers pass only errors that shouldRetry accepted, so consent is always requested
        // here; logout follows either way.
        if (retryEnabled && plugError.isAuthenticationRequired()) {
            showConsentDialog(context, plugError);
        }
        // Logout happens right after the prompt is requested, before the user answers.
        PlugManager.logout();
    }

    private void showConsentDialog(final Context context, PlugError plugError) {
        if (context == null || plugError == null) {
            return;
        }

        String msg = plugError.errorMessage;
        // An error message starting with "Scope" reinitializes the delegate before consent is
        // requested.
        if (!TextUtils.isEmpty(msg) && msg.startsWith("Scope")) {
            PlugManager.initialize(context);
        }

        // Both response listeners set retryState to null right after this method returns, so the
        // callback must use this local copy.
        final RetryState<T> retry = retryState;
        PlugManager.requestConsent(context, config.getRequestUrl(), new PlugManager.ConsentCallback() {
            @Override
            public void onResult(boolean allow) {
                if (retry != null) {
                    if (allow) {
                        // Re-dispatches with the same listener and a retry count one lower.
                        retry.retry();
                    } else {
                        // deliverError runs the error listener with a VolleyError that has no
                        // network response, so toPlugError yields the unknown error; shouldRetry
                        // rejects it and the listener gets onFailure.
                        retry.failRequest();
                    }
                }
            }
        });
    }

    private PlugError toPlugError(VolleyError error) {
        PlugError result = parseError(error);
        // Never returns null.
        return null == result
                ? PlugError.createUnknown()
                : result;
    }

    private static PlugError parseError(VolleyError volleyError) {
        PlugError result;

        // Decoding the body needs both the bytes and the headers for the charset.
        if (null != volleyError
                && null != volleyError.networkResponse
                && null != volleyError.networkResponse.data
                && null != volleyError.networkResponse.headers) {
            try {
                String jsonString =
                        new String(volleyError.networkResponse.data, HttpHeaderParser.parseCharset(volleyError.networkResponse.headers));
                PlugResponse plugResponse = new Gson().fromJson(jsonString, PlugResponse.class);

                // null when the body carries no errorCode; toPlugError then substitutes the
                // unknown error.
                result = plugResponse.getError();
            } catch (Exception ex) {
                Log.d(TAG, "", ex);
                result = null;
            }
        } else {
            result = null;
        }

        return result;
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }

    public String getUrl() {
        return config.getRequestUrl();
    }

    public Map<String, String> getHeaders() {
        return config.getParams();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    private static class RetryState<T extends PlugResponse> {
        final PlugRequest<T> owner;
        final WeakReference<Context> contextRef;
        final ResultCallback<T> listener;
        final int retryCount;
        /**
         * Set by dispatch after construction.
         */
        Request<T> request;

        RetryState(PlugRequest<T> owner, Context context, ResultCallback<T> listener, int retryCount) {
            this.owner = owner;
            // Held weakly; if the context has been collected, retry does nothing and the listener
            // is never called.
            this.contextRef = new WeakReference<Context>(context);
            this.listener = listener;
            this.retryCount = retryCount;
        }

        void retry() {
            Context context = contextRef.get();
            if (owner != null && context != null) {
                // Example: a count of 1 re-dispatches with 0.
                owner.dispatch(context, retryCount - 1, listener);
            }
        }

        void failRequest() {
            if (request != null) {
                request.deliverError(new VolleyError());
            }
        }
    }
}
