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
        return new RubyLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case 1:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case 2:
                outlet.emit(token, TokenKind.STRING);
                break;
            case 3:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case 4:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case 5:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case 8:
            case 9:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            default:
                break;
        }
    }
}
