/*
 * Declares an integer property, default 150 milliseconds, that bounds how long inner-line change
 * detection may run in the GUI thread before it is postponed to a background thread.
 */
package bravarix;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class InnerlineChangeSettings extends @QPropDescI(
   key = "compare.innerlineChangeMaxDurationInGUIThread",
   def = 150,
   desc = "Specifies the maximum amount of time (in milliseconds) which may be spent for the detection of inner-line changes in the GUI thread. If the specified amount of time is not sufficient, the change detection will be postponed to a background thread."
) IntProperty {
}
