/*
 * Classifies Ruby source through a RubyLexer and a switch that maps token types onto TokenKind
 * values for a TokenSink. Single-line and block comments share COMMENT, and keyword, string,
 * punctuation, operator and number tokens keep like-named kinds. There is no TYPE case, and other
 * types are dropped.
 */
package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The Ruby syntax, using an ANTLR lexer. */
final class RubySyntax extends LanguageBase {
    /** Default constructor for the Ruby syntax. */
    public RubySyntax() {
        super("Ruby");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        // The lexer is created on each call over the given stream and is not kept.
        return new RubyLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case RubyLexer.KEYWORD:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case RubyLexer.STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case RubyLexer.PUNCTUATION:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case RubyLexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case RubyLexer.NUMBER:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case RubyLexer.COMMENT:
            case RubyLexer.BLOCK_COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            // Nothing is emitted for unlisted types.
            default:
                break;
        }
    }
}
