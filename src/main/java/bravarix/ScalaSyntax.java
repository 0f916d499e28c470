/*
 * Classifies Scala source. A ScalaLexer tokenizes the stream, and mapToken reports keyword,
 * string, punctuation, type, operator, number and comment tokens to a TokenSink under the matching
 * TokenKind. Line and block comments share COMMENT, there is no annotation case, and any other
 * type is passed over.
 */
package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The Scala syntax, using an ANTLR lexer. */
final class ScalaSyntax extends LanguageBase {
    /** Default constructor for the Scala syntax. */
    public ScalaSyntax() {
        super("Scala");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        // A new lexer is made on each call and bound to the stream it is given; none is cached in
        // this class.
        return new ScalaLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case ScalaLexer.KEYWORD:
                outlet.emit(token, TokenKind.KEYWORD);
                break;
            case ScalaLexer.STRING:
                outlet.emit(token, TokenKind.STRING);
                break;
            case ScalaLexer.PUNCTUATION:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case ScalaLexer.TYPE:
                outlet.emit(token, TokenKind.TYPE);
                break;
            case ScalaLexer.OPERATOR:
                outlet.emit(token, TokenKind.OPERATOR);
                break;
            case ScalaLexer.NUMBER:
                outlet.emit(token, TokenKind.NUMBER);
                break;
            case ScalaLexer.LINE_COMMENT:
            case ScalaLexer.BLOCK_COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            // Unlisted types produce no emit call.
            default:
                break;
        }
    }
}
