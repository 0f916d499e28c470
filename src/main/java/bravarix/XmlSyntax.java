package bravarix;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;

/** The XML syntax, using an ANTLR lexer. */
final class XmlSyntax extends LanguageBase {
    /** Default constructor for the XML syntax. */
    public XmlSyntax() {
        super("XML");
    }

    @Override
    protected Lexer createLexer(final CharStream chars) {
        return new XmlLexer(chars);
    }

    @Override
    protected void mapToken(final Token token, final TokenSink outlet) {
        switch (token.getType()) {
            case 1:
            case 7:
            case 17:
                outlet.emit(token, TokenKind.DELIMITER);
                break;
            case 2:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            case 3:
            case 9:
            case 11:
            case 13:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case 4:
            case 18:
                outlet.emit(token, TokenKind.TAG);
                break;
            case 6:
                outlet.emit(token, TokenKind.STRING);
                break;
            case 10:
                outlet.emit(token, TokenKind.KEY);
                break;
            case 14:
            case 15:
                outlet.emit(token, TokenKind.VALUE);
                break;
            default:
                break;
        }
    }
}
