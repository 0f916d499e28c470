package bravarix;

import org.antlr.v4.runtime.Token;
import org.jetbrains.annotations.NotNull;

/** Receives the tokens of a text, each with the kind it is coloured as. */
@FunctionalInterface
public interface TokenSink {
    void emit(@NotNull Token token, @NotNull TokenKind kind);
}
