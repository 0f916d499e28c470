package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The Swift syntax, using an ANTLR lexer. */
final class SwiftSyntax extends LanguageBase {
    /** Default constructor for the Swift syntax. */
    public SwiftSyntax() {
        super("Swift");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new SwiftLexer(chars);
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
            case 7:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case 5:
                outlet.emit(token, TokenKind.TYPE);
                break;
            case 6:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case 10:
            case 11:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            default:
                break;
        }
    }
}
