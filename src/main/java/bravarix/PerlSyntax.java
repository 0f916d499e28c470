package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The Perl syntax, using an ANTLR lexer. */
final class PerlSyntax extends LanguageBase {
    /** Default constructor for the Perl syntax. */
    public PerlSyntax() {
        super("Perl");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new PerlLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case 1:
                outlet.emit(token, TokenKind.PREPROCESSOR);
                break;
            case 2:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case 3:
                outlet.emit(token, TokenKind.STRING);
                break;
            case 4:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case 5:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case 6:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case 9:
            case 10:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            default:
                break;
        }
    }
}
