/*
 * Holds a fixed snapshot of a ref: its name, flags, object id, optional peeled id and optional
 * resolved target.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RefEntry implements RefView {
  private final String name;
  private final boolean symbolic;
  private final boolean peeled;
  private final ObjectId2 objectId;
  private final ObjectId2 peeledId;
  private final RefEntry target;

  /**
   * The fields are set once here and never change.
   */
  public RefEntry(final String name, final boolean symbolic, final boolean peeled, final ObjectId2 objectId, @Nullable final ObjectId2 peeledId, @Nullable final RefEntry target) {
    this.name = name;
    this.symbolic = symbolic;
    this.peeled = peeled;
    this.objectId = objectId;
    this.peeledId = peeledId;
    this.target = target;
  }

  @Override
  public boolean isSymbolic() {
    return this.symbolic;
  }

  @Override
  public boolean isPeeled() {
    return this.peeled;
  }

  @NotNull
  @Override
  public RefView resolveTarget() {
    // A non-symbolic ref, or one built without a target, resolves to itself. Otherwise this
    // returns the target entry, which RefEntryCache has already resolved to the end of its chain.
    return this.target != null ? this.target : this;
  }

  @NotNull
  @Override
  public ObjectId2 getObjectId() {
    return this.objectId;
  }

  @Nullable
  @Override
  public ObjectId2 getPeeledId() {
    return this.peeledId;
  }

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public String toString() {
    // For example, "HEAD=" followed by the object id's string form.
    return this.name + "=" + this.objectId;
  }
}
