package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The YAML syntax, using an ANTLR lexer. */
final class YamlSyntax extends LanguageBase {
    /** Default constructor for the YAML syntax. */
    public YamlSyntax() {
        super("Yaml");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new YamlLexer(chars);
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
            case 8:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            default:
                break;
        }
    }
}
