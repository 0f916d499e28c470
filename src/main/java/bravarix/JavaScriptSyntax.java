package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The JavaScript/TypeScript syntax, using an ANTLR lexer. */
final class JavaScriptSyntax extends LanguageBase {
    /** Default constructor for the JavaScript/TypeScript syntax. */
    public JavaScriptSyntax() {
        super("JavaScript/TypeScript");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new JavaScriptLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case 1:
            case 2:
            case 12:
            case 14:
            case 16:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case 3:
            case 20:
                outlet.emit(token, TokenKind.STRING);
                break;
            case 4:
            case 17:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case 5:
                outlet.emit(token, TokenKind.TYPE);
                break;
            case 13:
            case 15:
                outlet.emit(token, TokenKind.DELIMITER);
                // falls through: these tokens are emitted as operators as well
            case 6:
            case 18:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case 7:
            case 19:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case 10:
            case 11:
            case 23:
            case 24:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            default:
                break;
        }
    }
}
