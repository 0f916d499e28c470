/*
 * Classifies source for the V syntax through a VLexer and a switch that maps its token types onto
 * TokenKind values for a TokenSink. LBRACE and RBRACE become DELIMITER, while BRACKET joins
 * punctuation under PUNCTUATION. Compile-time tokens become PREPROCESSOR, and line and block
 * comments share COMMENT. Other recognized types keep like-named kinds, and unlisted types are
 * dropped.
 */
package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The V syntax, using an ANTLR lexer. */
final class VSyntax extends LanguageBase {
    /** Default constructor for the V syntax. */
    public VSyntax() {
        super("V");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new VLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            // Only the two brace types are DELIMITER; BRACKET is treated as ordinary PUNCTUATION
            // further down.
            case VLexer.LBRACE:
            case VLexer.RBRACE:
                outlet.emit(token, TokenKind.DELIMITER);
                break;
            case VLexer.KEYWORD:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case VLexer.STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case VLexer.PUNCTUATION:
            case VLexer.BRACKET:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case VLexer.TYPE:
                outlet.emit(token, TokenKind.TYPE);
                break;
            case VLexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case VLexer.NUMBER:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case VLexer.LINE_COMMENT:
            case VLexer.BLOCK_COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            // COMPILE_TIME comes last among the cases, but case order has no effect on a switch.
            case VLexer.COMPILE_TIME:
                outlet.emit(token, TokenKind.PREPROCESSOR);
                break;
            default:
                break;
        }
    }
}
