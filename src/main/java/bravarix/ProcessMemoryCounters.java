/*
 * JNA structure for the Windows process memory counters. The FieldOrder list gives JNA the native
 * layout order and must name the fields in the native record's order. Windows reads cb as the
 * structure's size in bytes.
 */
package bravarix;

import com.sun.jna.Structure;
import com.sun.jna.platform.win32.BaseTSD;
import com.sun.jna.platform.win32.WinDef;

/**
 * The PROCESS_MEMORY_COUNTERS_EX structure filled by GetProcessMemoryInfo.
 */
@Structure.FieldOrder({ "cb", "PageFaultCount", "PeakWorkingSetSize",
    "WorkingSetSize", "QuotaPeakPagedPoolUsage", "QuotaPagedPoolUsage",
    "QuotaPeakNonPagedPoolUsage", "QuotaNonPagedPoolUsage", "PagefileUsage",
    "PeakPagefileUsage", "PrivateUsage" })
public class ProcessMemoryCounters extends Structure {
  public WinDef.DWORD cb;
  public WinDef.DWORD PageFaultCount;
  // SIZE_T is pointer-sized, so these fields and the structure's size differ between 32-bit and
  // 64-bit processes.
  public BaseTSD.SIZE_T PeakWorkingSetSize;
  public BaseTSD.SIZE_T WorkingSetSize;
  public BaseTSD.SIZE_T QuotaPeakPagedPoolUsage;
  public BaseTSD.SIZE_T QuotaPagedPoolUsage;
  public BaseTSD.SIZE_T QuotaPeakNonPagedPoolUsage;
  public BaseTSD.SIZE_T QuotaNonPagedPoolUsage;
  public BaseTSD.SIZE_T PagefileUsage;
  public BaseTSD.SIZE_T PeakPagefileUsage;
  public BaseTSD.SIZE_T PrivateUsage;
}
