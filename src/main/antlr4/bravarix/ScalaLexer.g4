/** Scala tokens for syntax colouring (ScalaSyntax maps the token types). */
lexer grammar ScalaLexer;

KEYWORD
    : 'abstract' | 'case' | 'catch' | 'class' | 'def' | 'do' | 'else' | 'enum' | 'export' | 'extends' | 'false'
    | 'final' | 'finally' | 'for' | 'forSome' | 'given' | 'if' | 'implicit' | 'import' | 'lazy' | 'match' | 'new'
    | 'null' | 'object' | 'override' | 'package' | 'private' | 'protected' | 'return' | 'sealed' | 'super'
    | 'then' | 'this' | 'throw' | 'trait' | 'true' | 'try' | 'type' | 'val' | 'var' | 'while' | 'with' | 'yield'
    | 'using'
    ;
STRING
    : '"""' .*? '"""' '"'*
    | '"' (~["\\\r\n] | '\\' .)* '"'
    | '\'' (~['\\\r\n] | '\\' .) '\''
    ;
PUNCTUATION: [(){}[\];,.];
TYPE
    : 'Int' | 'Long' | 'Short' | 'Byte' | 'Float' | 'Double' | 'Boolean' | 'Char' | 'String' | 'Unit' | 'Any'
    | 'AnyRef' | 'AnyVal' | 'Nothing' | 'Null' | 'Option' | 'List' | 'Seq' | 'Map' | 'Set' | 'Array'
    ;
OPERATOR: [=><!~?:+\-*/&|^%#@];
NUMBER
    : '0' [xX] [0-9a-fA-F_]+ [lL]?
    | ([0-9] [0-9_]* ('.' [0-9] [0-9_]*)? | '.' [0-9] [0-9_]*) ([eE] [+-]? [0-9_]+)? [lLfFdD]?
    ;
IDENTIFIER: [\p{L}_$] [\p{L}\p{N}_$]* | '`' ~[`\r\n]+ '`';
WS: [ \t\r\n\f]+ -> skip;
LINE_COMMENT: '//' ~[\r\n]*;
BLOCK_COMMENT: '/*' .*? '*/';
OTHER: .;
