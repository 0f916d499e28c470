/**
 * Shell script tokens for syntax colouring (ShellScriptSyntax maps the token types). Each reserved word has its own
 * token; the text of a double-quoted string and of an arithmetic expansion $(( )) is lexed in its own mode.
 */
lexer grammar ShellScriptLexer;

tokens {
    SHEBANG, COMMENT, IF, OPERATOR, SEMI, VARIABLE, SPECIAL_VARIABLE, THEN, ELSE, ELIF, FI, SINGLE_QUOTED, PAREN,
    NUMBER, WORD, WS, PARAMETER, ASSIGNMENT, DQ_VARIABLE, FOR, BRACE, ARITH_NUMBER, DOUBLE_QUOTE, WHILE,
    DQ_SPECIAL_VARIABLE, DQ_PARAMETER, UNTIL, DO, DONE, CASE, ESAC, ARITH_NAME, BRACKET, IN, FUNCTION, SELECT,
    ARITH_VARIABLE, BUILTIN, COMMAND_SUBSTITUTION, ARITH_OPEN, DQ_TEXT, ARITH_BASE_NUMBER, TIME
}

SHEBANG: '#!' ~[\r\n]*;
COMMENT: '#' ~[\r\n]*;
IF: 'if';
THEN: 'then';
ELSE: 'else';
ELIF: 'elif';
FI: 'fi';
FOR: 'for';
WHILE: 'while';
UNTIL: 'until';
DO: 'do';
DONE: 'done';
CASE: 'case';
ESAC: 'esac';
IN: 'in';
FUNCTION: 'function';
SELECT: 'select';
TIME: 'time';
BUILTIN
    : 'alias' | 'bg' | 'bind' | 'break' | 'builtin' | 'cd' | 'command' | 'continue' | 'declare' | 'echo' | 'eval'
    | 'exec' | 'exit' | 'export' | 'false' | 'getopts' | 'hash' | 'jobs' | 'kill' | 'let' | 'local' | 'printf'
    | 'pwd' | 'read' | 'readonly' | 'return' | 'set' | 'shift' | 'source' | 'test' | 'trap' | 'true' | 'type'
    | 'typeset' | 'ulimit' | 'umask' | 'unalias' | 'unset' | 'wait'
    ;
ASSIGNMENT: NAME '+'? '=';
VARIABLE: '$' NAME;
SPECIAL_VARIABLE: '$' SPECIAL;
PARAMETER: '${' ~'}'* '}';
ARITH_OPEN: '$'? '((' -> pushMode(ARITHMETIC);
COMMAND_SUBSTITUTION: '$(' | '`';
SINGLE_QUOTED: '\'' ~'\''* '\'' | '$\'' (~['\\] | '\\' .)* '\'';
DOUBLE_QUOTE: '"' -> pushMode(DOUBLE_QUOTED);
OPERATOR
    : '&&' | '||' | '|&' | '|' | '&' | '!' | '&>' | '&>>' | '=' | '==' | '!=' | '=~'
    | [0-9]* ('>' | '>>' | '<' | '<<' | '<<-' | '<<<' | '>&' | '<&' | '>|' | '<>')
    ;
SEMI: ';' | ';;' | ';&' | ';;&';
PAREN: [()];
BRACE: [{}];
BRACKET: '[[' | ']]' | '[' | ']';
NUMBER: [0-9]+;
WORD: (~[ \t\r\n;&|<>()$`'"\\{}[\]=#] | '\\' .) (~[ \t\r\n;&|<>()$`'"\\{}[\]=] | '\\' .)* | '$';
WS: ([ \t\r\n] | '\\' '\r'? '\n')+ -> skip;
OTHER: .;

mode DOUBLE_QUOTED;
DQ_END: '"' -> type(DOUBLE_QUOTE), popMode;
DQ_VARIABLE: '$' NAME;
DQ_SPECIAL_VARIABLE: '$' SPECIAL;
DQ_PARAMETER: '${' ~'}'* '}';
DQ_TEXT: (~["\\$] | '\\' .)+ | '$';

mode ARITHMETIC;
ARITH_CLOSE: '))' -> type(ARITH_OPEN), popMode;
ARITH_PAREN: [()] -> type(PAREN);
ARITH_BASE_NUMBER: '0' [xX] [0-9a-fA-F]+ | [0-9]+ '#' [0-9a-zA-Z@_]+;
ARITH_NUMBER: [0-9]+;
ARITH_NAME: NAME;
ARITH_VARIABLE: '$' (NAME | SPECIAL) | '${' ~'}'* '}';
ARITH_OPERATOR: [-+*/%<>=!&|^~?:,] -> type(OPERATOR);
ARITH_WS: [ \t\r\n]+ -> skip;
ARITH_OTHER: . -> type(OTHER);

fragment NAME: [a-zA-Z_] [a-zA-Z0-9_]*;
fragment SPECIAL: [0-9@?#$!*-];
