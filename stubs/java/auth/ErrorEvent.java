// Stand-in for Facebook Login LoginClient.Result (code 3 = error).
package auth;

public class ErrorEvent {
    public final RequestParams request;
    public final int code;
    public final Object token;
    public final String errorMessage;
    public final String errorCode;

    public ErrorEvent(RequestParams request, int code, Object token, String errorMessage, String errorCode) {
        this.request = request; this.code = code; this.token = token; this.errorMessage = errorMessage; this.errorCode = errorCode;
    }
}
