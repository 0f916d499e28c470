/*
 * Classifies tokens of markup and PHP code using a PhpLexer and a switch from its token types to
 * TokenKind values sent to a TokenSink. PHP start and end markers become DELIMITER, and tag pieces
 * share PUNCTUATION with PHP punctuation. HTML comments join line and block comments under
 * COMMENT. Attribute names become KEY, attribute strings and values become VALUE, and other types
 * are dropped.
 */
package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The PHP syntax, using an ANTLR lexer. */
final class PhpSyntax extends LanguageBase {
    /** Default constructor for the PHP syntax. */
    public PhpSyntax() {
        super("PHP");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new PhpLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case PhpLexer.PHP_START:
            case PhpLexer.TAG_PHP_START:
            case PhpLexer.PHP_END:
                outlet.emit(token, TokenKind.DELIMITER);
                break;
            case PhpLexer.HTML_COMMENT:
            case PhpLexer.LINE_COMMENT:
            case PhpLexer.BLOCK_COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            case PhpLexer.TAG_OPEN:
            case PhpLexer.TAG_OPEN_SLASH:
            case PhpLexer.TAG_CLOSE:
            case PhpLexer.TAG_SLASH_CLOSE:
            case PhpLexer.TAG_EQUALS:
            case PhpLexer.PUNCTUATION:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            // Tag names and PHP variables share TAG, so a sink styles a variable the same way as
            // an element name.
            case PhpLexer.TAG_NAME:
            case PhpLexer.VARIABLE:
                outlet.emit(token, TokenKind.TAG);
                break;
            // CDATA is treated as a plain STRING here, whereas the XML syntax reports it as
            // DELIMITER.
            case PhpLexer.CDATA:
            case PhpLexer.STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case PhpLexer.ATTRIBUTE_NAME:
                outlet.emit(token, TokenKind.KEY);
                break;
            case PhpLexer.ATTRIBUTE_STRING:
            case PhpLexer.ATTRIBUTE_VALUE:
                outlet.emit(token, TokenKind.VALUE);
                break;
            case PhpLexer.KEYWORD:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case PhpLexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case PhpLexer.NUMBER:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            default:
                break;
        }
    }
}
