package com.naver.plugin.response;

import android.text.TextUtils;

import com.naver.plugin.util.JsonSerializable;

/**
 * Plug RESTful API 의 응답 모델
 *
 * 응답의 임의의 필드는 요청의 성격에 따라 null일 수 있으니 각별히 유의하여야 한다.
 */
public class PlugResponse extends JsonSerializable {
    /**
     * Returns null when the body carried no errorCode, which callers treat as success.
     */
    public PlugError getError() {
        PlugError result;

        if (this.errorCode == null) {
            result = null;
        } else {
            // Codes under 1000 are Open API errors; otherwise status wins, then statusCode, then
            // 0, which maps to a null ErrorStatus.
            int code = (this.errorCode < 1000)
                    ? PlugError.ErrorStatus.OPEN_API_ERROR.code
                    : this.status != null ? this.status
                    : this.statusCode != null ? this.statusCode
                    : 0;

            result = new PlugError(code, this.errorCode, this.errorMessage, this.moreInfo);
        }

        return result;
    }

    /**
     * HTTP status code
     */
    private Integer status;
    /**
     * OpenAPI status code
     */
    private Integer statusCode;
    /**
     * error code
     */
    private Integer errorCode;
    /**
     * error message
     */
    private String errorMessage;
    /**
     * error description
     */
    private String moreInfo;

    /**
     * 리퀘스트의 tag 값
     */
    private Object tag;

    public boolean hasErrorMessage() {
        return !TextUtils.isEmpty(errorMessage);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * CachedRequest stores its cache key here to match cached responses to requests.
     */
    public Object getTag() {
        return tag;
    }

}
