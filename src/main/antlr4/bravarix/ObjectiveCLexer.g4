/** Objective-C tokens for syntax colouring (ObjectiveCSyntax maps the token types). */
lexer grammar ObjectiveCLexer;

DIRECTIVE: '#' [ \t]* [a-zA-Z]+ (~[\r\n\\] | '\\' .)*;
KEYWORD
    : 'auto' | 'break' | 'case' | 'const' | 'continue' | 'default' | 'do' | 'else' | 'enum' | 'extern' | 'for'
    | 'goto' | 'if' | 'inline' | 'register' | 'restrict' | 'return' | 'sizeof' | 'static' | 'struct' | 'switch'
    | 'typedef' | 'union' | 'volatile' | 'while' | 'self' | 'super' | 'nil' | 'Nil' | 'YES' | 'NO' | 'NULL'
    | 'in' | 'out' | 'inout' | 'oneway' | 'bycopy' | 'byref' | 'nonatomic' | 'atomic' | 'strong' | 'weak'
    | 'assign' | 'copy' | 'retain' | 'readonly' | 'readwrite' | 'nullable' | 'nonnull'
    | '@' [a-zA-Z]+
    ;
STRING: '@'? '"' (~["\\\r\n] | '\\' .)* '"' | '\'' (~['\\\r\n] | '\\' .)+ '\'';
PUNCTUATION: [(){}[\];,.];
TYPE
    : 'void' | 'char' | 'short' | 'int' | 'long' | 'float' | 'double' | 'signed' | 'unsigned' | '_Bool' | 'BOOL'
    | 'id' | 'instancetype' | 'SEL' | 'Class' | 'IMP' | 'NSInteger' | 'NSUInteger' | 'CGFloat'
    ;
OPERATOR: [=><!~?:+\-*/&|^%];
NUMBER
    : '0' [xX] [0-9a-fA-F]+ [uUlL]*
    | ([0-9]+ ('.' [0-9]*)? | '.' [0-9]+) ([eE] [+-]? [0-9]+)? [fFuUlL]*
    ;
IDENTIFIER: [a-zA-Z_$] [a-zA-Z0-9_$]*;
WS: [ \t\r\n\f]+ -> skip;
LINE_COMMENT: '//' ~[\r\n]*;
BLOCK_COMMENT: '/*' .*? '*/';
OTHER: .;
