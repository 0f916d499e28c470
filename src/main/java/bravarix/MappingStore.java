/*
 * Reads the mapping lines into a LinkedHashMap of raw text, then parses each key and value into
 * Template objects. Keys without groups are indexed by the text of their parsed path for direct
 * lookup; keys with groups go into a list that is scanned in file order. match finds the key's
 * pattern, matches the key to bind the groups, and expands the value template with them. The
 * static helpers read and write the raw file form, and validate checks how values use groups
 * across the parsed entries.
 */
package bravarix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A mapping file: UTF-8 lines "key=value", where key and value are patterns as read by Cursor
 * (an unescaped '=' ends the key; $n marks a group; a value starting with '=' may equal the
 * English text). Lines starting with '#' and empty lines are skipped.
 */
class MappingStore
{
    /**
     * Raw key and value text in file order; keys and the instance write use it.
     */
    private final Map<String, String> entries = new LinkedHashMap<>();
    private final Map<String, Template> keyTemplates = new HashMap<>();
    /**
     * Parsed key template to parsed value template. Lookups rely on Template's equals and
     * hashCode.
     */
    private final Map<Template, Template> valueTemplates = new HashMap<>();
    private final Map<String, Template> exactKeys = new HashMap<>();
    private final List<Template> groupKeys = new ArrayList<>();

    private MappingStore()
    {
    }

    @NotNull
    public static MappingStore empty()
    {
        return new MappingStore();
    }

    @NotNull
    public static MappingStore load( @NotNull InputStream input ) throws IOException
    {
        // Lines are collected into a map first, so a key repeated in the file keeps its last value
        // but its first position. Templates are built only afterwards, and any IOException from
        // add reaches the caller.
        final Map<String, String> entries = new LinkedHashMap<>();
        read( new BufferedReader( new InputStreamReader( input, StandardCharsets.UTF_8 ) ), entries );

        final MappingStore store = new MappingStore();
        for ( Map.Entry<String, String> entry : entries.entrySet() )
        {
            store.add( entry.getKey(), entry.getValue() );
        }
        return store;
    }

    @NotNull
    public static MappingStore load( @NotNull Path file ) throws IOException
    {
        // load(InputStream) leaves its stream open, so this overload closes it.
        try ( final InputStream input = Files.newInputStream( file ) )
        {
            return load( input );
        }
    }

    /**
     * Adds the raw lines to the caller's map, replacing values of keys already there, without
     * parsing templates or validating.
     */
    public static void readInto( @NotNull Path file, @NotNull Map<String, String> mappings ) throws IOException
    {
        try ( final BufferedReader reader = Files.newBufferedReader( file, StandardCharsets.UTF_8 ) )
        {
            read( reader, mappings );
        }
    }

    public static void write( @NotNull Path file, @NotNull MappingStore mapping, @NotNull String header ) throws IOException
    {
        // Passes a null order, so the entries come out sorted by key, not in file order.
        write( file, mapping.entries, header, null );
    }

    /**
     * Writes the header lines as comments, then the entries in the given key order (null: sorted).
     */
    public static void write( @NotNull Path file, @NotNull Map<String, String> mappings, @NotNull String header, @Nullable Comparator<String> order ) throws IOException
    {
        final List<String> keys = new ArrayList<>( mappings.keySet() );
        keys.sort( order ); // null sorts by the natural order

        try ( final BufferedWriter writer = Files.newBufferedWriter( file, StandardCharsets.UTF_8 ) )
        {
            // Each header line becomes a comment and an empty one a bare '#': "a\n\nb" gives "#
            // a", "#", "# b". A blank line then separates the header from the entries.
            for ( String line : header.split( "\n" ) )
            {
                writer.write( line.isEmpty() ? "#\n" : "# " + line + "\n" );
            }
            writer.write( "\n" );

            for ( String key : keys )
            {
                // Keys and values are written as stored, with their backslash escapes, so a file
                // that was read back in has the same split points.
                writer.write( key + "=" + mappings.get( key ) + "\n" );
            }
        }
    }

    @NotNull
    public static Iterable<String> sortedKeys( @NotNull Set<String> keys )
    {
        // A sorted copy in natural String order.
        return new TreeSet<>( keys );
    }

    /**
     * A key with groups must bind every group its value uses.
     */
    public static void validate( @NotNull MappingStore mapping ) throws IOException
    {
        for ( Map.Entry<Template, Template> entry : mapping.valueTemplates.entrySet() )
        {
            final Set keyGroups = entry.getKey().getGroups();
            // Keys without groups are exempt, because match takes their value's groups from the
            // plain text instead.
            if ( !keyGroups.isEmpty() && !keyGroups.containsAll( entry.getValue().getGroups() ) )
            {
                throw new IOException( "Mapping '" + entry.getKey() + "': value '" + entry.getValue() + "' uses a group the key does not have" );
            }
        }
    }

    @NotNull
    public Set<String> keys()
    {
        return entries.keySet();
    }

    @NotNull
    public PatternEscaper escaperFor( @NotNull String key )
    {
        return new PatternEscaper( keyTemplates.get( key ) );
    }

    @Nullable
    public Template templateFor( @NotNull PatternEscaper key )
    {
        return valueTemplates.get( key.template );
    }

    /**
     * Returns the key pattern that matches the key: a pattern without groups first, else the first
     * pattern with groups, in file order.
     */
    @Nullable
    public Template templateOf( @NotNull String key )
    {
        // A key with no groups is checked first, so it wins over a group pattern that appears
        // earlier in the file.
        final Template exact = exactKeys.get( key );
        if ( exact != null )
        {
            return exact;
        }

        // Linear scan in which the first matching pattern in file order wins.
        for ( Template template : groupKeys )
        {
            if ( template.match( key ) != null )
            {
                return template;
            }
        }
        return null;
    }

    /**
     * Returns the value of the key pattern (by default the one matching the key), expanded with the
     * groups of the key. If the key has no groups, they are taken from the plain text, if it matches
     * the value.
     */
    @Nullable
    public GlobPattern match( @NotNull String key, @Nullable Template template, @Nullable String plain )
    {
        // A caller may pass a template it already has to skip the lookup. Any missing step returns
        // null: no pattern, no value for it, or a key the pattern does not match.
        if ( template == null )
        {
            template = templateOf( key );
            if ( template == null )
            {
                return null;
            }
        }

        final Template value = valueTemplates.get( template );
        if ( value == null )
        {
            return null;
        }

        GroupMatch groups = template.match( key );
        if ( groups == null )
        {
            return null;
        }

        // GroupMatch.EMPTY is compared by identity, so only a key that bound no groups falls back
        // to matching the value pattern against plain. If plain does not match, the empty groups
        // are used.
        if ( groups == GroupMatch.EMPTY && plain != null )
        {
            final GroupMatch plainGroups = value.match( plain );
            if ( plainGroups != null )
            {
                groups = plainGroups;
            }
        }

        return value.expand( groups );
    }

    private void add( @NotNull String key, @NotNull String value ) throws IOException
    {
        // The key is parsed before anything is stored, so a key that fails to parse leaves the
        // store as it was.
        final Template keyTemplate = Template.parse( key );
        entries.put( key, value );
        keyTemplates.put( key, keyTemplate );
        valueTemplates.put( keyTemplate, Template.parse( value ) );

        if ( keyTemplate.getGroups().isEmpty() )
        {
            // A later key with the same parsed path text replaces an earlier one in this index.
            exactKeys.put( keyTemplate.getPath().text, keyTemplate );
        }
        else
        {
            groupKeys.add( keyTemplate );
        }
    }

    private static void read( @NotNull BufferedReader reader, @NotNull Map<String, String> mappings ) throws IOException
    {
        // Counts every line, including skipped ones, so the number in an error is the file's
        // 1-based line.
        int lineNumber = 0;
        for ( String line = reader.readLine(); line != null; line = reader.readLine() )
        {
            lineNumber++;
            // Only '#' as the very first character marks a comment; a line of spaces is not empty
            // and fails without an '='.
            if ( line.isEmpty() || line.startsWith( "#" ) )
            {
                continue;
            }

            // Finds the first '=' that no backslash precedes. A backslash skips the next
            // character, so a\=b=c splits into key a\=b and value c, and the key keeps the escape.
            int split = -1;
            for ( int i = 0; i < line.length() && split < 0; i++ )
            {
                final char c = line.charAt( i );
                if ( c == '\\' )
                {
                    i++;
                }
                else if ( c == '=' )
                {
                    split = i;
                }
            }

            if ( split < 0 )
            {
                throw new IOException( "Line " + lineNumber + ": missing '=' in '" + line + "'" );
            }

            // Either side may be empty: "key=" gives an empty value and "=x" an empty key.
            mappings.put( line.substring( 0, split ), line.substring( split + 1 ) );
        }
    }
}
