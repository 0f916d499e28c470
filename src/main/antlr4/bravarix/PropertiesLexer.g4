/** Java .properties tokens for syntax colouring (PropertiesSyntax maps the token types). */
lexer grammar PropertiesLexer;

COMMENT: [ \t\f]* [#!] ~[\r\n]*;
WS: [ \t\f\r\n]+ -> skip;
KEY: (~[ \t\f\r\n=:\\#!] | '\\' .) (~[ \t\f\r\n=:\\] | '\\' .)* -> mode(SEPARATOR_MODE);

mode SEPARATOR_MODE;
SEPARATOR: [ \t\f]* [=:] [ \t\f]* -> mode(VALUE_MODE);
GAP: [ \t\f]+ -> mode(VALUE_MODE);
KEY_END: ('\r'? '\n' | '\r') -> mode(DEFAULT_MODE);

mode VALUE_MODE;
VALUE: (~[\r\n\\] | '\\' ('\r'? '\n' | '\r') [ \t\f]* | '\\' ~[\r\n])+;
VALUE_END: ('\r'? '\n' | '\r') -> type(KEY_END), mode(DEFAULT_MODE);
