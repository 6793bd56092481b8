// Stand-in for Flutter KeyEventChannel.EventResponseHandler.
package keyboard;

public interface KeyEventResponse {
    void onHandled(boolean handled);
}
