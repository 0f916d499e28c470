package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The shell script syntax, using an ANTLR lexer. */
final class ShellScriptSyntax extends LanguageBase {
    /** Default constructor for the shell script syntax. */
    public ShellScriptSyntax() {
        super("Shell Script");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new ShellScriptLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case 1:
                outlet.emit(token, TokenKind.PREPROCESSOR);
                break;
            case 2:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            case 3:
            case 8:
            case 9:
            case 10:
            case 11:
            case 20:
            case 24:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 34:
            case 35:
            case 36:
            case 38:
            case 43:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case 4:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case 5:
                outlet.emit(token, TokenKind.DELIMITER);
                break;
            case 6:
            case 7:
            case 17:
            case 18:
            case 19:
            case 25:
            case 26:
            case 32:
            case 37:
                outlet.emit(token, TokenKind.KEY);
                break;
            case 12:
            case 23:
            case 41:
                outlet.emit(token, TokenKind.STRING);
                break;
            case 13:
            case 21:
            case 33:
            case 39:
            case 40:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case 14:
            case 22:
            case 42:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            default:
                break;
        }
    }
}
