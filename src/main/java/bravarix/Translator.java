/*
 * Translates UI texts through a mapping store chosen once by initialize, which must run first;
 * until it sets a locale every call returns its text unchanged. Bundled resources serve zh_CN and
 * ja_JP, while development mode copies an editable dev mapping into a generated file and reloads
 * it whenever that file changes. Each call splits accelerators, ellipses and mnemonics off the
 * text and builds a key from the shell's window key, the kind abbreviation, an optional key name
 * and the quoted text. In generating mode lookups also compare with the master mapping, collect
 * unknown and mismatched texts in shared static maps, and trigger a debounced save of them.
 */
package bravarix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Translator
{
    /**
     * Value of the i18n setting, read once at class load; initialize reads the same setting again
     * itself through Settings.getString.
     */
    public static final String i18nProperty = Settings.get( "i18n" );

    /** Shell data: the window's part of the translation keys, e.g. {@code wnd"main"}. */
    public static final String WINDOW_KEY = "smartgit.wndKey";
    /** Shell data: the List of the UiKinds that occur once in the window (keyed without their text). */
    public static final String UNIQUE_ITEMS_KEY = "smartgit.wndUniqueItems";
    /** Shell data: set if the window's texts are not translated. */
    public static final String IGNORE_KEY = "smartgit.wndIgnore";

    /**
     * When dual-language mode is on, withDualLanguage shows the English text, cut by
     * Encoder.truncate to dualLanguageEnglishMax, then the separator, then the translation.
     */
    private static final boolean dualLanguage            = Settings.getBoolean( "i18n.dualLanguage", false );
    private static final String  dualLanguageSeparator   = Settings.getString( "i18n.dualLanguage.separator", "|" );
    private static final int     dualLanguageEnglishMax  = Settings.getInt( "i18n.dualLanguage.englishMax", 10, Integer.MAX_VALUE, Integer.MAX_VALUE );

    /**
     * Debug switches for the generating path: collectUnknownOnly returns the English text instead
     * of the translation, and the two mark flags prefix markerUntranslated or markerTranslatable
     * as decided in resolveTranslation.
     */
    private static final boolean collectUnknownOnly = Settings.getBoolean( "debug.i18n.collectUnknownOnly", false );
    private static final boolean markUntranslated   = Settings.getBoolean( "debug.i18n.markUntranslated", false );
    private static final boolean markTranslatable   = Settings.getBoolean( "debug.i18n.markTranslatable", false );

    /**
     * Development directories: the first receives the editable, generated and output mapping
     * files, the second supplies the master mapping instead of the bundled resource.
     */
    private static final String  developmentDir  = Settings.getString( "debug.i18n.development", null );
    private static final String  masterDir       = Settings.getString( "debug.i18n.master", null );

    private static final String  markerUntranslated = Settings.getString( "debug.i18n.markerUntranslated", "■ " );
    private static final String  markerTranslatable = Settings.getString( "debug.i18n.markerTranslatable", "·" );

    /**
     * Any of these settings routes resolveTranslation to its generating path, which reloads the
     * dev mapping and records unknown and mismatched texts where development files exist.
     */
    private static final boolean generatingMappings = collectUnknownOnly || developmentDir != null || masterDir != null;

    /**
     * Master key to resolved pattern, filled once in initialize and merged into the mapping output
     * file, where it overrides unknown entries with the same key.
     */
    private static final Map masterMappings = new HashMap();
    /**
     * Escaped source key to escaped English text for texts the master mapping does not know;
     * shared with the save task and guarded by its own monitor.
     */
    private static final Map unknownMappings = new HashMap();
    /**
     * Window key to the KindMap that remembers the first text seen for each unique kind in that
     * window.
     */
    private static final Map keyedMappings = new HashMap();
    /**
     * Escaped source key to master text, for texts whose shown English differs from the master's;
     * guarded by its own monitor like unknownMappings.
     */
    private static final Map mismatchMappings = new HashMap();

    /**
     * defaultLocale is the JVM default captured by initialize; activeLocale stays null until a
     * mapping stream opens, and while it is null every translate call returns its text unchanged.
     */
    private static Locale defaultLocale;
    private static Locale activeLocale;
    private static Locale developmentLocale;

    /**
     * mappingFile is the generated copy that activeMapping is loaded from, devMappingFile the
     * editable one; both stay null outside development mode, which makes reloadDevMapping do
     * nothing.
     */
    @Nullable private static Path mappingFile, devMappingFile;
    /**
     * Size and timestamp of devMappingFile at its last reload; initialize does not set them, so
     * the first reload check compares against 0.
     */
    private static long devFileSize, devFileModified;

    /**
     * These output files are set only in development mode; saveMappings returns at once while any
     * of them is null.
     */
    @Nullable private static Path mappingOutput;
    @Nullable private static Path unknownFile;
    @Nullable private static Path mismatchFile;

    /**
     * Build written into the header of an empty unknown file.
     */
    private static int buildNumber;

    /**
     * Both start empty, so lookups before or without initialize find no match and keep the English
     * text.
     */
    private static MappingStore activeMapping = MappingStore.empty();
    private static MappingStore masterMapping = MappingStore.empty();

    /**
     * Created by the first saveMappings call and reused afterwards.
     */
    private static Debouncer saveTask;

    private static Class resourceClass;

    /**
     * Turns a setting value into a locale: null or "true" picks the default locale only if it is a
     * CJK one, "false" gives null, and anything else is a language tag with underscores read as
     * hyphens, e.g. "ja_JP" becomes "ja-JP", i.e. Locale.JAPAN. Before initialize sets
     * defaultLocale, null and "true" yield null.
     */
    @Nullable
    public static Locale parseLocale( @Nullable String value )
    {
        if ( value == null || "true".equals( value ) )
        {
            return isCjkLocale( defaultLocale ) ? defaultLocale : null;
        }
        else if ( "false".equals( value ) )
        {
            return null;
        }
        else
        {
            return Locale.forLanguageTag( value.replace( "_", "-" ) );
        }
    }

    /**
     * Picks the locale, opens its mapping and, in development mode, prepares the dev, generated
     * and output files and drops stale unknown and mismatch entries. Every early return before the
     * stream opens leaves activeLocale null, so translation stays off.
     */
    public static void initialize( @NotNull Class resourceClass, @NotNull String tool, int build, @NotNull Logger logger ) throws IOException
    {
        Translator.resourceClass = resourceClass;

        // Captured before parseLocale runs, because its "true" case tests this value.
        defaultLocale = Locale.getDefault();

        Translator.buildNumber = build;

        final Locale locale = parseLocale( Settings.getString( "i18n", null ) );
        if ( locale == null )
        {
            logger.info( "Internationalization turned off." );
            return;
        }

        final Path development = developmentDir != null ? Paths.get( developmentDir ) : null;
        final Path master = masterDir != null ? Paths.get( masterDir ) : null;

        InputStream input;
        // Locales other than zh_CN and ja_JP have no bundled mapping, so they are served only from
        // the development directory, and only when both debug directories are set.
        if ( !isCjkLocale( locale ) )
        {
            if ( development == null || master == null )
            {
                logger.warn( "Internationalization property 'i18n' only works in combination with 'debug.i18n.development' and 'debug.i18n.master'" );
                return;
            }

            developmentLocale = locale;

            final Path devMapping = development.resolve( mappingFileName( locale ) );
            // A missing file is created empty when its directory exists, so a new language can
            // start with no translations.
            if ( !Files.isRegularFile( devMapping ) )
            {
                final Path directory = devMapping.getParent();
                if ( !Files.isDirectory( directory ) )
                {
                    logger.warn( "Directory '" + directory + "' does not exist" );
                    return;
                }

                logger.info( "Creating empty mapping file '" + devMapping + "'" );
                Files.createFile( devMapping );
            }

            try
            {
                input = Files.newInputStream( devMapping );
            }
            catch ( IOException e )
            {
                logger.warn( "Could not open '" + devMapping + "'" );
                return;
            }
        }
        else
        {
            // Bundled resource, e.g. /i18n/mapping.ja_JP for Locale.JAPAN; null when absent.
            input = openMappingStream( locale );
        }

        if ( input == null )
        {
            logger.error( "Missing mapping file '" + locale + "'" );
            return;
        }

        activeLocale = locale;
        logger.info( "Internationalization set to '" + locale.toLanguageTag() + "'" );

        final String name = localeSuffix( activeLocale );
        final String fileName = mappingFileName( activeLocale );

        // The try closes the stream on every path, including after the copy below.
        try ( final InputStream str = input )
        {
            // Without a development directory, which only a CJK locale reaches, both mappings come
            // from resources and the output paths stay null, so nothing is ever saved.
            if ( development == null )
            {
                activeMapping = MappingStore.load( str );

                try ( final InputStream masterInput = resourceClass.getResourceAsStream( "/i18n/mapping" ) )
                {
                    masterMapping = MappingStore.load( Assertions.notNull( masterInput ));
                }
                return;
            }
            else
            {
                Files.createDirectories( development );

                mappingFile = FileLocations.resolve( development, fileName );
                devMappingFile = development.resolve( "mapping_dev." + name );

                // The editable copy is seeded from the stream only when it does not exist yet, so
                // later edits to it survive restarts; the generated file is rewritten from it on
                // each start with a warning header.
                if ( !Files.exists( devMappingFile ) )
                {
                    try ( final OutputStream devStr = Files.newOutputStream( devMappingFile ) )
                    {
                        FileOps.copy( str, devStr );
                    }
                }

                final MappingStore devMapping = MappingStore.load( devMappingFile );
                MappingStore.write( mappingFile, devMapping, "DON'T EDIT, this file will be rewritten!\n" );
            }
        }

        activeMapping = MappingStore.load( mappingFile );

        // Dots in the tool name become underscores, e.g. tool "a.b" gives mapping.a_b, unknown.a_b
        // and mismatch.a_b.
        String toolSuffix = tool.replace( ".", "_" );
        mappingOutput = development.resolve( "mapping." + toolSuffix );
        unknownFile = development.resolve( "unknown." + toolSuffix );
        mismatchFile = development.resolve( "mismatch." + toolSuffix );

        FileLocations.touch( mappingOutput );
        FileLocations.touch( unknownFile );
        FileLocations.touch( mismatchFile );

        // An explicitly configured master path takes precedence over the bundled master resource.
        try ( final InputStream masterInput = master != null ? Files.newInputStream( master ) : resourceClass.getResourceAsStream( "/i18n/mapping" ) )
        {
            if ( masterInput == null )
            {
                throw new IOException( "Missing master mapping file." );
            }

            masterMapping = MappingStore.load( masterInput );

            // Validation is skipped in test runs.
            if ( !Config2.isTestRun() )
            {
                MappingStore.validate( masterMapping );
            }

            // Stores each master key's resolved pattern for the mapping output, visiting keys in
            // sorted order.
            for ( String wordKey : MappingStore.sortedKeys( masterMapping.keys() ) )
            {
                final PatternEscaper escaper = masterMapping.escaperFor( wordKey );
                final Template resolvedTemplate = masterMapping.templateFor( escaper );
                masterMappings.put( wordKey, resolvedTemplate.getPattern() );
            }

            boolean needsSaving = false;

            MappingStore.readInto( unknownFile, unknownMappings );

            // Iterates a copy of the keys so entries can be removed: unknown texts that the master
            // now covers are dropped, and below, mismatches the master no longer matches are
            // dropped; either change schedules a save.
            for ( String key : new HashSet<String>( unknownMappings.keySet() ) )
            {
                final GlobPattern mapped = masterMapping.match( key, null, null );
                if ( mapped != null )
                {
                    unknownMappings.remove( key );
                    needsSaving = true;
                }
            }

            MappingStore.readInto( mismatchFile, mismatchMappings );
            for ( String key : new HashSet<String>( mismatchMappings.keySet() ) )
            {
                final GlobPattern mapped = masterMapping.match( key, null, null );
                if ( mapped == null )
                {
                    mismatchMappings.remove( key );
                    needsSaving = true;
                }
            }

            if ( needsSaving )
            {
                saveMappings();
            }
        }
    }

    /**
     * Translates a widget text as a label keyed by the hint plus the text itself.
     */
    @NotNull
    public static String translateWidget( @NotNull String text, @NotNull Composite widget, @NotNull String hint )
    {
       return translateReversed( text, UiKind.label, widget, hint );
    }

    /**
     * Null-tolerant form without a key name, so the key comes from window, kind and text.
     */
    @Nullable
    public static String translateFor( @Nullable String text, @NotNull UiKind kind, @Nullable Composite origin )
    {
        if ( text == null )
        {
            return null;
        }

        return lookupTranslation( null, text, null, false, kind, origin );
    }

    /**
     * With keyed false the text is left out of a named key, so a changed English text still finds
     * the same entry.
     */
    @Nullable
    public static String translateKeyed( @Nullable String keyName, @Nullable String text, @NotNull UiKind kind, @Nullable Composite origin  )
    {
        return translateKeyedFlag( keyName, text, false, kind, origin );
    }

    /**
     * keyed adds the quoted text after the key name.
     */
    @Nullable
    public static String translateKeyedFlag( @Nullable String keyName, @Nullable String text, boolean keyed, @NotNull UiKind kind, @Nullable Composite origin )
    {
        if ( text == null )
        {
            return null;
        }

        return lookupTranslation( keyName, text, null, keyed, kind, origin );
    }

    /**
     * Same lookup as translateFor, for a text that is never null.
     */
    @NotNull
    public static String translateText( @NotNull String text, @NotNull UiKind kind, @Nullable Composite origin )
    {
        return lookupTranslation( null, text, null, false, kind, origin );
    }

    /**
     * Uses the hint as key name and keeps the text in the key.
     */
    @NotNull
    public static String translateReversed( @NotNull String text, @NotNull UiKind kind, @NotNull Composite origin, @NotNull String hint )
    {
        return lookupTranslation( hint, text, null, true, kind, origin );
    }

    /**
     * Gathers window data from the nearest enclosing Shell: its window key (used only if a
     * String), its list of unique kinds, and whether it carries the ignore marker; without an
     * origin or shell none of these apply and the text counts as translatable.
     */
    @NotNull
    public static String lookupTranslation( @Nullable String keyName, @NotNull String text, @Nullable String equivalence, boolean keyed, @NotNull UiKind kind, @Nullable Composite origin )
    {
        // Also checked here so that texts accepted by Encoder.isPlain skip the shell walk.
        if ( activeLocale == null || Encoder.isPlain( text ) )
        {
            return text;
        }

        final Shell shell = origin != null ? findShell( origin ) : null;
        final Object effectiveKeyRaw = shell != null ? shell.getData( WINDOW_KEY ) : null;
        final String effectiveKey = effectiveKeyRaw instanceof String ? ( String ) effectiveKeyRaw : null;
        final List uniqueItems = shell != null ? ( List) shell.getData( UNIQUE_ITEMS_KEY ) : null;
        // a shell marked with the ignore key is not translatable
        final boolean translatable = shell == null || shell.getData( IGNORE_KEY ) == null;

        return resolveTranslation( keyName, text, equivalence, keyed, kind, effectiveKey, uniqueItems, translatable );
    }

    /**
     * The normal path looks the key up in the active mapping with the master's template and falls
     * back to the English text. The generating path also matches the master, records mismatches
     * and unknown texts, and adds debug markers. Both append the split-off decorations again at
     * the end.
     */
    @NotNull
    public static String resolveTranslation( @Nullable String keyName, @NotNull String text, @Nullable String equivalence, boolean keyed, @NotNull UiKind kind, @Nullable String effectiveKey, @Nullable List uniqueItems, boolean translatable )
    {
        if ( activeLocale == null || Encoder.isPlain( text ) )
        {
            return text;
        }

        final StringBuilder decorations = new StringBuilder();
        // For a menu item "&Open\tCtrl+O", the tab part goes into decorations and the ampersand is
        // removed, leaving "Open" as plain.
        String plain = stripMnemonics( kind, extractAccelerator( kind, text, decorations ) );

        // First key is built with full set, so a unique kind in its window leaves the text out;
        // ignore follows the window's ignore marker.
        TranslationKey translationKey = buildKey( keyName, plain, kind, effectiveKey, uniqueItems, true, keyed, !translatable, true );

        if ( !generatingMappings )
        {
            final String unescaped = translationKey.key;
            final Template template = masterMapping.templateOf( unescaped );
            // The template comes from the master mapping even though the match runs against the
            // active one.
            final GlobPattern match = activeMapping.match( unescaped, template, plain );
            final String replacement = match != null ? match.text : plain;
            return withDualLanguage( replacement, plain, decorations );
        }
        else
        {
            GlobPattern match;
            String source = plain;

            TranslationKey sourceKey = translationKey;

            // An equivalence text is a pattern the shown text must match; its escaped form becomes
            // the source under which unknown and mismatch entries are stored, so different texts
            // matching one pattern share an entry.
            if ( equivalence != null )
            {
                source = stripMnemonics( kind, extractAccelerator( kind, equivalence, decorations ) );

                try
                {
                    Assertions.check( PatternEscaper.compile( source ).matches( plain ));
                }
                catch ( IOException ioe )
                {
                    throw new BaseException( ioe );
                }

                sourceKey = buildKey( keyName, source, kind, effectiveKey, uniqueItems, true, keyed, false, false );
            }

            // Picks up edits to the dev mapping before the lookup.
            reloadDevMapping();

            TranslationKey foundKey = translationKey;
            boolean saveMappings = false;

            Template template = masterMapping.templateOf( foundKey.key );
            match = masterMapping.match( foundKey.key, template, plain );
            // If the first key left the text out, retry with the text quoted in the key (full
            // false), and keep that key and its template when the master knows it.
            if ( match == null )
            {
                TranslationKey keyWithText = buildKey( keyName, plain, kind, effectiveKey, uniqueItems, false, keyed, !translatable, true );
                final Template template2 = masterMapping.templateOf( keyWithText.key );
                match = masterMapping.match( keyWithText.key, template2, plain );
                if ( match != null )
                {
                    template = template2;
                    foundKey = keyWithText;
                }
            }

            synchronized ( mismatchMappings )
            {
                // The master knows the key but with different English: remember the master text,
                // saving only when it changed; otherwise drop any stale mismatch.
                if ( match != null && !match.text.equals( plain ) )
                {
                    final String masterText = match.text;
                    final String prev = ( String ) mismatchMappings.put( sourceKey.source, Cursor.escape( masterText, false, true ) );
                    saveMappings = !Objects.equals( masterText, prev );
                }
                else if ( mismatchMappings.remove( sourceKey.source ) != null )
                {
                    saveMappings = true;
                }
            }

            synchronized ( unknownMappings )
            {
                // Unknown to the master and translatable: record the source text, saving only for
                // a new entry; otherwise drop a stale one.
                if ( translatable && match == null )
                {
                    final String prev = ( String ) unknownMappings.put( sourceKey.source, Cursor.escape( source, false, false ) );
                    saveMappings |= prev == null;
                }
                else if ( unknownMappings.remove( sourceKey.source ) != null )
                {
                    saveMappings = true;
                }
            }

            // Looked up with whichever key matched the master, so a successful retry key also
            // drives the translation.
            final GlobPattern activeMatch = activeMapping.match( foundKey.key, template, plain );

            String result;
            if ( activeMatch != null )
            {
                result = activeMatch.text;
            }
            else
            {
                result = plain;
            }

            if ( saveMappings )
            {
                saveMappings();
            }

            // A text counts as untranslated when marking is on, the window is translatable, the
            // master knows it, and the active mapping either has no entry or repeats the master
            // text without being a fallback.
            final boolean untranslated = markUntranslated && translatable && match != null && ( activeMatch == null || ( Objects.equals( match.text, activeMatch.text ) && !activeMatch.fallback ) );

            // Collect mode shows the English text, possibly marked, with its decorations and
            // without dual language.
            if ( collectUnknownOnly )
            {
                if ( untranslated )
                {
                    plain = markerUntranslated + plain;
                }
                else if ( markTranslatable && translatable )
                {
                    plain = markerTranslatable + plain;
                }
                return plain + decorations.toString();
            }

            if ( untranslated )
            {
                result = markerUntranslated + result;
            }
            else if ( markTranslatable && translatable && match == null )
            {
                result = markerTranslatable + result;
            }

            return withDualLanguage( result, plain, decorations );
        }
    }

    /**
     * Only simplified Chinese (zh_CN) and Japan (ja_JP) count; zh_TW, for example, gives false.
     */
    public static boolean isCjkLocale( @Nullable Locale locale )
    {
        if ( locale == null )
        {
            return false;
        }

        return Locale.SIMPLIFIED_CHINESE.equals( locale ) || Locale.JAPAN.equals( locale );
    }

    @Nullable
    private static InputStream openMappingStream( @NotNull Locale mappedLocale )
    {
        return resourceClass.getResourceAsStream( "/i18n/" + mappingFileName( mappedLocale ) );
    }

    @NotNull
    private static String mappingFileName( @NotNull Locale mappedLocale )
    {
        return "mapping." + localeSuffix( mappedLocale );
    }

    /**
     * Language and country joined by an underscore, e.g. ja_JP; a locale without a country gives a
     * trailing underscore, as in "fr_".
     */
    @NotNull
    private static String localeSuffix( @NotNull Locale mappedLocale )
    {
        return mappedLocale.getLanguage() + "_" + mappedLocale.getCountry();
    }

    /**
     * With dual language on and a translation differing from the English, e.g. English "Open",
     * translation "Ouvrir" and separator "|", the result is "Open|Ouvrir" followed by the
     * decorations; otherwise the primary text plus decorations.
     */
    @NotNull
    private static String withDualLanguage( @NotNull String primary, @NotNull String english, @NotNull StringBuilder decorations )
    {
        String next = decorations.toString();
        if ( dualLanguage && !english.equals( primary ) )
        {
            String truncated = Encoder.truncate( english, 0, dualLanguageEnglishMax );
            return truncated + dualLanguageSeparator + primary + next;
        }

        return ( primary ) + next;
    }

    /**
     * Moves untranslated tails into decorations and returns the rest: for menus the part from the
     * first tab plus a trailing Translator2.ellipsis, inserted in front so the original order is
     * kept; for buttons a trailing ellipsis; for toolbar tips the part from the first run of three
     * spaces.
     */
    private static String extractAccelerator( @NotNull UiKind kind, @NotNull String text, @NotNull StringBuilder decorations )
    {
        if ( kind == UiKind.menu || kind == UiKind.menuItem )
        {
            int tabIndex = text.indexOf( "\t" );
            // A tab at index 0 is not split off, so this split never leaves an empty text.
            if ( tabIndex > 0 )
            {
                decorations.append( text.substring( tabIndex ) );
                text = text.substring( 0, tabIndex );
            }
            if ( text.endsWith( Translator2.ellipsis ) )
            {
                int length = Translator2.ellipsis.length();
                decorations.insert( 0, text.substring( text.length() - length ) );
                text = text.substring( 0, text.length() - length );
            }
        }

        if ( kind == UiKind.button && text.endsWith( Translator2.ellipsis ) )
        {
            int length = Translator2.ellipsis.length();
            decorations.append( text.substring( text.length() - length ) );
            text = text.substring( 0, text.length() - length );
        }
        if ( kind == UiKind.toolBarTip )
        {
            int tabIndex = text.indexOf( "   " );
            if ( tabIndex > 0 )
            {
                decorations.append( text.substring( tabIndex ) );
                text = text.substring( 0, tabIndex );
            }
        }

        return text;
    }

    /**
     * For menus and menu items every ampersand is removed, e.g. "&Open" becomes "Open"; other
     * kinds keep the text.
     */
    private static String stripMnemonics( UiKind kind, String text )
    {
        if ( kind == UiKind.menu || kind == UiKind.menuItem )
        {
            int ampIndex = text.indexOf( "&" );
            while ( ampIndex >= 0 )
            {
                text = text.substring( 0, ampIndex ) + text.substring( ampIndex + 1 );
                ampIndex = text.indexOf( "&" );
            }
        }
        return text;
    }

    /**
     * Builds the lookup key and, in parallel, its escaped source form: an optional window part and
     * a dot, the kind abbreviation, then the normalized key name (plus quoted text if keyed), or
     * nothing for a unique kind in its window, or the quoted text. E.g. window wnd"main" and label
     * "Open" give wnd"main".lbl"Open".
     */
    @NotNull
    private static TranslationKey buildKey( @Nullable String keyName, @NotNull String text, @NotNull UiKind kind, @Nullable String effectiveKey, @Nullable List uniqueItems, boolean full, boolean keyed, boolean ignore, boolean literal )
    {
        StringBuilder key = new StringBuilder();
        StringBuilder source = new StringBuilder();

        String windowKey = null;
        String windowSource = null;
        if ( effectiveKey != null )
        {
            // A window key ending in a quote has its quoted part escaped only in the source; any
            // other window key must already equal its own escaped pattern.
            if ( effectiveKey.endsWith( "\"" ) )
            {
                final int quoteIndex = effectiveKey.indexOf( "\"" );
                final String script = effectiveKey.substring( quoteIndex + 1, effectiveKey.length() - 1 );
                windowKey = effectiveKey.substring( 0, quoteIndex ) + "\"" + script + "\"";
                windowSource = effectiveKey.substring( 0, quoteIndex ) + "\"" + Cursor.escape( script, true, true ) + "\"";
            }
            else
            {
                Assertions.check( PatternEscaper.escape( effectiveKey ).pattern().equals( effectiveKey ));
                windowKey = effectiveKey;
                windowSource = effectiveKey;
            }
        }
        if ( windowKey != null )
        {
            appendPair( windowKey, windowSource, key, source );
            appendPair( ".", ".", key, source );
        }

        final String abbreviation = kind.getAbbreviation();

        appendPair( abbreviation, abbreviation, key, source );

        if ( keyName != null )
        {
            appendPair( Encoder.normalize( keyName ), Encoder.normalize( keyName ), key, source );
            if ( keyed )
            {
                appendQuoted( text, key, source, literal );
            }
        }
        else if ( full && windowKey != null && uniqueItems != null && uniqueItems.contains( kind ) )
        {
            // Unique kind in a window: the text stays out of the key, and the first text seen for
            // this window and kind is remembered; a different later text is an error unless the
            // master already maps the key to it or the window is ignored, and non-strict test runs
            // only log it.
            KindMap kindMap = ( KindMap ) keyedMappings.computeIfAbsent( effectiveKey, ( ln ) -> new KindMap() );
            String knownUnique = ( String ) kindMap.entries.computeIfAbsent( kind, ( k ) -> text );

            if ( !text.equals( knownUnique ) )
            {
                final String unescaped = key.toString();
                final Template template = masterMapping.templateOf( unescaped );
                GlobPattern known = masterMapping.match( unescaped, template, text );
                if ( known == null && !ignore )
                {
                    if ( !Config2.isTestRun() || Config2.strict )
                    {
                        throw new DuplicateKeyException( "non-unique-key: " + key.toString(), key.toString() + "\n\n" + text + "\n\n" + knownUnique );
                    }
                    else
                    {
                        logger().error( "Parent with two elements for which there should be only a single, unique one: " + key.toString() );
                    }
                }
            }
        }
        else
        {
            // Default case: the text is quoted into the key.
            appendQuoted( text, key, source, literal );
        }

        return new TranslationKey( key.toString(), source.toString() );
    }

    /**
     * The key gets the raw text in quotes, the source gets the text escaped by Cursor.escape with
     * the literal flag passed through.
     */
    private static void appendQuoted( @NotNull String text, StringBuilder key, StringBuilder source, boolean literal )
    {
        appendPair( "\"", "\"", key, source );
        appendPair( text, Cursor.escape( text, true, literal ), key, source );
        appendPair( "\"", "\"", key, source );
    }

    private static void appendPair( String keyPart, String sourcePart, StringBuilder key, StringBuilder source )
    {
        key.append( keyPart );
        source.append( sourcePart );
    }

    /**
     * Walks the parents up to the first Shell, returning null when none is found.
     */
    @Nullable
    private static Shell findShell( Composite visual )
    {
        while ( visual != null )
        {
            if ( visual instanceof Shell )
            {
                return ( Shell ) visual;
            }
            visual = visual.getParent();
        }
        return null;
    }

    /**
     * Works only in development mode; rather than writing directly, each call triggers one shared
     * Debouncer task that rewrites the unknown, mapping output and mismatch files under the same
     * monitors the lookups use.
     */
    private static void saveMappings()
    {
        if ( unknownFile == null || mappingOutput == null  || mismatchFile == null )
        {
            return;
        }

        if ( saveTask == null )
        {
            saveTask = Debouncer.debounce( 1000L, () ->
            {
                synchronized ( unknownMappings )
                {
                    int buildNo = Translator.buildNumber;
                    // A non-empty unknown file keeps the build from the first parsable "BUILD: n"
                    // among its leading '#' lines, e.g. "# BUILD: 42" gives 42; without one, or if
                    // unreadable, it gets 0, and only an empty file gets the current build.
                    if ( FileLocations.size( unknownFile ) > 0 )
                    {
                        buildNo = 0;

                        try
                        {
                            try ( final BufferedReader reader = Files.newBufferedReader( unknownFile ) )
                            {
                                String line = reader.readLine();
                                while ( line != null && line.startsWith( "#" ) )
                                {
                                    line = line.substring( 1 ).trim();
                                    if ( line.startsWith( "BUILD: " ) )
                                    {
                                        try
                                        {
                                            buildNo = Integer.parseInt( line.substring( "BUILD: ".length() ).trim() );
                                            break;
                                        }
                                        catch ( NumberFormatException e )
                                        {
                                            // not a number, keep looking
                                        }
                                    }
                                    line = reader.readLine();
                                }
                            }
                        }
                        catch ( IOException e )
                        {
                            // keep build 0
                        }
                    }

                    try
                    {
                        MappingStore.write( unknownFile, unknownMappings, "DON'T EDIT, this file will be rewritten!\n\nBUILD: " + buildNo + "\n", null );
                    }
                    catch ( IOException e )
                    {
                        logger().error( e.getMessage(), e );
                    }

                    try
                    {
                        // Master entries are added last so they override unknown ones with the
                        // same key.
                        final Map all = new HashMap( unknownMappings );
                        all.putAll( masterMappings );
                        MappingStore.write( mappingOutput, all, "DON'T EDIT, this file will be rewritten!\n", null );
                    }
                    catch ( IOException e )
                    {
                        logger().error( e.getMessage(), e );
                    }
                }
                synchronized ( mismatchMappings )
                {
                    try
                    {
                        MappingStore.write( mismatchFile, mismatchMappings, "DON'T EDIT, this file will be rewritten!\n", null );
                    }
                    catch ( IOException e )
                    {
                        logger().error( e.getMessage(), e );
                    }
                }
            } );
        }
        saveTask.trigger();
    }

    /**
     * When the dev file's size or timestamp has changed, regenerates mappingFile from it and
     * reloads activeMapping. The stamps are updated first, so a file that fails to load is not
     * retried until it changes again; meanwhile activeMapping stays empty and texts show in
     * English.
     */
    private static void reloadDevMapping()
    {
        if ( mappingFile == null )
        {
            return;
        }

        if (devMappingFile == null)
        {
            return;
        }

        if ( FileLocations.size( devMappingFile ) != devFileSize || FileLocations.lastModified( devMappingFile ) != devFileModified )
        {
            try
            {
                devFileModified = FileLocations.lastModified( devMappingFile );
                devFileSize = FileLocations.size( devMappingFile );
                final MappingStore devMapping = MappingStore.load( devMappingFile );
                MappingStore.write( mappingFile, devMapping, "DON'T EDIT, this file will be rewritten!\n" );
                activeMapping = MappingStore.load( mappingFile );
            }
            catch ( IOException e )
            {
                activeMapping = MappingStore.empty();
                logger().error( e.getMessage(), e );
            }
        }
    }

    /**
     * Looked up by name on each call.
     */
    private static Logger logger()
    {
        return LoggerFactory.getLogger( "i18n" );
    }

}
