/*
 * Classifies Perl source through a PerlLexer and a switch that sends each recognized token to a
 * TokenSink with a TokenKind. A shebang becomes PREPROCESSOR, and both ordinary comments and POD
 * blocks become COMMENT. Keyword, string, punctuation, operator and number tokens keep like-named
 * kinds. There is no TYPE case, and other types are dropped.
 */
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
            case PerlLexer.SHEBANG:
                outlet.emit(token, TokenKind.PREPROCESSOR);
                break;
            case PerlLexer.KEYWORD:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case PerlLexer.STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case PerlLexer.PUNCTUATION:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case PerlLexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case PerlLexer.NUMBER:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case PerlLexer.COMMENT:
            // POD blocks are classed with comments, so they receive the same styling as ordinary
            // COMMENT tokens.
            case PerlLexer.POD:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            default:
                break;
        }
    }
}
