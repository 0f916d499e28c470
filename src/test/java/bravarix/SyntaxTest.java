/*
 * Checks the syntax tokenizers chosen by file name. For each sample, LanguageBase.forFileName
 * picks a language from the name, and its tokenize call reports each token with its kind; the test
 * collects these as text=KIND strings. Each expected token only has to appear among the collected
 * ones, so extra tokens and their order do not matter. A second test fixes which display name a
 * file name maps to, including letter case and folders, and checks that an unknown name yields
 * null.
 */
package bravarix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

class SyntaxTest {
    /** File name (which picks the language), sample, and the tokens expected as text=KIND, separated by |. */
    static Object[][] samples() {
        // Each row holds the file name, the sample and the expected tokens. The samples mix
        // strings, numbers, comments and language-specific tokens, such as Pascal's 'it''s' kept
        // as one STRING, or a.php, where both the HTML attributes and the PHP code are tokenized.
        return new Object[][] {
            {"A.java", "@Deprecated class A { int n = 42; String s = \"s\"; } // c",
                "@Deprecated=ANNOTATION|class=KEYWORD|int=TYPE|42=NUMBER|\"s\"=STRING|// c=COMMENT"},
            {"a.ts", "const s = `a${n}`; let n: number = 1.5; /* c */",
                "const=KEYWORD|`=STRING|${=DELIMITER|number=TYPE|1.5=NUMBER|/* c */=COMMENT"},
            {"a.json", "{\"k\": [1, true]}", "\"k\"=STRING|:=OPERATOR|1=NUMBER|true=KEYWORD|[=PUNCTUATION"},
            {"a.kt", "fun f(): Int = \"s\" + 42 // c", "fun=KEYWORD|Int=TYPE|\"s\"=STRING|42=NUMBER|// c=COMMENT"},
            {"a.mumps", "LBL ; c\n S X=\"s\"+42", "LBL=PREPROCESSOR|; c=COMMENT|S=KEYWORD|\"s\"=STRING|42=NUMBER"},
            {"a.nim", "proc f(): int {.inline.} = \"s\" & $42 # c",
                "proc=KEYWORD|int=TYPE|{.inline.}=ANNOTATION|\"s\"=STRING|42=NUMBER|# c=COMMENT"},
            {"a.m", "#import <A.h>\n@interface A @end int n = 42; NSString *s = @\"s\"; // c",
                "#import <A.h>=PREPROCESSOR|@interface=KEYWORD|int=TYPE|42=NUMBER|@\"s\"=STRING|// c=COMMENT"},
            {"a.pas", "begin s := 'it''s'; n := 42; end. { c }",
                "begin=KEYWORD|'it''s'=STRING|:==OPERATOR|42=NUMBER|{ c }=COMMENT"},
            {"a.pl", "#!/usr/bin/perl\nmy $s = \"s\" . 42; # c",
                "#!/usr/bin/perl=PREPROCESSOR|my=KEYWORD|\"s\"=STRING|42=NUMBER|# c=COMMENT"},
            {"a.php", "<p class=\"x\"><?php echo 'a', 42; $v = 1; /* c */ ?>",
                "p=TAG|class=KEY|\"x\"=VALUE|<?php=DELIMITER|echo=KEYWORD|'a'=STRING|42=NUMBER|$v=TAG|/* c */=COMMENT"},
            {"a.properties", "# c\nkey = value", "# c=COMMENT|key=KEY|value=VALUE"},
            {"a.py", "@dec\ndef f(): return 'a' + 42 # c",
                "@dec=PREPROCESSOR|def=KEYWORD|'a'=STRING|42=NUMBER|# c=COMMENT"},
            {"a.rb", "if x then 'a' else 42 end # c", "if=KEYWORD|'a'=STRING|42=NUMBER|# c=COMMENT"},
            {"a.rs", "#[test]\nfn f() -> u8 { \"s\"; 42 } // c",
                "#[test]=PREPROCESSOR|fn=KEYWORD|u8=TYPE|\"s\"=STRING|42=NUMBER|// c=COMMENT"},
            {"a.scala", "val s: Int = \"s\" + 42 // c", "val=KEYWORD|Int=TYPE|\"s\"=STRING|42=NUMBER|// c=COMMENT"},
            {"a.sh", "#!/bin/sh\nif [ \"$x\" = 'a' ]; then exit 42; fi # c",
                "#!/bin/sh=PREPROCESSOR|if=KEYWORD|$x=KEY|'a'=STRING|;=DELIMITER|fi=KEYWORD|42=NUMBER|# c=COMMENT"},
            {"a.sql", "SELECT 'a', 42 FROM t -- c", "SELECT=KEYWORD|'a'=STRING|42=NUMBER|-- c=COMMENT"},
            {"a.swift", "let s: String = \"s\" + 42 // c", "let=KEYWORD|String=TYPE|\"s\"=STRING|42=NUMBER|// c=COMMENT"},
            {"a.v", "fn f() int { return 'a' + 42 } // c",
                "fn=KEYWORD|int=TYPE|{=DELIMITER|'a'=STRING|42=NUMBER|// c=COMMENT"},
            {"a.vhd", "signal s : bit := '0'; -- c\nx <= 42;", "signal=KEYWORD|'0'=STRING|42=NUMBER|-- c=COMMENT"},
            {"a.xml", "<a b=\"c\">&amp;<!-- d --></a>", "a=TAG|b=KEY|\"c\"=STRING|&amp;=VALUE|<!-- d -->=COMMENT"},
            {"a.yaml", "key: 'v' # c\nn: 42\nok: true", "key=KEYWORD|'v'=STRING|# c=COMMENT|42=NUMBER|true=KEYWORD"},
        };
    }

    /**
     * Runs once for each row of samples, with the row's three values as its arguments.
     */
    @ParameterizedTest
    @MethodSource("samples")
    void tokenKinds(final String fileName, final String sample, final String expected) {
        final List<String> tokens = new ArrayList<>();
        // Each token is collected as text=KIND, so the Java keyword class becomes "class=KEYWORD",
        // the same form the expected list uses.
        LanguageBase.forFileName(fileName).tokenize(sample, (token, kind) -> tokens.add(token.getText() + "=" + kind));
        // The | is escaped because split takes a regular expression. An expected entry that itself
        // contains =, such as Pascal's ":==OPERATOR", still matches because the whole string is
        // compared.
        for (String token : expected.split("\\|")) {
            // The message is a supplier, so the collected tokens are only printed when the
            // assertion fails.
            assertTrue(tokens.contains(token), () -> fileName + ": no " + token + " in " + tokens);
        }
    }

    @Test
    void languageByFileName() {
        // The extension is matched without regard to case, and the folder in the path is ignored.
        assertEquals("Java", LanguageBase.forFileName("src/Foo.JAVA").getDisplayName());
        assertEquals("Python", LanguageBase.forFileName("x.py").getDisplayName());
        assertEquals("Yaml", LanguageBase.forFileName("a.yml").getDisplayName());
        // A dot in a folder name does not count as an extension. "conf.d/a.yaml" is Yaml, while
        // "a.d/Makefile", which has no extension of its own, gets no language.
        assertEquals("Yaml", LanguageBase.forFileName("conf.d/a.yaml").getDisplayName());
        assertNull(LanguageBase.forFileName("a.d/Makefile"));
    }
}
