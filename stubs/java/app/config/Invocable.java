// Stand-in for the tag-manager runtime's callable interface.
package app.config;

import app.analytics.EvaluationContext;

public interface Invocable {
    AbstractType invoke(EvaluationContext context, AbstractType[] args);
}
