// Stand-in for the tag-manager runtime's tag/predicate/macro call.
package app.config;

import java.util.HashMap;

import core.Config;

public class FunctionCall {
    public final HashMap properties;
    public final Config pushAfterEvaluate;

    public FunctionCall(HashMap properties, Config pushAfterEvaluate) {
        this.properties = properties;
        this.pushAfterEvaluate = pushAfterEvaluate;
    }
}
