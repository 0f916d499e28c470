/*
 * Classifies Mumps source through a MumpsLexer and a switch that turns lexer token types into
 * TokenKind values sent to a TokenSink. Labels are reported as PREPROCESSOR, and a single COMMENT
 * type covers comments. Keywords, strings, punctuation, operators and numbers map to their
 * like-named kinds, and other types are skipped.
 */
package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The Mumps syntax, using an ANTLR lexer. */
final class MumpsSyntax extends LanguageBase {
    /** Default constructor for the Mumps syntax. */
    public MumpsSyntax() {
        super("Mumps");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new MumpsLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            // Reporting labels as PREPROCESSOR sets them apart from keywords and operators in the
            // output.
            case MumpsLexer.LABEL:
                outlet.emit(token, TokenKind.PREPROCESSOR);
                break;
            case MumpsLexer.KEYWORD:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case MumpsLexer.STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case MumpsLexer.PUNCTUATION:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case MumpsLexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case MumpsLexer.NUMBER:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case MumpsLexer.COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            default:
                break;
        }
    }
}
