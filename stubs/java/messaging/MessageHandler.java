// Stand-in for the Google Analytics v4 service manager's dispatch Handler.
package messaging;

import android.os.Handler;
import android.os.Looper;

public class MessageHandler extends Handler {
    public MessageHandler(Looper looper) { super(looper); }
}
