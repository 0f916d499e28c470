/*
 * Adapts a Config to the ConfigValues interface, so callers only ever see ConfigLookupException,
 * which wraps the underlying failure as its cause.
 */
package bravarix;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ConfigAdapter implements ConfigValues {
  private final Config source;

  public ConfigAdapter(final Config source) {
    this.source = source;
  }

  @Override
  public Collection getSubsections(@NotNull final String section) throws ConfigLookupException {
    try {
      return source.getSubsections(section);
    }catch (final RuntimeException e) {
      throw new ConfigLookupException(e);
    }
  }

  @Override
  public String getValue(@NotNull final String section, @Nullable final String subsection, @NotNull final String name) throws ConfigLookupException {
    try {
      return source.getString(section, subsection, name);
    }catch(final Exception e) {
      throw new ConfigLookupException(e);
    }
  }
}
