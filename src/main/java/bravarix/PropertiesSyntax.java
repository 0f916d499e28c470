/*
 * Classifies properties files by running a PropertiesLexer and mapping its token types to
 * TokenKind values for a TokenSink. Comments, keys and values each keep their own kind, and the
 * separator between key and value is reported as PUNCTUATION. All other types are skipped.
 */
package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The Properties syntax, using an ANTLR lexer. */
final class PropertiesSyntax extends LanguageBase {
    /** Default constructor for the Properties syntax. */
    public PropertiesSyntax() {
        super("Properties");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new PropertiesLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case PropertiesLexer.COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            case PropertiesLexer.KEY:
                outlet.emit(token, TokenKind.KEY);
                break;
            // Reporting the separator as PUNCTUATION keeps it distinct from the KEY and VALUE on
            // either side of it.
            case PropertiesLexer.SEPARATOR:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case PropertiesLexer.VALUE:
                outlet.emit(token, TokenKind.VALUE);
                break;
            default:
                break;
        }
    }
}
