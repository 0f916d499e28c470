/*
 * Classifies Swift source. A SwiftLexer tokenizes the character stream, and mapToken sends each
 * recognized token to a TokenSink with a TokenKind. Integer and float literals share NUMBER, and
 * line and block comments share COMMENT. Keyword, string, punctuation, type and operator tokens
 * keep like-named kinds, and other types are skipped.
 */
package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The Swift syntax, using an ANTLR lexer. */
final class SwiftSyntax extends LanguageBase {
    /** Default constructor for the Swift syntax. */
    public SwiftSyntax() {
        super("Swift");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new SwiftLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case SwiftLexer.KEYWORD:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case SwiftLexer.STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case SwiftLexer.PUNCTUATION:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            // Both numeric literal types fold into NUMBER, so the sink cannot tell integers from
            // floats by kind.
            case SwiftLexer.INTEGER:
            case SwiftLexer.FLOAT:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case SwiftLexer.TYPE:
                outlet.emit(token, TokenKind.TYPE);
                break;
            case SwiftLexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case SwiftLexer.LINE_COMMENT:
            case SwiftLexer.BLOCK_COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            // Unlisted types produce no emit call.
            default:
                break;
        }
    }
}
