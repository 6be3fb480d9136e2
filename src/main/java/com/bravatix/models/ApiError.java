package com.bravatix.models;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The error of a failed API call: the server's error body ({"status", "message", "error_code"}),
 * or a message made from the exception that stopped the call.
 */
public class ApiError {

    public static final String MESSAGE_NO_DATA = "No data found";
    public static final String MESSAGE_BAD_CONNECTIVITY = "Please check your internet connection and try again";
    public static final String MESSAGE_GENERIC = "Something went wrong. Please try again";

    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("message")
    public String message;

    @Expose
    @SerializedName("error_code")
    public String error_code;

    public ApiError(String message) {
        this.message = message;
    }

    public ApiError(Throwable throwable, String message, String errorCode) {
        this.message = message;
        this.error_code = errorCode;
        if (message == null && throwable != null) {
            this.message = messageOf(throwable);
        }
    }

    public ApiError(Throwable throwable) {
        this(throwable, false);
    }

    /**
     * From an exception; an HTTP error reads the server's error body. With useThrowableMessage the
     * exception's own message is kept when there is one.
     */
    public ApiError(Throwable throwable, boolean useThrowableMessage) {
        if (throwable instanceof HttpException) {
            Response<?> response = ((HttpException) throwable).response();
            if (response != null) {
                readResponse(response);
                return;
            }
        }
        if (useThrowableMessage && throwable != null && throwable.getMessage() != null) {
            this.message = throwable.getMessage();
        } else {
            this.message = messageOf(throwable);
        }
    }

    public ApiError(Response<?> response) {
        if (response != null) {
            readResponse(response);
        } else {
            this.message = MESSAGE_GENERIC;
        }
    }

    public ApiError(ResponseBody errorBody) {
        readBody(errorBody);
        if (this.message == null) {
            this.message = MESSAGE_GENERIC;
        }
    }

    private void readResponse(Response<?> response) {
        this.status = String.valueOf(response.code());
        readBody(response.errorBody());
        if (this.message == null) {
            this.message = response.message() != null && !response.message().isEmpty()
                    ? response.message() : MESSAGE_GENERIC;
        }
    }

    private void readBody(ResponseBody errorBody) {
        if (errorBody == null) {
            return;
        }
        try {
            ApiError parsed = new Gson().fromJson(errorBody.string(), ApiError.class);
            if (parsed != null) {
                if (parsed.status != null) this.status = parsed.status;
                this.message = parsed.message;
                this.error_code = parsed.error_code;
            }
        } catch (Exception ignored) {
            // Not a JSON error body: the caller falls back to a generic message.
        }
    }

    private static String messageOf(Throwable throwable) {
        if (throwable instanceof UnknownHostException || throwable instanceof ConnectException
                || throwable instanceof SocketTimeoutException) {
            return MESSAGE_BAD_CONNECTIVITY;
        }
        if (throwable instanceof IOException) {
            return MESSAGE_BAD_CONNECTIVITY;
        }
        if (throwable != null && throwable.getMessage() != null) {
            return throwable.getMessage();
        }
        return MESSAGE_GENERIC;
    }

    /**
     * The error a Retrofit 1 response carries in its body (read with the given Gson, or a plain
     * one when null); null when there is no response or its body is not such an error.
     */
    public static ApiError parse(Gson gson, retrofit.client.Response response) {
        if (response == null || response.getBody() == null) {
            return null;
        }
        try (java.io.Reader reader = new java.io.InputStreamReader(response.getBody().in(), "UTF-8")) {
            ApiError error = (gson != null ? gson : new Gson()).fromJson(reader, ApiError.class);
            if (error != null && error.status == null) {
                error.status = String.valueOf(response.getStatus());
            }
            return error;
        } catch (Exception e) {
            return null;
        }
    }

    public static ApiError noDataError() {
        ApiError error = new ApiError(MESSAGE_NO_DATA);
        error.error_code = "no_data";
        return error;
    }

    public static ApiError badConnectivityApiError() {
        ApiError error = new ApiError(MESSAGE_BAD_CONNECTIVITY);
        error.error_code = "bad_connectivity";
        return error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorCode() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ApiError{status=" + status + ", message=" + message + ", error_code=" + error_code + "}";
    }
}
