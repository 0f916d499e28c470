/**
 * MUMPS (M) tokens for syntax colouring (MumpsSyntax maps the token types). A name in the first column is a label;
 * a command counts as one only where a space, a colon (post-condition) or the line end follows it.
 */
lexer grammar MumpsLexer;

options { caseInsensitive = true; }

@members {
    private boolean isCommandEnd() {
        final int next = _input.LA(1);
        return next == ' ' || next == ':' || next == '\r' || next == '\n' || next == EOF;
    }
}

LABEL: {getCharPositionInLine() == 0}? [%a-z0-9] [a-z0-9]*;
KEYWORD
    : ( 'break' | 'b' | 'close' | 'c' | 'do' | 'd' | 'else' | 'e' | 'for' | 'f' | 'goto' | 'g' | 'halt' | 'h'
      | 'hang' | 'if' | 'i' | 'job' | 'j' | 'kill' | 'k' | 'lock' | 'l' | 'merge' | 'm' | 'new' | 'n' | 'open'
      | 'o' | 'quit' | 'q' | 'read' | 'r' | 'set' | 's' | 'tcommit' | 'tc' | 'trestart' | 'tre' | 'trollback'
      | 'tro' | 'tstart' | 'ts' | 'use' | 'u' | 'view' | 'v' | 'write' | 'w' | 'xecute' | 'x' | 'zwrite' | 'zw'
      ) {isCommandEnd()}?
    | '$' [a-z]+
    ;
STRING: '"' (~["\r\n] | '""')* '"';
PUNCTUATION: [(),:.^];
OPERATOR: [-+*/\\#_='<>[\]&!?@];
NUMBER: ([0-9]+ ('.' [0-9]*)? | '.' [0-9]+) ('e' [+-]? [0-9]+)?;
IDENTIFIER: [%a-z] [a-z0-9]*;
WS: [ \t\r\n]+ -> skip;
COMMENT: ';' ~[\r\n]*;
OTHER: .;
