/** JSON tokens for syntax colouring (JsonSyntax maps the token types). */
lexer grammar JsonLexer;

KEYWORD: 'true' | 'false' | 'null';
STRING: '"' (~["\\\r\n] | '\\' .)* '"';
PUNCTUATION: [{}[\],];
OPERATOR: ':';
NUMBER: '-'? ('0' | [1-9] [0-9]*) ('.' [0-9]+)? ([eE] [+-]? [0-9]+)?;
WS: [ \t\r\n]+ -> skip;
OTHER: .;
