/*
 * Classifies Rust source by running a RustLexer over the character stream and mapping its token
 * types onto TokenKind values reported to a TokenSink. Attributes become PREPROCESSOR, and line
 * and block comments share COMMENT. Keyword, string, punctuation, type, operator and number tokens
 * keep like-named kinds, and unlisted types are skipped.
 */
package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The Rust syntax, using an ANTLR lexer. */
final class RustSyntax extends LanguageBase {
    /** Default constructor for the Rust syntax. */
    public RustSyntax() {
        super("Rust");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new RustLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            // Rust attributes go to PREPROCESSOR, whereas Java and Kotlin annotations go to
            // ANNOTATION.
            case RustLexer.ATTRIBUTE:
                outlet.emit(token, TokenKind.PREPROCESSOR);
                break;
            case RustLexer.KEYWORD:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case RustLexer.STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case RustLexer.PUNCTUATION:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case RustLexer.TYPE:
                outlet.emit(token, TokenKind.TYPE);
                break;
            case RustLexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case RustLexer.NUMBER:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case RustLexer.LINE_COMMENT:
            case RustLexer.BLOCK_COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            // Unlisted types never reach the sink.
            default:
                break;
        }
    }
}
