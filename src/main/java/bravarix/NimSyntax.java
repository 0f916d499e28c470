/*
 * Plugs a Nim lexer into the shared language base: createLexer wraps the given characters in a
 * NimLexer, and mapToken turns each lexed token's numeric type into a TokenKind that it passes to
 * the sink. Only the token types listed in the switch are emitted.
 */
package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The Nim syntax, using an ANTLR lexer. */
final class NimSyntax extends LanguageBase {
    /** Default constructor for the Nim syntax. */
    public NimSyntax() {
        super("Nim");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new NimLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case NimLexer.KEYWORD:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case NimLexer.PRAGMA:
                outlet.emit(token, TokenKind.ANNOTATION);
                break;
            case NimLexer.STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case NimLexer.PUNCTUATION:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case NimLexer.TYPE:
                outlet.emit(token, TokenKind.TYPE);
                break;
            case NimLexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case NimLexer.NUMBER:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            // Line and block comments both fall through to a single COMMENT kind.
            case NimLexer.LINE_COMMENT:
            case NimLexer.BLOCK_COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            // Any token type not named above produces no emit call, so it never reaches the sink.
            default:
                break;
        }
    }
}
