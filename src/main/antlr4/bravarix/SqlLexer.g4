/** SQL tokens for syntax colouring (SqlSyntax maps the token types). A backslash line is a client (psql) command. */
lexer grammar SqlLexer;

options { caseInsensitive = true; }

CLIENT_COMMAND: {getCharPositionInLine() == 0}? '\\' ~[\r\n]*;
KEYWORD
    : 'select' | 'from' | 'where' | 'insert' | 'into' | 'values' | 'update' | 'set' | 'delete' | 'create'
    | 'alter' | 'drop' | 'table' | 'view' | 'index' | 'sequence' | 'schema' | 'database' | 'primary' | 'foreign'
    | 'key' | 'references' | 'constraint' | 'unique' | 'check' | 'default' | 'not' | 'null' | 'and' | 'or' | 'in'
    | 'is' | 'like' | 'between' | 'exists' | 'join' | 'inner' | 'left' | 'right' | 'outer' | 'full' | 'cross'
    | 'on' | 'using' | 'group' | 'by' | 'order' | 'having' | 'limit' | 'offset' | 'union' | 'all' | 'distinct'
    | 'as' | 'case' | 'when' | 'then' | 'else' | 'end' | 'begin' | 'commit' | 'rollback' | 'transaction'
    | 'grant' | 'revoke' | 'with' | 'returning' | 'cascade' | 'if' | 'replace' | 'trigger' | 'function'
    | 'procedure' | 'return' | 'returns' | 'declare' | 'asc' | 'desc' | 'true' | 'false' | 'int' | 'integer'
    | 'bigint' | 'smallint' | 'varchar' | 'char' | 'text' | 'boolean' | 'date' | 'time' | 'timestamp' | 'numeric'
    | 'decimal' | 'float' | 'real' | 'serial'
    ;
STRING: [en]? '\'' (~'\'' | '\'\'')* '\'';
PUNCTUATION: [(),;.];
OPERATOR: '<>' | '!=' | '<=' | '>=' | '||' | '::' | [=<>+\-*/%];
NUMBER: ([0-9]+ ('.' [0-9]*)? | '.' [0-9]+) ('e' [+-]? [0-9]+)?;
IDENTIFIER: [\p{L}_] [\p{L}\p{N}_$]* | '"' (~'"' | '""')* '"' | '`' ~'`'* '`';
WS: [ \t\r\n\f]+ -> skip;
LINE_COMMENT: '--' ~[\r\n]*;
BLOCK_COMMENT: '/*' .*? '*/';
OTHER: .;
