// Stand-in for the tag-manager runtime's user-defined function.
package app.config;

import java.util.ArrayList;

import app.analytics.EvaluationContext;

public class FunctionDefinition implements Invocable {
    public final String name;
    public final ArrayList params;
    public final ArrayList body;

    public FunctionDefinition(String name, ArrayList params, ArrayList body) {
        this.name = name;
        this.params = params;
        this.body = body;
    }

    /** Binds the evaluated arguments to the parameter names and runs the body; gives the returned value. */
    @Override
    public AbstractType invoke(EvaluationContext context, AbstractType[] args) {
        for (int i = 0; i < params.size(); i++) {
            context.put((String) params.get(i), i < args.length ? TagValueUtils.evaluate(context, args[i]) : SpecialValue.UNDEFINED);
        }
        SpecialValue result = TagValueUtils.executeStatements(context, body);
        return result.isReturn ? result.value : SpecialValue.UNDEFINED;
    }
}
