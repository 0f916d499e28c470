/*
 * Five constants naming the kinds of view: blame, its origin variants, log and diff.
 */
package bravarix;

public enum ViewType {
   blame,
   blameOrigin,
   origins,
   log,
   diff;
}
