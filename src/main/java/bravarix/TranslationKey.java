package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * The key of a translatable text: as matched at run time, and as written in the mapping files.
 */
class TranslationKey
{
    @NotNull public final String key;
    @NotNull public final String source;

    public TranslationKey( @NotNull String key, @NotNull String source )
    {
        this.key = key;
        this.source = source;
    }
}
