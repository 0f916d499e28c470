/*
 * Classifies YAML source through a YamlLexer and a switch that reports keyword, string,
 * punctuation, operator, number and comment tokens to a TokenSink under the matching TokenKind.
 * Unlike the properties syntax, it has no KEY or VALUE cases, and every other token type is
 * dropped.
 */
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
        // A new lexer is created over the given stream on each call.
        return new YamlLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case YamlLexer.KEYWORD:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case YamlLexer.STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case YamlLexer.PUNCTUATION:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case YamlLexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case YamlLexer.NUMBER:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case YamlLexer.COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            default:
                break;
        }
    }
}
