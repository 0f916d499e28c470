/*
 * Classifies JSON tokens. A JsonLexer reads the character stream, and mapToken reports keyword,
 * string, punctuation, operator and number tokens to the sink under the matching TokenKind. There
 * is no comment case, and every other type is skipped.
 */
package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The JSON syntax, using an ANTLR lexer. */
final class JsonSyntax extends LanguageBase {
    /** Default constructor for the JSON syntax. */
    public JsonSyntax() {
        super("JSON");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new JsonLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case JsonLexer.KEYWORD:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case JsonLexer.STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case JsonLexer.PUNCTUATION:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case JsonLexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case JsonLexer.NUMBER:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            // Unlisted token types produce no emit call, so any text between classified tokens
            // gets no kind from this class.
            default:
                break;
        }
    }
}
