// Stand-in for the tag-manager runtime's rule (if/unless predicates, add/block tags).
package app.config;

import java.util.ArrayList;

public class Rule {
    public final ArrayList ifPredicates, unlessPredicates, addTags, blockTags;

    public Rule(ArrayList ifPredicates, ArrayList unlessPredicates, ArrayList addTags, ArrayList blockTags) {
        this.ifPredicates = ifPredicates;
        this.unlessPredicates = unlessPredicates;
        this.addTags = addTags;
        this.blockTags = blockTags;
    }
}
