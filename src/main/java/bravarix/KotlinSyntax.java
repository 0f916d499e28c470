/*
 * Classifies Kotlin source by pairing a KotlinLexer with a switch that maps lexer token types onto
 * TokenKind values and reports them to a TokenSink. Integer and float literals both become NUMBER,
 * line and block comments both become COMMENT, and a shebang line is reported as PREPROCESSOR.
 * Token types with no case are not emitted.
 */
package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The Kotlin syntax, using an ANTLR lexer. */
final class KotlinSyntax extends LanguageBase {
    /** Default constructor for the Kotlin syntax. */
    public KotlinSyntax() {
        super("Kotlin");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        // Each call returns a new lexer over the given stream, so this class carries no lexing
        // state from one call to the next.
        return new KotlinLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case KotlinLexer.KEYWORD:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case KotlinLexer.STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case KotlinLexer.PUNCTUATION:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case KotlinLexer.INTEGER:
            case KotlinLexer.FLOAT:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case KotlinLexer.TYPE:
                outlet.emit(token, TokenKind.TYPE);
                break;
            case KotlinLexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case KotlinLexer.ANNOTATION:
                outlet.emit(token, TokenKind.ANNOTATION);
                break;
            // The shebang line is given PREPROCESSOR rather than COMMENT, the same choice the Perl
            // and shell script syntaxes make.
            case KotlinLexer.SHEBANG:
                outlet.emit(token, TokenKind.PREPROCESSOR);
                break;
            case KotlinLexer.LINE_COMMENT:
            case KotlinLexer.BLOCK_COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            default:
                break;
        }
    }
}
