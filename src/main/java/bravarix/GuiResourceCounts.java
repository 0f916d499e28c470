package bravarix;

/**
 * GDI and USER object counts of the current process and session.
 */
class GuiResourceCounts {
  int processGdiObjects;
  int processUserObjects;
  int sessionGdiObjects;
  int sessionUserObjects;
}
