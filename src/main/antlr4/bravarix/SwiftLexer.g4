/** Swift tokens for syntax colouring (SwiftSyntax maps the token types). */
lexer grammar SwiftLexer;

KEYWORD
    : 'associatedtype' | 'class' | 'deinit' | 'enum' | 'extension' | 'fileprivate' | 'func' | 'import' | 'init'
    | 'inout' | 'internal' | 'let' | 'open' | 'operator' | 'private' | 'protocol' | 'public' | 'rethrows'
    | 'static' | 'struct' | 'subscript' | 'typealias' | 'var' | 'break' | 'case' | 'continue' | 'default'
    | 'defer' | 'do' | 'else' | 'fallthrough' | 'for' | 'guard' | 'if' | 'in' | 'repeat' | 'return' | 'switch'
    | 'where' | 'while' | 'as' | 'catch' | 'false' | 'is' | 'nil' | 'self' | 'Self' | 'super' | 'throw'
    | 'throws' | 'true' | 'try' | 'async' | 'await' | 'override' | 'mutating' | 'final' | 'lazy' | 'weak'
    | 'convenience' | 'required' | 'some' | 'any'
    | [@#] [a-zA-Z_] [a-zA-Z0-9_]*
    ;
STRING
    : '#'? '"""' .*? '"""' '#'?
    | '#'? '"' (~["\\\r\n] | '\\' .)* '"' '#'?
    ;
PUNCTUATION: [(){}[\];,.:];
INTEGER: '0' [xX] [0-9a-fA-F_]+ | '0' [oO] [0-7_]+ | '0' [bB] [01_]+ | [0-9] [0-9_]*;
TYPE
    : 'Int' | 'Int8' | 'Int16' | 'Int32' | 'Int64' | 'UInt' | 'UInt8' | 'UInt16' | 'UInt32' | 'UInt64' | 'Float'
    | 'Double' | 'Bool' | 'String' | 'Character' | 'Void' | 'Any' | 'AnyObject' | 'Array' | 'Dictionary'
    | 'Set' | 'Optional'
    ;
OPERATOR: [=><!?+\-*/&|^~%];
FLOAT: [0-9] [0-9_]* '.' [0-9] [0-9_]* EXPONENT? | [0-9] [0-9_]* EXPONENT;
IDENTIFIER: [\p{L}_] [\p{L}\p{N}_]* | '`' ~[`\r\n]+ '`';
WS: [ \t\r\n\f]+ -> skip;
LINE_COMMENT: '//' ~[\r\n]*;
BLOCK_COMMENT: '/*' .*? '*/';
OTHER: .;

fragment EXPONENT: [eE] [+-]? [0-9_]+;
