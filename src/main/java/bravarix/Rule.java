package bravarix;

import org.jetbrains.annotations.NotNull;

public interface Rule {
    Rule NONE = new NoRule();

    /**
     * Determines whether a rule matches its target.
     *
     * @param outlet
     *         the target
     *
     * @return {@code true} if the rule matches its target, {@code false} otherwise
     */
    boolean matches(@NotNull TokenSink outlet);

    /**
     * Returns the label of this rule.
     *
     * @return the label
     */
    @NotNull
    String getLabel();
}
