package bravarix;

import java.nio.charset.Charset;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public class ContentKey {
   private final FileRoot root;
   private final Revision revision;
   private final boolean flagA;
   private final boolean flagB;
   private final boolean flagC;
   private final boolean flagD;
   private final Charset charset;

   protected ContentKey(@Nullable FileRoot root, @Nullable Revision revision, boolean flagA, boolean flagB, boolean flagC, boolean flagD, @Nullable Charset charset) {
      this.root = root;
      this.revision = revision;
      this.flagA = flagA;
      this.flagB = flagB;
      this.flagC = flagC;
      this.flagD = flagD;
      this.charset = charset;
   }

   @Override
   public boolean equals(Object o) {
      if (o != null && o.getClass() == this.getClass()) {
         ContentKey k = (ContentKey)o;
         return FileRoot.equalsNullSafe(this.root, k.root) && Objects.equals(this.revision, k.revision) && this.flagA == k.flagA && this.flagB == k.flagB && this.flagC == k.flagC && this.flagD == k.flagD && Objects.equals(this.charset, k.charset);
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return (this.root != null ? this.root.hashCode() : 0) ^ (this.revision != null ? this.revision.hashCode() : 0) ^ (this.flagA ? 1 : 0) ^ (this.flagB ? 1 : 0) ^ (this.flagC ? 1 : 0) ^ (this.flagD ? 1 : 0) ^ (this.charset != null ? this.charset.hashCode() : 0);
   }
}
