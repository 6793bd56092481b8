// Stand-in for Facebook SDK InstrumentUtility.writeFile: keeps each written report by file name.
package storage;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportFiles {
    public static final Map<String, String> files = new LinkedHashMap<>();

    public static void write(String fileName, String content) { files.put(fileName, content); }
}
