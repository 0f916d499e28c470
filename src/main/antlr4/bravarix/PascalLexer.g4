/** Pascal tokens for syntax colouring (PascalSyntax maps the token types). */
lexer grammar PascalLexer;

options { caseInsensitive = true; }

KEYWORD
    : 'and' | 'array' | 'as' | 'asm' | 'begin' | 'case' | 'class' | 'const' | 'constructor' | 'destructor' | 'div'
    | 'do' | 'downto' | 'else' | 'end' | 'except' | 'exports' | 'file' | 'finalization' | 'finally' | 'for'
    | 'function' | 'goto' | 'if' | 'implementation' | 'in' | 'inherited' | 'initialization' | 'inline'
    | 'interface' | 'is' | 'label' | 'library' | 'mod' | 'nil' | 'not' | 'object' | 'of' | 'on' | 'or' | 'out'
    | 'packed' | 'procedure' | 'program' | 'property' | 'raise' | 'record' | 'repeat' | 'resourcestring' | 'set'
    | 'shl' | 'shr' | 'then' | 'threadvar' | 'to' | 'try' | 'type' | 'unit' | 'until' | 'uses' | 'var' | 'while'
    | 'with' | 'xor' | 'true' | 'false' | 'private' | 'protected' | 'public' | 'published' | 'override'
    | 'virtual' | 'abstract'
    ;
STRING: ('\'' (~['\r\n] | '\'\'')* '\'' | '#' ('$' [0-9a-f]+ | [0-9]+))+;
PUNCTUATION: [()[\];,.];
TYPE
    : 'integer' | 'cardinal' | 'shortint' | 'smallint' | 'longint' | 'int64' | 'byte' | 'word' | 'longword'
    | 'real' | 'single' | 'double' | 'extended' | 'currency' | 'boolean' | 'char' | 'string' | 'ansistring'
    | 'widestring' | 'pointer' | 'variant'
    ;
OPERATOR: ':=' | '<=' | '>=' | '<>' | '..' | [=<>+\-*/@^:];
NUMBER: '$' [0-9a-f]+ | '%' [01]+ | '&' [0-7]+ | [0-9]+ ('.' [0-9]+)? ('e' [+-]? [0-9]+)?;
IDENTIFIER: [a-z_] [a-z0-9_]*;
WS: [ \t\r\n\f]+ -> skip;
LINE_COMMENT: '//' ~[\r\n]*;
BLOCK_COMMENT: '{' .*? '}' | '(*' .*? '*)';
OTHER: .;
