/*
 * Reads Windows memory and GUI-object statistics for the current process through JNA. Global
 * memory status comes from kernel32, private usage from psapi and GDI/USER object counts from
 * user32. The three methods are independent. Each one catches every Throwable and returns null, so
 * callers only need to check for null.
 */
package bravarix;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;

/**
 * Reads memory and GUI resource statistics of the current Windows process.
 * Each method returns null if the values cannot be read.
 */
public class WindowsMemoryProbe {

  static WinBase.MEMORYSTATUSEX readGlobalMemoryStatus() {
    // Catching Throwable also covers a native library that cannot be loaded or linked.
    try {
      final WinBase.MEMORYSTATUSEX memoryStatus = new WinBase.MEMORYSTATUSEX();
      // A false result from GlobalMemoryStatusEx is turned into null.
      if (Kernel32.INSTANCE.GlobalMemoryStatusEx(memoryStatus)) {
        return memoryStatus;
      }
      return null;
    } catch (final Throwable e) {
      return null;
    }
  }

  static ProcessMemoryCounters readProcessMemoryCounters() {
    try {
      final ProcessMemoryCounters memoryCounters = new ProcessMemoryCounters();
      // The psapi binding is loaded again on every call.
      final PsapiLibrary psapiLibrary = Native
          .load("psapi", PsapiLibrary.class);
      final boolean success = psapiLibrary.GetProcessMemoryInfo(
          Kernel32.INSTANCE.GetCurrentProcess(), memoryCounters,
          memoryCounters.size());
      if (success) {
        return memoryCounters;
      }
      return null;
    } catch (final Throwable e) {
      return null;
    }
  }

  static GuiResourceCounts readGuiResourceCounts() {
    try {
      final GuiResourceCounts resourceCounts = new GuiResourceCounts();
      final GuiResourcesLibrary resourcesLibrary = Native
          .load("user32", GuiResourcesLibrary.class);
      // GetGuiResources flags for GDI and USER objects
      final int gdiObjects = 0;
      final int userObjects = 1;
      // The handle named currentSession is a constant pointer, and it is used for the session-wide
      // counts.
      final WinNT.HANDLE currentSession = new WinNT.HANDLE(Pointer
          .createConstant(-2));
      // The return values of GetGuiResources are stored without checking, so a failed call shows
      // up as whatever number the function returns.
      resourceCounts.processGdiObjects = resourcesLibrary.GetGuiResources(
          Kernel32.INSTANCE.GetCurrentProcess(),
          gdiObjects);
      resourceCounts.processUserObjects = resourcesLibrary.GetGuiResources(
          Kernel32.INSTANCE.GetCurrentProcess(),
          userObjects);
      resourceCounts.sessionGdiObjects = resourcesLibrary.GetGuiResources(
          currentSession, gdiObjects);
      resourceCounts.sessionUserObjects = resourcesLibrary.GetGuiResources(
          currentSession, userObjects);
      // Either all four counts are returned together or, on any exception, null.
      return resourceCounts;
    } catch (final Throwable e) {
      return null;
    }
  }
}
