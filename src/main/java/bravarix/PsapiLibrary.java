package bravarix;

import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.StdCallLibrary;

/**
 * Binding to the process memory function of psapi.
 */
interface PsapiLibrary extends StdCallLibrary {

  public boolean GetProcessMemoryInfo(WinNT.HANDLE Process,
      ProcessMemoryCounters ppsmemCounters, int cb);
}
