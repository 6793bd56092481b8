package app.analytics;

import android.util.Log;

import errors.NonRetryableException;
import errors.RetryableException;

import values.ConfigValue;

import java.io.IOException;

import network.Request;
import network.Response;
import network.ResponseListener;

import logging.DebugLog;

public final class RequestTask extends AnalyticsTask {
    public final Request request;
    public final ResponseListener listener;
    public final ConfigValue client;
    public int retries;

    public RequestTask(Request request, ResponseListener listener) {
        this.request = request;
        this.listener = listener;
        this.client = new ConfigValue(22);
        // The retry budget is copied from the request; EventSenderTask sets it to 0.
        this.retries = request.retries;
    }

    @Override
    public final Object doWork() {
        return sendWithRetry();
    }

    /**
     * Runs on the calling thread. Each retryable failure retries recursively until the budget is
     * spent, after which the listener gets a response with code -1 carrying the exception. A
     * non-retryable failure goes to the listener at once.
     */
    public final Response sendWithRetry() {
        Request request = this.request;
        ResponseListener listener = this.listener;

        DebugLog.log(Log.VERBOSE, "ORATaskRequest", "processing request - " + request);
        try {
            Response response = ConfigValue.execute(request);
            response.requestId = request.id;
            if (listener != null) {
                listener.onResponse(response);
            }
            return response;
        } catch (RetryableException | NonRetryableException | IOException e) {
            if (this.retries > 0 && !(e instanceof NonRetryableException)) {
                DebugLog.log(Log.DEBUG, "ORATaskRequest", "Retrying request - " + request);
                // The budget lives on the task, so a later doWork starts with whatever is left.
                this.retries--;
                return sendWithRetry();
            }
            String message = e.getLocalizedMessage();
            String id = request.id;

            Response errorResponse = new Response();
            errorResponse.code = -1;
            errorResponse.message = message;
            errorResponse.error = e;
            errorResponse.requestId = id;
            if (listener != null) {
                listener.onResponse(errorResponse);
            }
            return errorResponse;
        }
    }
}
