/*
 * Classifies Python source with a PythonLexer and a switch that reports recognized token types to
 * a TokenSink under a TokenKind. Decorators become PREPROCESSOR, while a shebang is grouped with
 * comments under COMMENT. Keyword, string, punctuation, type, operator and number tokens keep
 * like-named kinds, and other types are dropped.
 */
package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The Python syntax, using an ANTLR lexer. */
final class PythonSyntax extends LanguageBase {
    /** Default constructor for the Python syntax. */
    public PythonSyntax() {
        super("Python");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new PythonLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            // Decorators use PREPROCESSOR, not the ANNOTATION kind that Java annotations get, so
            // they take that kind's styling.
            case PythonLexer.DECORATOR:
                outlet.emit(token, TokenKind.PREPROCESSOR);
                break;
            // Unlike in the Kotlin, Perl and shell script syntaxes, the shebang here is a COMMENT
            // rather than a PREPROCESSOR token.
            case PythonLexer.SHEBANG:
            case PythonLexer.COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            case PythonLexer.KEYWORD:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case PythonLexer.STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case PythonLexer.PUNCTUATION:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case PythonLexer.TYPE:
                outlet.emit(token, TokenKind.TYPE);
                break;
            case PythonLexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case PythonLexer.NUMBER:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            default:
                break;
        }
    }
}
