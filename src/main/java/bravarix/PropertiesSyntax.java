package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The Properties syntax, using an ANTLR lexer. */
final class PropertiesSyntax extends LanguageBase {
    /** Default constructor for the Properties syntax. */
    public PropertiesSyntax() {
        super("Properties");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new PropertiesLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case 1:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            case 3:
                outlet.emit(token, TokenKind.KEY);
                break;
            case 4:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case 7:
                outlet.emit(token, TokenKind.VALUE);
                break;
            default:
                break;
        }
    }
}
