/*
 * Classifies shell script source through a ShellScriptLexer with many fine-grained token types,
 * which mapToken folds into a few TokenKind values for a TokenSink. Reserved words and builtins
 * become KEYWORD. Variable names, parameters and assignments, including their double-quoted and
 * arithmetic forms, become KEY, and quoted text becomes STRING. Grouping marks and substitution
 * openers are PUNCTUATION, the semicolon is DELIMITER and the shebang is PREPROCESSOR, while types
 * without a case are dropped.
 */
package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The shell script syntax, using an ANTLR lexer. */
final class ShellScriptSyntax extends LanguageBase {
    /** Default constructor for the shell script syntax. */
    public ShellScriptSyntax() {
        super("Shell Script");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new ShellScriptLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case ShellScriptLexer.SHEBANG:
                outlet.emit(token, TokenKind.PREPROCESSOR);
                break;
            case ShellScriptLexer.COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            // Each reserved word has its own lexer type, and all of them, along with BUILTIN and
            // TIME, fold into the single KEYWORD kind.
            case ShellScriptLexer.IF:
            case ShellScriptLexer.THEN:
            case ShellScriptLexer.ELSE:
            case ShellScriptLexer.ELIF:
            case ShellScriptLexer.FI:
            case ShellScriptLexer.FOR:
            case ShellScriptLexer.WHILE:
            case ShellScriptLexer.UNTIL:
            case ShellScriptLexer.DO:
            case ShellScriptLexer.DONE:
            case ShellScriptLexer.CASE:
            case ShellScriptLexer.ESAC:
            case ShellScriptLexer.IN:
            case ShellScriptLexer.FUNCTION:
            case ShellScriptLexer.SELECT:
            case ShellScriptLexer.BUILTIN:
            case ShellScriptLexer.TIME:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case ShellScriptLexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case ShellScriptLexer.SEMI:
                outlet.emit(token, TokenKind.DELIMITER);
                break;
            // Variables inside double quotes and arithmetic keep the KEY kind rather than taking
            // STRING or NUMBER from their surroundings.
            case ShellScriptLexer.VARIABLE:
            case ShellScriptLexer.SPECIAL_VARIABLE:
            case ShellScriptLexer.PARAMETER:
            case ShellScriptLexer.ASSIGNMENT:
            case ShellScriptLexer.DQ_VARIABLE:
            case ShellScriptLexer.DQ_SPECIAL_VARIABLE:
            case ShellScriptLexer.DQ_PARAMETER:
            case ShellScriptLexer.ARITH_NAME:
            case ShellScriptLexer.ARITH_VARIABLE:
                outlet.emit(token, TokenKind.KEY);
                break;
            case ShellScriptLexer.SINGLE_QUOTED:
            // The double quote mark and the text between quotes are both STRING, so one quoted
            // string can reach the sink as several STRING tokens.
            case ShellScriptLexer.DOUBLE_QUOTE:
            case ShellScriptLexer.DQ_TEXT:
                outlet.emit(token, TokenKind.STRING);
                break;
            case ShellScriptLexer.PAREN:
            case ShellScriptLexer.BRACE:
            case ShellScriptLexer.BRACKET:
            // Openers such as command substitution and the arithmetic start are PUNCTUATION, not
            // DELIMITER as the semicolon is.
            case ShellScriptLexer.COMMAND_SUBSTITUTION:
            case ShellScriptLexer.ARITH_OPEN:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case ShellScriptLexer.NUMBER:
            case ShellScriptLexer.ARITH_NUMBER:
            case ShellScriptLexer.ARITH_BASE_NUMBER:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            default:
                break;
        }
    }
}
