package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The PHP syntax, using an ANTLR lexer. */
final class PhpSyntax extends LanguageBase {
    /** Default constructor for the PHP syntax. */
    public PhpSyntax() {
        super("PHP");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new PhpLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case 1:
            case 8:
            case 18:
                outlet.emit(token, TokenKind.DELIMITER);
                break;
            case 2:
            case 21:
            case 22:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            case 3:
            case 4:
            case 10:
            case 12:
            case 14:
            case 25:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case 5:
            case 19:
                outlet.emit(token, TokenKind.TAG);
                break;
            case 7:
            case 24:
                outlet.emit(token, TokenKind.STRING);
                break;
            case 11:
                outlet.emit(token, TokenKind.KEY);
                break;
            case 15:
            case 16:
                outlet.emit(token, TokenKind.VALUE);
                break;
            case 23:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case 26:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case 27:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            default:
                break;
        }
    }
}
