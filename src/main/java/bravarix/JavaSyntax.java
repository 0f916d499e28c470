package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The Java syntax, using an ANTLR lexer. */
final class JavaSyntax extends LanguageBase {
    /** Default constructor for the Java syntax. */
    public JavaSyntax() {
        super("Java");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new JavaLexer(chars);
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
            case 8:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case 5:
                outlet.emit(token, TokenKind.TYPE);
                break;
            case 6:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case 7:
                outlet.emit(token, TokenKind.ANNOTATION);
                break;
            case 11:
            case 12:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            default:
                break;
        }
    }
}
