/** V tokens for syntax colouring (VSyntax maps the token types). */
lexer grammar VLexer;

LBRACE: '{';
KEYWORD
    : 'as' | 'asm' | 'assert' | 'atomic' | 'break' | 'const' | 'continue' | 'defer' | 'else' | 'enum' | 'false'
    | 'fn' | 'for' | 'go' | 'goto' | 'if' | 'import' | 'in' | 'interface' | 'is' | 'isreftype' | 'lock' | 'match'
    | 'module' | 'mut' | 'none' | 'or' | 'pub' | 'return' | 'rlock' | 'select' | 'shared' | 'sizeof' | 'spawn'
    | 'static' | 'struct' | 'true' | 'type' | 'typeof' | 'union' | 'unsafe' | 'volatile' | '__global' | 'nil'
    ;
STRING
    : [rc]? '\'' (~['\\] | '\\' .)* '\''
    | [rc]? '"' (~["\\] | '\\' .)* '"'
    | '`' (~[`\\] | '\\' .)+ '`'
    ;
PUNCTUATION: [(),;.:];
TYPE
    : 'bool' | 'string' | 'i8' | 'i16' | 'int' | 'i32' | 'i64' | 'u8' | 'u16' | 'u32' | 'u64' | 'f32' | 'f64'
    | 'rune' | 'byte' | 'voidptr' | 'usize' | 'isize' | 'any' | 'map' | 'chan' | 'thread'
    ;
OPERATOR: [=><!~?+\-*/&|^%];
RBRACE: '}';
NUMBER: '0' [xX] [0-9a-fA-F_]+ | '0' [oO] [0-7_]+ | '0' [bB] [01_]+ | [0-9] [0-9_]* ('.' [0-9_]+)? ([eE] [+-]? [0-9_]+)?;
BRACKET: [[\]];
IDENTIFIER: [\p{L}_] [\p{L}\p{N}_]*;
WS: [ \t\r\n\f]+ -> skip;
LINE_COMMENT: '//' ~[\r\n]*;
BLOCK_COMMENT: '/*' .*? '*/';
COMPILE_TIME: '$' [a-zA-Z_]+ | '@' [A-Za-z_]+ | '#' [a-z]+ ~[\r\n]*;
OTHER: .;
