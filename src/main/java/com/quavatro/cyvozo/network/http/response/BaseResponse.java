package com.quavatro.cyvozo.network.http.response;

/**
 * What every response type shares: whether the request succeeded (the HTTP exchange worked and
 * the server's dm_error was 0), the error code (the HTTP status, or dm_error when the server
 * answered one, or -1 when no answer came) and the error text. Callers read these under several
 * names (isSuccess/success, errorMessage/errorMsg/message); they always hold the same values.
 */
public abstract class BaseResponse {
    public boolean isSuccess;
    public boolean success;
    public String errorMessage;
    public String errorMsg;
    public String message;
    protected int errorCode;

    /** Reads one answer: the HTTP status and message and the body as text (null without one). */
    public abstract void parse(int httpCode, String httpMessage, String body) throws Exception;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        this.isSuccess = success;
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorMsg() {
        return errorMessage;
    }

    public void setErrorMessage(String msg) {
        this.errorMessage = msg;
        this.errorMsg = msg;
        this.message = msg;
    }

    /** Marks the request failed with the given code and text. */
    public void fail(int code, String msg) {
        setSuccess(false);
        errorCode = code;
        setErrorMessage(msg);
    }

    /** The error code under the name some callers read (Kotlin's code). */
    public int getCode() {
        return errorCode;
    }
}
