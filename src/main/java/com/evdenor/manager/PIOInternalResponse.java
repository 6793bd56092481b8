/*
 * Mutable result filled by PIORequestManager's worker: status code, body, content type and the
 * caller's extra tag. Fields that are never set stay 0 or null.
 */
package com.evdenor.manager;

/** Result of one HTTP request of the SDK. */
public class PIOInternalResponse {
    /**
     * Zero when no HTTP status was received.
     */
    private int mResponseCode;
    private String mResponse;
    private String mContentType;
    /**
     * Copied from the request's httpRequestExtraData entry so onResponse can tell which request
     * this answers.
     */
    private String mExtra;

    public int getResponseCode() {
        return mResponseCode;
    }

    public void setResponseCode(int responseCode) {
        mResponseCode = responseCode;
    }

    public String getResponse() {
        return mResponse;
    }

    public void setResponse(String response) {
        mResponse = response;
    }

    public String getContentType() {
        return mContentType;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }

    @Override
    public String toString() {
        return "PIOInternalResponse{code=" + mResponseCode + ", response=" + mResponse + ", extra=" + mExtra + "}";
    }
}
