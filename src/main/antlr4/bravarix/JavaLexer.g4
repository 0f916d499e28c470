/** Java tokens for syntax colouring (JavaSyntax maps the token types). */
lexer grammar JavaLexer;

KEYWORD
    : 'abstract' | 'assert' | 'break' | 'case' | 'catch' | 'class' | 'const' | 'continue' | 'default' | 'do'
    | 'else' | 'enum' | 'extends' | 'final' | 'finally' | 'for' | 'goto' | 'if' | 'implements' | 'import'
    | 'instanceof' | 'interface' | 'native' | 'new' | 'package' | 'private' | 'protected' | 'public' | 'return'
    | 'static' | 'strictfp' | 'super' | 'switch' | 'synchronized' | 'this' | 'throw' | 'throws' | 'transient'
    | 'try' | 'volatile' | 'while' | 'true' | 'false' | 'null' | 'record' | 'sealed' | 'non-sealed' | 'permits'
    | 'yield'
    ;
STRING
    : '"""' .*? '"""'
    | '"' (~["\\\r\n] | '\\' .)* '"'
    | '\'' (~['\\\r\n] | '\\' .)* '\''
    ;
PUNCTUATION: [(){}[\];,.];
INTEGER: ('0' [xX] [0-9a-fA-F_]+ | '0' [bB] [01_]+ | [0-9] [0-9_]*) [lL]?;
TYPE: 'boolean' | 'byte' | 'char' | 'short' | 'int' | 'long' | 'float' | 'double' | 'void' | 'var';
OPERATOR: [=><!~?:+\-*/&|^%];
ANNOTATION: '@' [\p{L}_$] [\p{L}\p{N}_$]*;
FLOAT: ([0-9] [0-9_]* '.' [0-9_]* | '.' [0-9] [0-9_]*) EXPONENT? [fFdD]? | [0-9] [0-9_]* (EXPONENT [fFdD]? | [fFdD]);
IDENTIFIER: [\p{L}_$] [\p{L}\p{N}_$]*;
WS: [ \t\r\n\f]+ -> skip;
LINE_COMMENT: '//' ~[\r\n]*;
BLOCK_COMMENT: '/*' .*? '*/';
OTHER: .;

fragment EXPONENT: [eE] [+-]? [0-9_]+;
