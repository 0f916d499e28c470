/** XML tokens for syntax colouring (XmlSyntax maps the token types): content, start tags and end tags. */
lexer grammar XmlLexer;

tokens {
    PROCESSING_INSTRUCTION, COMMENT, OPEN, ELEMENT_NAME, WS, ATTRIBUTE_VALUE, CDATA, TEXT, CLOSE, ATTRIBUTE_NAME,
    EQUALS, TAG_OTHER, OPEN_SLASH, ENTITY_REF, CHAR_REF, NAME_OTHER, DOCTYPE, END_ELEMENT_NAME
}

PROCESSING_INSTRUCTION: '<?' .*? '?>';
COMMENT: '<!--' .*? '-->';
CDATA: '<![CDATA[' .*? ']]>';
DOCTYPE: '<!' ~[>[]* ('[' .*? ']')? [ \t\r\n]* '>';
OPEN_SLASH: '</' -> pushMode(END_TAG);
OPEN: '<' -> pushMode(START_TAG_NAME);
CHAR_REF: '&#' [xX]? [0-9a-fA-F]+ ';';
ENTITY_REF: '&' NAME ';';
TEXT: ~[<&]+ | '&';

mode START_TAG_NAME;
ELEMENT_NAME: NAME -> mode(START_TAG);
NAME_OTHER: . -> mode(START_TAG);

mode START_TAG;
WS: [ \t\r\n]+;
ATTRIBUTE_NAME: NAME;
EQUALS: '=';
ATTRIBUTE_VALUE: '"' ~[<"]* '"' | '\'' ~[<']* '\'';
CLOSE: '>' -> popMode;
SLASH_CLOSE: '/>' -> type(CLOSE), popMode;
TAG_OTHER: .;

mode END_TAG;
END_ELEMENT_NAME: NAME;
END_WS: [ \t\r\n]+ -> type(WS);
END_CLOSE: '>' -> type(CLOSE), popMode;
END_OTHER: . -> type(TAG_OTHER);

fragment NAME: [\p{L}_:] [\p{L}\p{N}_:.-]*;
