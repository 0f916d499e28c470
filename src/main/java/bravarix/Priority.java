/*
 * Two priority levels whose toString returns the lowercase label given to each constant.
 */
package bravarix;

public enum Priority {
   low("low"),
   high("high");

   private final String label;

   private Priority(String label) {
      this.label = label;
   }

   @Override
   public String toString() {
      return this.label;
   }
}
