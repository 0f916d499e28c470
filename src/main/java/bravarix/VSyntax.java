package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The V syntax, using an ANTLR lexer. */
final class VSyntax extends LanguageBase {
    /** Default constructor for the V syntax. */
    public VSyntax() {
        super("V");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new VLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case 1:
            case 7:
                outlet.emit(token, TokenKind.DELIMITER);
                break;
            case 2:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case 3:
                outlet.emit(token, TokenKind.STRING);
                break;
            case 4:
            case 9:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case 5:
                outlet.emit(token, TokenKind.TYPE);
                break;
            case 6:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case 8:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case 12:
            case 13:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            case 14:
                outlet.emit(token, TokenKind.PREPROCESSOR);
                break;
            default:
                break;
        }
    }
}
