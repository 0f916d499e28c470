package bravarix;

/** The kinds of token a language's tokens are coloured as. */
public enum TokenKind {
    KEYWORD, TYPE, STRING, NUMBER, COMMENT, OPERATOR, PUNCTUATION, DELIMITER, ANNOTATION, PREPROCESSOR, TAG, KEY, VALUE
}
