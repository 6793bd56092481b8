// Stand-in for Facebook Login LoginClient.Request.
package auth;

public class RequestParams {}
