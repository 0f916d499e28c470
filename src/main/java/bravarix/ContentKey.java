/*
 * Value key built from a file root, a revision, four boolean options and a charset. Two keys are
 * equal only when all seven fields match and both have exactly the same runtime class. Root,
 * revision and charset may be null, and null is handled in both equals and hashCode.
 */
package bravarix;

import java.nio.charset.Charset;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class ContentKey {
   private final FileRoot root;
   private final Revision revision;
   private final boolean ignoreWhitespace;
   private final boolean detectMoves;
   private final boolean flagC;
   private final boolean flagD;
   private final Charset charset;

   protected ContentKey(@Nullable FileRoot root, @Nullable Revision revision, boolean ignoreWhitespace, boolean detectMoves, boolean flagC, boolean flagD, @Nullable Charset charset) {
      this.root = root;
      this.revision = revision;
      this.ignoreWhitespace = ignoreWhitespace;
      this.detectMoves = detectMoves;
      this.flagC = flagC;
      this.flagD = flagD;
      this.charset = charset;
   }

   @Override
   public boolean equals(Object o) {
      // getClass is compared instead of instanceof, so an instance of a subclass never equals a
      // plain ContentKey with identical fields. Roots are compared through
      // FileRoot.equalsNullSafe.
      if (o != null && o.getClass() == this.getClass()) {
         ContentKey k = (ContentKey)o;
         return FileRoot.equalsNullSafe(this.root, k.root) && Objects.equals(this.revision, k.revision) && this.ignoreWhitespace == k.ignoreWhitespace && this.detectMoves == k.detectMoves && this.flagC == k.flagC && this.flagD == k.flagD && Objects.equals(this.charset, k.charset);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Each true flag XORs a 1 into the lowest bit, so two true flags cancel out:
      // ignoreWhitespace and detectMoves both true hash the same as both false. The hash stays
      // consistent with equals.
      return (this.root != null ? this.root.hashCode() : 0) ^ (this.revision != null ? this.revision.hashCode() : 0) ^ (this.ignoreWhitespace ? 1 : 0) ^ (this.detectMoves ? 1 : 0) ^ (this.flagC ? 1 : 0) ^ (this.flagD ? 1 : 0) ^ (this.charset != null ? this.charset.hashCode() : 0);
   }
}
