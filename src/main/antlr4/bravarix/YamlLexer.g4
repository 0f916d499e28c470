/**
 * YAML tokens for syntax colouring (YamlSyntax maps the token types). A plain scalar followed by ": " is a mapping
 * key and is lexed as a keyword, like true, false and null.
 */
lexer grammar YamlLexer;

@members {
    private boolean isKeyEnd() {
        final int next = _input.LA(2);
        return _input.LA(1) == ':' && (next == ' ' || next == '\t' || next == '\r' || next == '\n' || next == EOF);
    }
}

KEYWORD
    : ('true' | 'True' | 'TRUE' | 'false' | 'False' | 'FALSE' | 'null' | 'Null' | 'NULL' | '~')
    | PLAIN ([ \t]+ PLAIN)* {isKeyEnd()}?
    ;
STRING: '"' (~["\\] | '\\' .)* '"' | '\'' (~'\'' | '\'\'')* '\'';
PUNCTUATION: [:,?[\]{}-] | '---' | '...';
OPERATOR: [|>] [-+0-9]* | [&*] ~[ \t\r\n,[\]{}]+ | '!' ~[ \t\r\n,[\]{}]* | '<<';
NUMBER
    : [-+]? ([0-9]+ ('.' [0-9]*)? | '.' [0-9]+) ([eE] [-+]? [0-9]+)?
    | '0x' [0-9a-fA-F]+ | '0o' [0-7]+ | [-+]? '.' ('inf' | 'Inf' | 'INF') | '.' ('nan' | 'NaN' | 'NAN')
    ;
SCALAR: PLAIN;
WS: [ \t\r\n]+ -> skip;
COMMENT: '#' ~[\r\n]*;
OTHER: .;

fragment PLAIN: ~[ \t\r\n:,[\]{}#"'|>&*!%@`] ~[ \t\r\n:,[\]{}]*;
