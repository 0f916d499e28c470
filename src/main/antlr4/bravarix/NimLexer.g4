/** Nim tokens for syntax colouring (NimSyntax maps the token types). */
lexer grammar NimLexer;

KEYWORD
    : 'addr' | 'and' | 'as' | 'asm' | 'bind' | 'block' | 'break' | 'case' | 'cast' | 'concept' | 'const'
    | 'continue' | 'converter' | 'defer' | 'discard' | 'distinct' | 'div' | 'do' | 'elif' | 'else' | 'end'
    | 'enum' | 'except' | 'export' | 'finally' | 'for' | 'from' | 'func' | 'if' | 'import' | 'in' | 'include'
    | 'interface' | 'is' | 'isnot' | 'iterator' | 'let' | 'macro' | 'method' | 'mixin' | 'mod' | 'nil' | 'not'
    | 'notin' | 'object' | 'of' | 'or' | 'out' | 'proc' | 'ptr' | 'raise' | 'ref' | 'return' | 'shl' | 'shr'
    | 'static' | 'template' | 'try' | 'tuple' | 'type' | 'using' | 'var' | 'when' | 'while' | 'xor' | 'yield'
    | 'true' | 'false'
    ;
PRAGMA: '{.' .*? '.}';
STRING
    : [rR]? '"""' .*? '"""' '"'*
    | [rR] '"' (~["\r\n] | '""')* '"'
    | '"' (~["\\\r\n] | '\\' .)* '"'
    | '\'' (~['\\\r\n] | '\\' .)+ '\''
    ;
PUNCTUATION: [()[\]{},;.:`];
TYPE
    : 'int' | 'int8' | 'int16' | 'int32' | 'int64' | 'uint' | 'uint8' | 'uint16' | 'uint32' | 'uint64' | 'float'
    | 'float32' | 'float64' | 'string' | 'bool' | 'char' | 'cstring' | 'seq' | 'array' | 'set' | 'openArray'
    | 'void' | 'auto' | 'typed' | 'untyped' | 'pointer'
    ;
OPERATOR: [=+\-*/<>@$~&%|!?^\\];
NUMBER
    : ('0' [xX] [0-9a-fA-F_]+ | '0' [bB] [01_]+ | '0o' [0-7_]+ | [0-9] [0-9_]* ('.' [0-9] [0-9_]*)?
      ([eE] [+-]? [0-9_]+)?) ('\'' [a-zA-Z] [a-zA-Z0-9]*)?
    ;
IDENTIFIER: [\p{L}_] [\p{L}\p{N}_]*;
WS: [ \t\r\n\f]+ -> skip;
LINE_COMMENT: '#' (~[[\r\n] ~[\r\n]*)?;
BLOCK_COMMENT: '#[' .*? ']#';
OTHER: .;
