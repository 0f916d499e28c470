package bravarix;

import java.util.Locale;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A language for syntax colouring: its ANTLR lexer and the kind of each of the lexer's token types. */
abstract class LanguageBase {
    private final String displayName;

    protected LanguageBase(final String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the language of a file by the extension of its name or path, or {@code null} if there is none.
     */
    @Nullable
    public static LanguageBase forFileName(@NotNull final String fileName) {
        final String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        final int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return switch (name.substring(dot + 1).toLowerCase(Locale.ROOT)) {
            case "java" -> new JavaSyntax();
            case "js", "mjs", "cjs", "jsx", "ts", "mts", "cts", "tsx" -> new JavaScriptSyntax();
            case "json" -> new JsonSyntax();
            case "kt", "kts" -> new KotlinSyntax();
            case "mumps", "mac" -> new MumpsSyntax();
            case "nim", "nims", "nimble" -> new NimSyntax();
            case "m", "mm" -> new ObjectiveCSyntax();
            case "pas", "pp", "dpr", "lpr" -> new PascalSyntax();
            case "pl", "pm", "t" -> new PerlSyntax();
            case "php", "phtml" -> new PhpSyntax();
            case "properties" -> new PropertiesSyntax();
            case "py", "pyw", "pyi" -> new PythonSyntax();
            case "rb", "rake", "gemspec" -> new RubySyntax();
            case "rs" -> new RustSyntax();
            case "scala", "sc", "sbt" -> new ScalaSyntax();
            case "sh", "bash", "zsh", "ksh" -> new ShellScriptSyntax();
            case "sql" -> new SqlSyntax();
            case "swift" -> new SwiftSyntax();
            case "v", "vsh" -> new VSyntax();
            case "vhd", "vhdl" -> new Vhdl93Syntax();
            case "xml", "xsd", "xsl", "xslt", "svg" -> new XmlSyntax();
            case "yml", "yaml" -> new YamlSyntax();
            default -> null;
        };
    }

    @NotNull
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Lexes the text and emits each token whose type the language maps to a kind.
     */
    public void tokenize(@NotNull final String text, @NotNull final TokenSink outlet) {
        final Lexer lexer = createLexer(CharStreams.fromString(text));
        lexer.removeErrorListeners();
        for (Token token = lexer.nextToken(); token.getType() != Token.EOF; token = lexer.nextToken()) {
            mapToken(token, outlet);
        }
    }

    protected abstract Lexer createLexer(CharStream chars);

    protected abstract void mapToken(Token token, TokenSink outlet);
}
