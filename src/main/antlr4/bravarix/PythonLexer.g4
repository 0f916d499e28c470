/** Python tokens for syntax colouring (PythonSyntax maps the token types). */
lexer grammar PythonLexer;

DECORATOR: '@' [\p{L}_] [\p{L}\p{N}_]* ('.' [\p{L}_] [\p{L}\p{N}_]*)*;
SHEBANG: '#!' ~[\r\n]*;
COMMENT: '#' ~[\r\n]*;
KEYWORD
    : 'False' | 'None' | 'True' | 'and' | 'as' | 'assert' | 'async' | 'await' | 'break' | 'class' | 'continue'
    | 'def' | 'del' | 'elif' | 'else' | 'except' | 'finally' | 'for' | 'from' | 'global' | 'if' | 'import' | 'in'
    | 'is' | 'lambda' | 'nonlocal' | 'not' | 'or' | 'pass' | 'raise' | 'return' | 'try' | 'while' | 'with'
    | 'yield'
    ;
STRING
    : PREFIX? '"""' ('\\' . | .)*? '"""'
    | PREFIX? '\'\'\'' ('\\' . | .)*? '\'\'\''
    | PREFIX? '"' (~["\\\r\n] | '\\' .)* '"'
    | PREFIX? '\'' (~['\\\r\n] | '\\' .)* '\''
    ;
PUNCTUATION: [()[\]{},;.:];
TYPE
    : 'int' | 'float' | 'complex' | 'str' | 'bytes' | 'bytearray' | 'bool' | 'list' | 'tuple' | 'dict' | 'set'
    | 'frozenset' | 'object' | 'type'
    ;
OPERATOR: [=><!~+\-*/&|^%@];
NUMBER
    : ('0' [xX] [0-9a-fA-F_]+ | '0' [oO] [0-7_]+ | '0' [bB] [01_]+)
    | ([0-9] [0-9_]* ('.' [0-9_]*)? | '.' [0-9] [0-9_]*) ([eE] [+-]? [0-9_]+)? [jJ]?
    ;
IDENTIFIER: [\p{L}_] [\p{L}\p{N}_]*;
WS: ([ \t\r\n\f] | '\\' '\r'? '\n')+ -> skip;
OTHER: .;

fragment PREFIX: [rRbBuUfF] | [rR] [bBfF] | [bBfF] [rR];
