/*
 * Callback that receives a finished request's Response.
 */
package network;

public interface ResponseListener {
    void onResponse(Response response);
}
