/*
 * Immutable error value built from a numeric status, error code, message and extra info. The
 * constructor maps the status to an ErrorStatus constant, or null for an unlisted number. The
 * predicates test fixed pairs of status and code to classify authentication, token and scope
 * errors.
 */
package com.naver.plugin.response;

import android.text.TextUtils;

import com.naver.plugin.util.JsonSerializable;

/**
 * Plug 요청에 따른 에러 응답을 정의한다.
 */
public class PlugError extends JsonSerializable {

    /**
     * HTTP status code
     */
    public final ErrorStatus status;
    /**
     * error code
     */
    public final int errorCode;
    /**
     * error message
     */
    public final String errorMessage;
    /**
     * error description
     */
    public final String moreInfo;


    public PlugError(int status, int errorCode, String errorMessage, String moreInfo) {
        // An unlisted status becomes null, so every status-based predicate then returns false.
        this.status = ErrorStatus.fromCode(status);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.moreInfo = moreInfo;
    }

    public static PlugError createUnknown() {
        // Status -1 maps to OPEN_API_ERROR, and with code -1 and a null message
        // isAuthenticationRequired returns false.
        return new PlugError(-1, -1, null, null);
    }

    public boolean hasErrorMessage() {
        return !TextUtils.isEmpty(errorMessage);
    }

    public boolean isErrorCodeUnset() {
        // -1 is the code createUnknown uses.
        return (this.errorCode == -1);
    }

    public boolean isForbiddenAccess() {
        return this.status == ErrorStatus.FORBIDDEN && this.errorCode == 9003;
    }

    public boolean isUnauthorizedSession() {
        return this.status == ErrorStatus.UNAUTHORIZED && this.errorCode == 4016;
    }

    public boolean isUnauthorizedToken() {
        return this.status == ErrorStatus.UNAUTHORIZED && this.errorCode == 9005;
    }

    public boolean isAuthenticationRequired() {
        boolean result;

        // 알 수 없는 status 코드는 인증 오류가 아니다.
        if (this.status == null) {
            return false;
        }

        switch (this.status) {
            case OPEN_API_ERROR:
                // Example: code 24, or a message containing "Authentication", which is matched
                // case-sensitively.
                result = (this.errorCode == 24)
                        || (this.errorMessage != null && this.errorMessage.contains("Authentication"));
                break;
            case UNAUTHORIZED:
                // The same 401 / 9001 pair also satisfies isTokenInvalid.
                result = (this.errorCode == 9001);
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    public boolean isTokenInvalid() {
        return (this.status == ErrorStatus.UNAUTHORIZED && this.errorCode == 9001)
                || (this.status == ErrorStatus.FORBIDDEN && this.errorCode == 5022);
    }

    public boolean isScopeInsufficient() {
        return this.status == ErrorStatus.FORBIDDEN && this.errorCode == 5021;
    }

    @Override
    public String toString() {
        return "PlugError{" +
                "status=" + status +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", moreInfo='" + moreInfo + '\'' +
                '}';
    }

    public enum ErrorStatus {
        OPEN_API_ERROR(-1),
        OK(200),
        BAD_REQUEST(400),
        UNAUTHORIZED(401),
        FORBIDDEN(403),
        NOT_FOUND(404),
        CONFLICT(409),
        INTERNAL_SERVER_ERROR(500),
        SERVICE(503),
        APPLICATION(9999);

        final int code;

        ErrorStatus(int code) {
            this.code = code;
        }

        /**
         * Linear scan returning the first constant with the code, or null when none matches.
         */
        static ErrorStatus fromCode(int code) {
            ErrorStatus result = null;

            for (ErrorStatus status : values()) {
                if (status.code == code) {
                    result = status;
                    break;
                }
            }

            return result;
        }
    }

}
