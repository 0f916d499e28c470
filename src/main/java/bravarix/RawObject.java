/*
 * Holds a loaded object's id, type and content, which subclasses supply through the constructor.
 * getBytes hands out the stored array itself, so a change made through it is seen by every user of
 * this object.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * An object loaded from the object store: its id, type and inflated content.
 */
public abstract class RawObject {
    @NotNull
    private final ObjectId2 id;
    @NotNull
    private final ObjectType type;
    @NotNull
    private final byte[] bytes;

    protected RawObject(@NotNull ObjectId2 id, @NotNull ObjectType type, @NotNull byte[] bytes) {
        this.id = id;
        this.type = type;
        this.bytes = bytes;
    }

    @NotNull
    public ObjectId2 getObject() {
        return this.id;
    }

    @NotNull
    public ObjectType getType() {
        return this.type;
    }

    @NotNull
    public byte[] getBytes() {
        return this.bytes;
    }
}
