/** Ruby tokens for syntax colouring (RubySyntax maps the token types). */
lexer grammar RubyLexer;

KEYWORD
    : 'BEGIN' | 'END' | 'alias' | 'and' | 'begin' | 'break' | 'case' | 'class' | 'def' | 'defined?' | 'do' | 'else'
    | 'elsif' | 'end' | 'ensure' | 'false' | 'for' | 'if' | 'in' | 'module' | 'next' | 'nil' | 'not' | 'or'
    | 'redo' | 'rescue' | 'retry' | 'return' | 'self' | 'super' | 'then' | 'true' | 'undef' | 'unless' | 'until'
    | 'when' | 'while' | 'yield' | '__FILE__' | '__LINE__' | '__method__'
    ;
STRING
    : '"' (~["\\] | '\\' .)* '"'
    | '\'' (~['\\] | '\\' .)* '\''
    | '`' (~[`\\] | '\\' .)* '`'
    | ':' [a-zA-Z_] [a-zA-Z0-9_]* [?!=]?
    ;
PUNCTUATION: [(){}[\],;.];
OPERATOR: '::' | [=><!~?:+\-*/&|^%];
NUMBER: '0' [xX] [0-9a-fA-F_]+ | '0' [bB] [01_]+ | [0-9] [0-9_]* ('.' [0-9] [0-9_]*)? ([eE] [+-]? [0-9]+)?;
IDENTIFIER: ('@' '@'? | '$')? [\p{L}_] [\p{L}\p{N}_]* [?!]?;
WS: [ \t\r\n\f]+ -> skip;
COMMENT: '#' ~[\r\n]*;
BLOCK_COMMENT: {getCharPositionInLine() == 0}? '=begin' .*? ('\n=end' ~[\r\n]* | EOF);
OTHER: .;
