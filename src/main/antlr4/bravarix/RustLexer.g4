/** Rust tokens for syntax colouring (RustSyntax maps the token types). */
lexer grammar RustLexer;

ATTRIBUTE: '#' '!'? '[' ~[\]\r\n]* ']';
KEYWORD
    : 'as' | 'async' | 'await' | 'break' | 'const' | 'continue' | 'crate' | 'dyn' | 'else' | 'enum' | 'extern'
    | 'false' | 'fn' | 'for' | 'if' | 'impl' | 'in' | 'let' | 'loop' | 'match' | 'mod' | 'move' | 'mut' | 'pub'
    | 'ref' | 'return' | 'self' | 'Self' | 'static' | 'struct' | 'super' | 'trait' | 'true' | 'type' | 'unsafe'
    | 'use' | 'where' | 'while'
    ;
STRING
    : 'b'? '"' (~["\\] | '\\' .)* '"'
    | 'b'? 'r' '#'* '"' .*? '"' '#'*
    | 'b'? '\'' (~['\\\r\n] | '\\' ('u{' [0-9a-fA-F]+ '}' | 'x' [0-9a-fA-F] [0-9a-fA-F] | .)) '\''
    ;
PUNCTUATION: [(){}[\];,.:];
TYPE
    : 'i8' | 'i16' | 'i32' | 'i64' | 'i128' | 'isize' | 'u8' | 'u16' | 'u32' | 'u64' | 'u128' | 'usize' | 'f32'
    | 'f64' | 'bool' | 'char' | 'str' | 'String' | 'Vec' | 'Option' | 'Result' | 'Box'
    ;
OPERATOR: [=><!~?+\-*/&|^%@];
NUMBER
    : ('0' [xX] [0-9a-fA-F_]+ | '0' [oO] [0-7_]+ | '0' [bB] [01_]+
      | [0-9] [0-9_]* ('.' [0-9] [0-9_]*)? ([eE] [+-]? [0-9_]+)?) SUFFIX?
    ;
IDENTIFIER: 'r#'? [\p{L}_] [\p{L}\p{N}_]*;
WS: [ \t\r\n\f]+ -> skip;
LINE_COMMENT: '//' ~[\r\n]*;
BLOCK_COMMENT: '/*' .*? '*/';
OTHER: .;

fragment SUFFIX: [iu] ('8' | '16' | '32' | '64' | '128' | 'size') | 'f32' | 'f64';
