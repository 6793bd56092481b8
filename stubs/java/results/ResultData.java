// Stand-in for an AndroidX Activity result value type.
package results;

public class ResultData {
}
