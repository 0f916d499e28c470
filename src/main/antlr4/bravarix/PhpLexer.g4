/**
 * PHP tokens for syntax colouring (PhpSyntax maps the token types): the HTML around the code, tags and their
 * attributes, and the code between <?php and ?>, each lexed in its own mode.
 */
lexer grammar PhpLexer;

options { caseInsensitive = true; }

tokens {
    PHP_START, HTML_COMMENT, TAG_OPEN, TAG_OPEN_SLASH, TAG_NAME, HTML_TEXT, CDATA, TAG_PHP_START, TAG_WS, TAG_CLOSE,
    ATTRIBUTE_NAME, TAG_SLASH_CLOSE, TAG_OTHER, TAG_EQUALS, ATTRIBUTE_STRING, ATTRIBUTE_VALUE, PHP_WS, PHP_END,
    VARIABLE, IDENTIFIER, LINE_COMMENT, BLOCK_COMMENT, KEYWORD, STRING, PUNCTUATION, OPERATOR, NUMBER
}

PHP_START: ('<?php' | '<?=' | '<?') -> pushMode(PHP);
HTML_COMMENT: '<!--' .*? '-->';
CDATA: '<![CDATA[' .*? ']]>';
TAG_OPEN: '<' {Character.isLetter(_input.LA(1)) || _input.LA(1) == '!'}? -> pushMode(ELEMENT);
TAG_OPEN_SLASH: '</' -> pushMode(ELEMENT);
HTML_TEXT: ~'<'+ | '<';

mode ELEMENT;
TAG_NAME: [a-z!] [a-z0-9:._-]* -> mode(TAG);
ELEMENT_OTHER: . -> type(TAG_OTHER), mode(TAG);

mode TAG;
TAG_PHP_START: ('<?php' | '<?=' | '<?') -> pushMode(PHP);
TAG_WS: [ \t\r\n]+;
TAG_CLOSE: '>' -> popMode;
TAG_SLASH_CLOSE: '/>' -> popMode;
ATTRIBUTE_NAME: [a-z_:@] [a-z0-9_:.@-]*;
TAG_EQUALS: '=' -> mode(VALUE);
TAG_OTHER: .;

mode VALUE;
VALUE_PHP_START: ('<?php' | '<?=' | '<?') -> type(TAG_PHP_START), pushMode(PHP);
VALUE_WS: [ \t\r\n]+ -> type(TAG_WS);
ATTRIBUTE_STRING: ('"' ~'"'* '"' | '\'' ~'\''* '\'') -> mode(TAG);
ATTRIBUTE_VALUE: ~[ \t\r\n"'=<>`]+ -> mode(TAG);
VALUE_CLOSE: '>' -> type(TAG_CLOSE), popMode;
VALUE_OTHER: . -> type(TAG_OTHER), mode(TAG);

mode PHP;
PHP_END: '?>' -> popMode;
PHP_WS: [ \t\r\n\f]+ -> skip;
VARIABLE: '$'+ [\p{L}_] [\p{L}\p{N}_]*;
KEYWORD
    : 'abstract' | 'and' | 'array' | 'as' | 'break' | 'callable' | 'case' | 'catch' | 'class' | 'clone' | 'const'
    | 'continue' | 'declare' | 'default' | 'do' | 'echo' | 'else' | 'elseif' | 'empty' | 'enddeclare' | 'endfor'
    | 'endforeach' | 'endif' | 'endswitch' | 'endwhile' | 'enum' | 'extends' | 'final' | 'finally' | 'fn' | 'for'
    | 'foreach' | 'function' | 'global' | 'goto' | 'if' | 'implements' | 'include' | 'include_once'
    | 'instanceof' | 'insteadof' | 'interface' | 'isset' | 'list' | 'match' | 'namespace' | 'new' | 'or'
    | 'print' | 'private' | 'protected' | 'public' | 'readonly' | 'require' | 'require_once' | 'return'
    | 'static' | 'switch' | 'throw' | 'trait' | 'try' | 'unset' | 'use' | 'var' | 'while' | 'xor' | 'yield'
    | 'true' | 'false' | 'null' | 'self' | 'parent' | 'int' | 'float' | 'bool' | 'string' | 'void' | 'mixed'
    ;
IDENTIFIER: [\p{L}_\\] [\p{L}\p{N}_\\]*;
LINE_COMMENT: ('//' | '#' {_input.LA(1) != '['}?) (~[\r\n?] | '?' {_input.LA(1) != '>'}?)*;
BLOCK_COMMENT: '/*' .*? '*/';
STRING: '"' (~["\\] | '\\' .)* '"' | '\'' (~['\\] | '\\' .)* '\'' | '`' (~[`\\] | '\\' .)* '`';
PUNCTUATION: [(){}[\];,];
OPERATOR: [=><!~?:+\-*/&|^%.@#];
NUMBER
    : '0' [xob] [0-9a-f_]+
    | ([0-9] [0-9_]* ('.' [0-9_]*)? | '.' [0-9] [0-9_]*) ('e' [+-]? [0-9]+)?
    ;
OTHER: .;
