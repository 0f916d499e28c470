/**
 * JavaScript/TypeScript tokens for syntax colouring (JavaScriptSyntax maps the token types). A template literal's
 * substitution ${...} is lexed in its own mode, whose tokens have their own types.
 */
lexer grammar JavaScriptLexer;

tokens {
    KEYWORD, LITERAL, STRING, PUNCTUATION, TYPE, OPERATOR, NUMBER, IDENTIFIER, WS, LINE_COMMENT, BLOCK_COMMENT,
    TS_KEYWORD, SUBSTITUTION_START, SUB_KEYWORD, SUBSTITUTION_END, SUB_LITERAL, SUB_PUNCTUATION, SUB_OPERATOR,
    SUB_NUMBER, SUB_STRING, SUB_IDENTIFIER, SUB_WS, SUB_LINE_COMMENT, SUB_BLOCK_COMMENT
}

KEYWORD: KEYWORDS;
LITERAL: LITERALS;
TS_KEYWORD
    : 'interface' | 'type' | 'enum' | 'implements' | 'declare' | 'namespace' | 'abstract' | 'private'
    | 'protected' | 'public' | 'readonly' | 'keyof' | 'infer' | 'satisfies' | 'override'
    ;
TYPE: 'number' | 'string' | 'boolean' | 'any' | 'unknown' | 'never' | 'object' | 'symbol' | 'bigint';
STRING: STRINGS;
TEMPLATE_START: '`' -> type(STRING), pushMode(TEMPLATE);
PUNCTUATION: [(){}[\];,.];
OPERATOR: OPERATORS;
NUMBER: NUMBERS;
IDENTIFIER: IDENTIFIERS;
WS: [ \t\r\n\f]+ -> skip;
LINE_COMMENT: LINE_COMMENTS;
BLOCK_COMMENT: BLOCK_COMMENTS;
OTHER: .;

mode TEMPLATE;
SUBSTITUTION_START: '${' -> pushMode(SUBSTITUTION);
TEMPLATE_END: '`' -> type(STRING), popMode;
TEMPLATE_TEXT: (~[`\\$] | '\\' . | '$' {_input.LA(1) != '{'}?)+ -> type(STRING);

mode SUBSTITUTION;
SUBSTITUTION_END: '}' -> popMode;
SUB_BRACE: '{' -> type(SUB_PUNCTUATION), pushMode(SUBSTITUTION);
SUB_KEYWORD: KEYWORDS;
SUB_LITERAL: LITERALS;
SUB_STRING: STRINGS;
SUB_TEMPLATE_START: '`' -> type(SUB_STRING), pushMode(TEMPLATE);
SUB_PUNCTUATION: [()[\];,.];
SUB_OPERATOR: OPERATORS;
SUB_NUMBER: NUMBERS;
SUB_IDENTIFIER: IDENTIFIERS;
SUB_WS: [ \t\r\n\f]+ -> skip;
SUB_LINE_COMMENT: LINE_COMMENTS;
SUB_BLOCK_COMMENT: BLOCK_COMMENTS;
SUB_OTHER: . -> type(OTHER);

fragment KEYWORDS
    : 'break' | 'case' | 'catch' | 'class' | 'const' | 'continue' | 'debugger' | 'default' | 'delete' | 'do'
    | 'else' | 'export' | 'extends' | 'finally' | 'for' | 'function' | 'if' | 'import' | 'in' | 'instanceof'
    | 'new' | 'return' | 'switch' | 'throw' | 'try' | 'typeof' | 'var' | 'void' | 'while' | 'with' | 'yield'
    | 'let' | 'static' | 'async' | 'await' | 'of' | 'from' | 'as'
    ;
fragment LITERALS: 'true' | 'false' | 'null' | 'undefined' | 'this' | 'super' | 'NaN' | 'Infinity';
fragment STRINGS: '"' (~["\\\r\n] | '\\' .)* '"' | '\'' (~['\\\r\n] | '\\' .)* '\'';
fragment OPERATORS: [=><!~?:+\-*/&|^%@];
fragment NUMBERS
    : ('0' [xX] [0-9a-fA-F_]+ | '0' [bB] [01_]+ | '0' [oO] [0-7_]+ | [0-9] [0-9_]*) 'n'?
    | ([0-9] [0-9_]* ('.' [0-9_]*)? | '.' [0-9] [0-9_]*) ([eE] [+-]? [0-9_]+)?
    ;
fragment IDENTIFIERS: [\p{L}_$] [\p{L}\p{N}_$]*;
fragment LINE_COMMENTS: '//' ~[\r\n]*;
fragment BLOCK_COMMENTS: '/*' .*? '*/';
