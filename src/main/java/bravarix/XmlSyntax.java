/*
 * Classifies XML tokens from an XmlLexer into TokenKind values sent to a TokenSink. Processing
 * instructions, CDATA and DOCTYPE are reported as DELIMITER, and tag brackets and the equals sign
 * as PUNCTUATION. Element names become TAG, attribute names KEY and attribute values STRING.
 * Entity and character references become VALUE, and other types are dropped.
 */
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
            case XmlLexer.PROCESSING_INSTRUCTION:
            case XmlLexer.CDATA:
            case XmlLexer.DOCTYPE:
                outlet.emit(token, TokenKind.DELIMITER);
                break;
            case XmlLexer.COMMENT:
                outlet.emit(token, TokenKind.COMMENT);
                break;
            case XmlLexer.OPEN:
            case XmlLexer.CLOSE:
            case XmlLexer.EQUALS:
            case XmlLexer.OPEN_SLASH:
                outlet.emit(token, TokenKind.PUNCTUATION);
                break;
            case XmlLexer.ELEMENT_NAME:
            case XmlLexer.END_ELEMENT_NAME:
                outlet.emit(token, TokenKind.TAG);
                break;
            // Attribute values are STRING here, while the PHP syntax reports attribute values as
            // VALUE.
            case XmlLexer.ATTRIBUTE_VALUE:
                outlet.emit(token, TokenKind.STRING);
                break;
            case XmlLexer.ATTRIBUTE_NAME:
                outlet.emit(token, TokenKind.KEY);
                break;
            // References are reported as VALUE, which keeps them apart from the STRING attribute
            // values.
            case XmlLexer.ENTITY_REF:
            case XmlLexer.CHAR_REF:
                outlet.emit(token, TokenKind.VALUE);
                break;
            default:
                break;
        }
    }
}
