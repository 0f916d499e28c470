/*
 * Classifies Objective-C source by running an ObjectiveCLexer over the character stream and
 * mapping its token types onto TokenKind values for a TokenSink. Directives are reported as
 * PREPROCESSOR, and line and block comments share COMMENT. Keyword, string, punctuation, type,
 * operator and number tokens keep like-named kinds. Token types without a case are skipped.
 */
package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The Objective-C syntax, using an ANTLR lexer. */
final class ObjectiveCSyntax extends LanguageBase {
    /** Default constructor for the Objective-C syntax. */
    public ObjectiveCSyntax() {
        super("Objective-C");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new ObjectiveCLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            // DIRECTIVE comes first only by placement; switch cases do not depend on order, so
            // reordering them changes nothing.
            case ObjectiveCLexer.DIRECTIVE:
                outlet.emit(token, TokenKind.PREPROCESSOR);
                break;
            case ObjectiveCLexer.KEYWORD:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case ObjectiveCLexer.STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case ObjectiveCLexer.PUNCTUATION:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case ObjectiveCLexer.TYPE:
                outlet.emit(token, TokenKind.TYPE);
                break;
            case ObjectiveCLexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case ObjectiveCLexer.NUMBER:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case ObjectiveCLexer.LINE_COMMENT:
            case ObjectiveCLexer.BLOCK_COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            // Because nothing is emitted here, unlisted tokens leave no trace in the sink.
            default:
                break;
        }
    }
}
