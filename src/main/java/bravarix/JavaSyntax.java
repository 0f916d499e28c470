/*
 * Classifies Java source for highlighting. createLexer wraps a character stream in a JavaLexer,
 * and mapToken forwards a token it is given to the TokenSink with a TokenKind chosen by its lexer
 * type. Integer and float literals share NUMBER, line and block comments share COMMENT, and
 * unlisted types are dropped.
 */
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
        // A fresh lexer is made on every call, and this class holds no lexer of its own.
        return new JavaLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case JavaLexer.KEYWORD:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case JavaLexer.STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case JavaLexer.PUNCTUATION:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case JavaLexer.INTEGER:
            case JavaLexer.FLOAT:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case JavaLexer.TYPE:
                outlet.emit(token, TokenKind.TYPE);
                break;
            case JavaLexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case JavaLexer.ANNOTATION:
                outlet.emit(token, TokenKind.ANNOTATION);
                break;
            case JavaLexer.LINE_COMMENT:
            case JavaLexer.BLOCK_COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            // Types without a case emit nothing, so the sink never hears of them.
            default:
                break;
        }
    }
}
