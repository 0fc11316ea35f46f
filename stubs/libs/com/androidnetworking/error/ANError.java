// Part of the stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves (see README).
package com.androidnetworking.error;

/**
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
 * the error handed to onError. errorCode is the HTTP status (0 when no answer came or the answer
 * could not be read), errorBody the answer's text, errorDetail "responseFromServerError",
 * "connectionError" or "parseError".
 */
public class ANError extends Exception {

    private int errorCode = 0;
    private String errorBody;
    private String errorDetail;

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable throwable) {
        super(throwable);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
