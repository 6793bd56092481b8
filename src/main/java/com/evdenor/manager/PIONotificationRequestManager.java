/*
 * Sends confirm-delivery POST requests through PIORequestManager and turns each response into a
 * success or failure callback on a single registered listener. sendConfirmDelivery builds the
 * request map, including an apiVersion|payload extra. That extra comes back in every callback, so
 * the listener can queue or dequeue the matching request.
 */
package com.evdenor.manager;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class PIONotificationRequestManager extends PIORequestManager {



    /**
     * To register for the completion callback
     *
     * @param completionListener listener notified of request success or failure
     */
    public void registerCompletionListener(PIORequestCompletionListener completionListener) {
        // Only one listener is kept, and a later call replaces it; with no listener set, results
        // are dropped.
        mCompletionListener = completionListener;
    }

    @Override
    public String getRequestUrl() {
        // Default version used when the caller gives none.
        String apiVersion = "v1.0";


        return getRequestUrl(apiVersion);
    }

    /**
     * URL building is left to the configuration manager; an empty result makes sendConfirmDelivery
     * fail at once.
     */
    public String getRequestUrl(String apiVersion) {
        String confirmDeliveryURL =
                PIOConfigurationManager.INSTANCE.composeConfirmDeliveryUrl(apiVersion);

        PIOLogger.v("PIONMReqM gRU " + confirmDeliveryURL);

        PIOLogger.v("[PIONotification] Confirm Delivery URL: " + confirmDeliveryURL);

        return confirmDeliveryURL;
    }

    /**
     * Called when the response for a given request has been received.
     * Codes 200 and 202 are reported as success, everything else as failure.
     *
     * @param internalResponse the received response
     */
    @Override
    public void onResponse(PIOInternalResponse internalResponse) {
        if (internalResponse != null) {
            int responseCode = internalResponse.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK ||
                    responseCode == HttpURLConnection.HTTP_ACCEPTED) {

                PIOLogger.d("PIONMReqM oS");
                // Success passes no response body; both branches pass the extra on so the listener
                // can match the request.
                notifyCompletionListener(true, null, internalResponse.getContentType(), internalResponse.getExtra(), responseCode);

            } else {

                PIOLogger.v("PIONMReqM oF " + internalResponse);
                notifyCompletionListener(false, internalResponse.getResponse(),
                        internalResponse.getContentType(), internalResponse.getExtra(), responseCode);
            }


        }
    }

    @Override
    public void onConnectivityChanged(boolean online) {

    }

    /**
     * To send an async confirm delivery request
     *
     * @param apiVersion    API version used to compose the request URL
     * @param requestParams JSON payload of the request
     */
    public void sendConfirmDelivery(String apiVersion, String requestParams) {
        String url = getRequestUrl(apiVersion);
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("httpRequestUrl", url);
            // The extra is apiVersion|payload, for example v1.0|{...}, the exact form the listener
            // queues and later splits on the bar.
            String extra = apiVersion
                    + "|" + requestParams;
            data.put("httpRequestExtraData", extra);
            data.put("httpRequestContentType", "application/json");
            data.put("httpRequestHeaderAccept",
                    "application/json");
            data.put("httpRequestType", "POST");
            data.put("payload", requestParams);


            send(data);
        } else {


            // Without a URL the failure carries code 0 and no extra, so the listener queues
            // nothing for retry.
            notifyCompletionListener(false, "Confirm Delivery not supported", null, null, 0);

            PIOLogger.d("[PIONotification] Unable to create URL for InApp message");
        }
    }

    private void notifyCompletionListener(boolean success,
                                          String response,
                                          String contentType,
                                          String extra, int responseCode) {
        if (mCompletionListener != null) {
            PIOInternalResponse requestCompletion =
                    new PIOInternalResponse();

            requestCompletion.setResponse(response);
            requestCompletion.setContentType(contentType);
            requestCompletion.setExtra(extra);
            requestCompletion.setResponseCode(responseCode);
            if (success) {
                mCompletionListener.onSuccess(requestCompletion);
            } else {
                mCompletionListener.onFailure(requestCompletion);
            }
        }
    }

    private PIORequestCompletionListener mCompletionListener;
}
