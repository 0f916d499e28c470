/*
 * Turns JavaScript and TypeScript source into classified tokens by pairing a JavaScriptLexer with
 * a mapping onto the shared TokenKind categories. createLexer supplies the lexer over a character
 * stream, and mapToken reports one token to a TokenSink with its kind, chosen by the token's lexer
 * type. Several lexer types fold onto one kind, such as the plain and SUB_ variants of each
 * category. Token types with no case are passed over without any emit call.
 */
package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The JavaScript/TypeScript syntax, using an ANTLR lexer. */
final class JavaScriptSyntax extends LanguageBase {
    /** Default constructor for the JavaScript/TypeScript syntax. */
    public JavaScriptSyntax() {
        super("JavaScript/TypeScript");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new JavaScriptLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        // Every case ends in break except the substitution boundaries, so most tokens yield at
        // most one emit call.
        switch (token.getType()) {
            case JavaScriptLexer.KEYWORD:
            case JavaScriptLexer.LITERAL:
            case JavaScriptLexer.TS_KEYWORD:
            case JavaScriptLexer.SUB_KEYWORD:
            case JavaScriptLexer.SUB_LITERAL:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case JavaScriptLexer.STRING:
            case JavaScriptLexer.SUB_STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case JavaScriptLexer.PUNCTUATION:
            case JavaScriptLexer.SUB_PUNCTUATION:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case JavaScriptLexer.TYPE:
                outlet.emit(token, TokenKind.TYPE);
                break;
            // A substitution start or end token is reported twice, first as DELIMITER and then as
            // OPERATOR, so the sink receives two entries for the same token.
            case JavaScriptLexer.SUBSTITUTION_START:
            case JavaScriptLexer.SUBSTITUTION_END:
                outlet.emit(token, TokenKind.DELIMITER);
                // falls through: these tokens are emitted as operators as well
            case JavaScriptLexer.OPERATOR:
            case JavaScriptLexer.SUB_OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case JavaScriptLexer.NUMBER:
            case JavaScriptLexer.SUB_NUMBER:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case JavaScriptLexer.LINE_COMMENT:
            case JavaScriptLexer.BLOCK_COMMENT:
            case JavaScriptLexer.SUB_LINE_COMMENT:
            case JavaScriptLexer.SUB_BLOCK_COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            // Unlisted types never reach the sink, so they stay unclassified.
            default:
                break;
        }
    }
}
