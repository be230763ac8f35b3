/*
 * Lets callers share one request's result: a cached response whose tag matches the current cache
 * key is returned at once. Otherwise the caller joins an in-flight request for the same key, or a
 * new request from createRequest is started after cancelling one for a different key. The inner
 * callback tags and stores the response, fans each result out to every pending listener, and in
 * onFinally clears the listener list and the pending request. All calls on the instance share
 * these three fields.
 */
package com.naver.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.naver.plugin.response.PlugError;
import com.naver.plugin.response.PlugResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 요청의 응답을 캐시하여 재사용하고, 진행 중인 같은 요청에는 리스너만 추가한다.
 */
public abstract class CachedRequest<T extends PlugResponse> {
    /**
     * In-flight request; null before the first execute, after onFinally, and after a cancel caused
     * by a key change or setCachedResponse.
     */
    private PlugRequest<T> pendingRequest;
    /**
     * Listeners waiting on pendingRequest; reset when a new request starts and cleared in
     * onFinally.
     */
    private final List<ResultCallback<T>> pendingListeners = new ArrayList<ResultCallback<T>>();
    private T cachedResponse;

    public void execute(Context context, ResultCallback<T> listener) {
        execute(context, false, listener);
    }

    public void execute(final Context context, boolean useCache, final ResultCallback<T> listener) {
        final String key = getCacheKey();
        // A null or empty key matches any tag, so without a key any cached response is reused
        // regardless of how it was fetched.
        if (cachedResponse != null && isTarget(key, cachedResponse.getTag())) {
            listener.onSuccess(cachedResponse);
        } else {
            // A pending request for another key is cancelled first, so the branch below starts a
            // fresh one instead of joining it.
            if (pendingRequest != null && !isTarget(key, pendingRequest.getTag())) {
                pendingRequest.cancel();
                pendingRequest = null;
            }

            // A cancelled request is never joined; it is replaced.
            if (pendingRequest != null && !pendingRequest.isCanceled()) {
                // do nothing, wait for pending response
                pendingListeners.add(listener);
            } else {
                // Listeners attached to a replaced request are dropped here and get nothing from
                // the new one.
                pendingListeners.clear();
                pendingListeners.add(listener);
                pendingRequest = createRequest();
                // The tag is what the next execute compares against its key to decide whether to
                // join.
                pendingRequest.setTag(key);
                pendingRequest.setUseCache(useCache).send(context, new ResultCallback<T>() {
                    @Override
                    public void onSuccess(T response) {
                        // Tagging the response with the key lets isTarget accept it as a cache hit
                        // on later calls.
                        response.setTag(key);
                        cachedResponse = response;
                        // A listener that throws stops delivery to the listeners after it; the
                        // exception is swallowed.
                        try {
                            for (ResultCallback<T> l : pendingListeners) {
                                l.onSuccess(response);
                            }
                        } catch (Exception e) {
                            //do nothing
                        }
                    }

                    @Override
                    public void onFailure(PlugError error) {
                        try {
                            for (ResultCallback<T> l : pendingListeners) {
                                l.onFailure(error);
                            }
                        } catch (Exception e) {
                            //do nothing
                        }
                    }

                    @Override
                    public void onFinally(T response, PlugError error) {
                        try {
                            for (ResultCallback<T> l : pendingListeners) {
                                l.onFinally(response, error);
                            }
                        } catch (Exception e) {
                            //do nothing
                        }
                        // Resetting here means the next execute either hits the cache or starts a
                        // new request.
                        pendingListeners.clear();
                        pendingRequest = null;
                    }
                });
            }
        }
    }

    private boolean isTarget(String cacheKey, Object tag) {
        // equals is null-safe, so a null tag matches only when the key is also null or empty,
        // which the first test already covers.
        return TextUtils.isEmpty(cacheKey) || TextUtils.equals((String) tag, cacheKey);
    }

    public abstract PlugRequest<T> createRequest();

    /**
     * 서로 다른 인자로 요청하는 것을 구분하기 위한 구분자를 반환한다.
     * null을 반환하면 구분 없이 캐시된 응답과 진행 중인 요청을 재사용한다.
     *
     * @return 요청의 구분자
     */
    protected String getCacheKey() {
        // Default null, so every call shares one cache entry unless a subclass overrides this.
        return null;
    }

    public void setCachedResponse(T cachedResponse) {
        // Cancelling and dropping the in-flight request makes the next execute compare against the
        // value set here rather than join the old request.
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        this.cachedResponse = cachedResponse;
    }

    public T getCachedResponse() {
        return cachedResponse;
    }
}
