/** Kotlin tokens for syntax colouring (KotlinSyntax maps the token types). */
lexer grammar KotlinLexer;

KEYWORD
    : 'as' | 'break' | 'class' | 'continue' | 'do' | 'else' | 'false' | 'for' | 'fun' | 'if' | 'in' | 'interface'
    | 'is' | 'null' | 'object' | 'package' | 'return' | 'super' | 'this' | 'throw' | 'true' | 'try' | 'typealias'
    | 'typeof' | 'val' | 'var' | 'when' | 'while' | 'by' | 'catch' | 'constructor' | 'finally' | 'import' | 'init'
    | 'where' | 'abstract' | 'annotation' | 'companion' | 'const' | 'data' | 'enum' | 'external' | 'final'
    | 'inline' | 'inner' | 'internal' | 'lateinit' | 'open' | 'operator' | 'override' | 'private' | 'protected'
    | 'public' | 'sealed' | 'suspend' | 'vararg' | 'reified'
    ;
STRING
    : '"""' .*? '"""'
    | '"' (~["\\\r\n] | '\\' .)* '"'
    | '\'' (~['\\\r\n] | '\\' .)* '\''
    ;
PUNCTUATION: [(){}[\];,.];
INTEGER: ('0' [xX] [0-9a-fA-F_]+ | '0' [bB] [01_]+ | [0-9] [0-9_]*) [uU]? [lL]?;
TYPE
    : 'Int' | 'Long' | 'Short' | 'Byte' | 'Float' | 'Double' | 'Boolean' | 'Char' | 'String' | 'Unit' | 'Any'
    | 'Nothing' | 'Array'
    ;
OPERATOR: [=><!?:+\-*/&|%];
ANNOTATION: '@' [\p{L}_] [\p{L}\p{N}_:.]*;
SHEBANG: '#!' ~[\r\n]*;
FLOAT: ([0-9] [0-9_]* '.' [0-9_]+ | '.' [0-9] [0-9_]*) EXPONENT? [fF]? | [0-9] [0-9_]* (EXPONENT [fF]? | [fF]);
IDENTIFIER: [\p{L}_] [\p{L}\p{N}_]* | '`' ~[`\r\n]+ '`';
WS: [ \t\r\n\f]+ -> skip;
LINE_COMMENT: '//' ~[\r\n]*;
BLOCK_COMMENT: '/*' .*? '*/';
OTHER: .;

fragment EXPONENT: [eE] [+-]? [0-9_]+;
