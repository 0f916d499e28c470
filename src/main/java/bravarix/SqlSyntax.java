/*
 * Classifies SQL source with a SqlLexer and a switch that reports token types to a TokenSink under
 * a TokenKind. Client commands become PREPROCESSOR, and line and block comments share COMMENT.
 * Keyword, string, punctuation, operator and number tokens keep like-named kinds. There is no TYPE
 * case, and unlisted types are dropped.
 */
package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The SQL syntax, using an ANTLR lexer. */
final class SqlSyntax extends LanguageBase {
    /** Default constructor for the SQL syntax. */
    public SqlSyntax() {
        super("SQL");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new SqlLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            // Reporting client commands as PREPROCESSOR sets them apart from SQL keywords.
            case SqlLexer.CLIENT_COMMAND:
                outlet.emit(token, TokenKind.PREPROCESSOR);
                break;
            case SqlLexer.KEYWORD:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case SqlLexer.STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case SqlLexer.PUNCTUATION:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case SqlLexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case SqlLexer.NUMBER:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case SqlLexer.LINE_COMMENT:
            case SqlLexer.BLOCK_COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            // Unlisted types produce no emit call.
            default:
                break;
        }
    }
}
