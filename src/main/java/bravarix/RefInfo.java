/*
 * Holds one ref entry. It has an optional raw byte array, text fields that package code fills in
 * directly, and an owner and source pair. toString joins the text fields into a readable key.
 */
package bravarix;

import java.io.ByteArrayOutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RefInfo {

    @Nullable
    final byte[] data;
    int index;
    @Nullable
    String prefix;
    @Nullable
    String name;
    @Nullable
    String category;
    @Nullable
    String subcategory;
    @Nullable
    String value;
    @Nullable
    ByteArrayOutputStream buffer;
    @Nullable
    Repository3 owner;
    @Nullable
    IncludeCondition source;

    @NotNull
    static RefInfo create(@NotNull byte[] data, @Nullable Repository3 owner, @Nullable IncludeCondition source) {
        // A source is accepted only together with an owner; an owner alone or neither is allowed.
        Assertions.checkArgument(source == null || owner != null);
        RefInfo ref = new RefInfo(data);
        ref.owner = owner;
        ref.source = source;
        return ref;
    }

    @NotNull
    static RefInfo empty() {
        return new RefInfo(null);
    }

    public static RefInfo copyOf(RefInfo source) {
        // The copy gets no byte array and keeps index 0. The text fields, buffer, owner and source
        // are copied by reference, so both objects share the same buffer.
        RefInfo copy = new RefInfo(null);
        copy.prefix = source.prefix;
        copy.name = source.name;
        copy.category = source.category;
        copy.subcategory = source.subcategory;
        copy.value = source.value;
        copy.buffer = source.buffer;
        copy.owner = source.owner;
        copy.source = source.source;
        return copy;
    }

    public RefInfo(@Nullable byte[] data) {
        this.data = data;
    }

    @Nullable
    public Integer getIndex() {
        return this.index;
    }

    @Nullable
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Prefix is never shown. Name "core", category "user" and value "x" give "core.user=x"; a
        // null name gives "<empty>" whatever the other fields hold.
        if (name == null) {
            return "<empty>";
        } else {
            StringBuilder b = new StringBuilder(name);
            if (category != null) {
                b.append(".").append(category);
            }

            if (subcategory != null) {
                b.append(".").append(subcategory);
            }

            if (value != null) {
                b.append("=").append(value);
            }

            return b.toString();
        }
    }
}
