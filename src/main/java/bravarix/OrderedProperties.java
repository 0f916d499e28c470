/*
 * Collects key/value pairs in a LinkedHashMap so iteration follows insertion order, storing each
 * value after passing it through Encoder.encode.
 */
package bravarix;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Represents a set of properties that need to be shown in insertion order. */
public final class OrderedProperties {

  public static OrderedProperties create() {
    return new OrderedProperties();
  }

  private final Map entries = new LinkedHashMap();

  private OrderedProperties() {
  }

  public void put(@NotNull String key, @Nullable String value) {
    // Put runs before the check, so a repeated key whose earlier encoded value is non-null is
    // already overwritten when the assertion fails.
    Assertions.check(entries.put(key, Encoder.encode(value)) == null);
  }

  public Set getEntries() {
    return Collections.unmodifiableSet(entries.entrySet());
  }
}
