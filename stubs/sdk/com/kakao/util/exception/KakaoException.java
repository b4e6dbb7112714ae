// Stand-in for Kakao sign-in's exception.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
    /**
     * Holds just one of Kakao's error types.
     */
    public enum ErrorType {
        AUTHORIZATION_FAILED
    }

    private final ErrorType errorType;

    public KakaoException(ErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
