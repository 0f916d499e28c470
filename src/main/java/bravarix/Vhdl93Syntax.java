/*
 * Classifies VHDL '93 source through a Vhdl93Lexer and a switch that maps token types onto
 * TokenKind values for a TokenSink. COMMENT and BLOCK_COMMENT both become COMMENT, and keyword,
 * string, punctuation, operator and number tokens keep like-named kinds. There are no TYPE or
 * PREPROCESSOR cases, and other types are dropped.
 */
package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The VHDL '93 syntax, using an ANTLR lexer. */
final class Vhdl93Syntax extends LanguageBase {
    /** Default constructor for the VHDL '93 syntax. */
    public Vhdl93Syntax() {
        super("VHDL '93");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        // The lexer is built fresh on each call over the given stream.
        return new Vhdl93Lexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case Vhdl93Lexer.KEYWORD:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case Vhdl93Lexer.STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case Vhdl93Lexer.PUNCTUATION:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case Vhdl93Lexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case Vhdl93Lexer.NUMBER:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case Vhdl93Lexer.COMMENT:
            case Vhdl93Lexer.BLOCK_COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            // Unlisted types emit nothing.
            default:
                break;
        }
    }
}
