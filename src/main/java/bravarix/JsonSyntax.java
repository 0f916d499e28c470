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
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case 5:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            default:
                break;
        }
    }
}
