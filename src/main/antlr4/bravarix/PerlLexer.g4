/** Perl tokens for syntax colouring (PerlSyntax maps the token types). */
lexer grammar PerlLexer;

SHEBANG: '#!' ~[\r\n]*;
KEYWORD
    : 'my' | 'our' | 'local' | 'sub' | 'if' | 'elsif' | 'else' | 'unless' | 'while' | 'until' | 'for' | 'foreach'
    | 'do' | 'last' | 'next' | 'redo' | 'return' | 'use' | 'no' | 'require' | 'package' | 'and' | 'or' | 'not'
    | 'eq' | 'ne' | 'lt' | 'gt' | 'le' | 'ge' | 'cmp' | 'defined' | 'undef' | 'ref' | 'bless' | 'eval'
    | 'die' | 'warn' | 'print' | 'printf' | 'BEGIN' | 'END' | '__END__' | '__DATA__'
    ;
STRING
    : '"' (~["\\] | '\\' .)* '"'
    | '\'' (~['\\] | '\\' .)* '\''
    | '`' (~[`\\] | '\\' .)* '`'
    | 'q' [qwx]? ('(' ~[)]* ')' | '{' ~[}]* '}' | '[' ~[\]]* ']' | '<' ~[>]* '>' | '/' ~[/]* '/')
    ;
PUNCTUATION: [(){}[\];,];
OPERATOR: [=><!~?:+\-*/&|^%.\\];
NUMBER: '0' [xX] [0-9a-fA-F_]+ | '0' [bB] [01_]+ | ([0-9] [0-9_]* ('.' [0-9_]+)? | '.' [0-9]+) ([eE] [+-]? [0-9]+)?;
IDENTIFIER: [$@%&]? [a-zA-Z_] [a-zA-Z0-9_]* ('::' [a-zA-Z_] [a-zA-Z0-9_]*)* | '$' [0-9_&!@/\\,;.];
WS: [ \t\r\n\f]+ -> skip;
COMMENT: '#' ~[\r\n]*;
POD: {getCharPositionInLine() == 0}? '=' [a-zA-Z] .*? ('\n=cut' ~[\r\n]* | EOF);
OTHER: .;
