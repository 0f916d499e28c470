/*
 * Classifies Pascal source. createLexer wraps the character stream in a PascalLexer, and mapToken
 * reports keyword, string, punctuation, type, operator, number and comment tokens to a TokenSink
 * under the matching TokenKind. Line and block comments both become COMMENT, and any other token
 * type is passed over.
 */
package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The Pascal syntax, using an ANTLR lexer. */
final class PascalSyntax extends LanguageBase {
    /** Default constructor for the Pascal syntax. */
    public PascalSyntax() {
        super("Pascal");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        // A new PascalLexer is built on each call and tied to the stream it is given.
        return new PascalLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case PascalLexer.KEYWORD:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case PascalLexer.STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case PascalLexer.PUNCTUATION:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case PascalLexer.TYPE:
                outlet.emit(token, TokenKind.TYPE);
                break;
            case PascalLexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case PascalLexer.NUMBER:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            // Both comment forms share one kind, so a sink cannot tell them apart by kind alone.
            case PascalLexer.LINE_COMMENT:
            case PascalLexer.BLOCK_COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            default:
                break;
        }
    }
}
