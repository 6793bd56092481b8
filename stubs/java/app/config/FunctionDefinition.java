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

    /** Evaluates the arguments, binds them to the parameter names and runs the body; gives the returned value. The caller's bindings come back afterwards. */
    @Override
    public AbstractType invoke(EvaluationContext context, AbstractType[] args) {
        AbstractType[] values = new AbstractType[params.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = i < args.length ? TagValueUtils.evaluate(context, args[i]) : SpecialValue.UNDEFINED;
        }
        AbstractType[] previous = new AbstractType[values.length];
        for (int i = 0; i < values.length; i++) {
            previous[i] = context.lookup((String) params.get(i));
            context.put((String) params.get(i), values[i]);
        }
        try {
            SpecialValue result = TagValueUtils.executeStatements(context, body);
            return result.isReturn ? result.value : SpecialValue.UNDEFINED;
        } finally {
            for (int i = values.length - 1; i >= 0; i--) {
                context.put((String) params.get(i), previous[i]);
            }
        }
    }
}
