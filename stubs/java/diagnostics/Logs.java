// Stand-in for the bundled tracker's logger: formats each line and keeps it.
package diagnostics;

import java.util.ArrayList;
import java.util.List;

public class Logs {
    public static final Logger logger = new Logger();

    public static class Logger {
        public final List<String> lines = new ArrayList<>();

        public synchronized void log(String format, Object... args) { lines.add(String.format(format, args)); }
    }
}
