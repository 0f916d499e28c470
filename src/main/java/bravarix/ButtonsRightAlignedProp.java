/*
 * Boolean setting that, when enabled, places confirmation buttons right beside the aborting
 * button; the default is off.
 */
package bravarix;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class ButtonsRightAlignedProp extends @QPropDescB(
	key = "dialog.buttonsRightAligned",
	def = false,
	desc = "Configures whether the confirmation buttons in a dialog should be right beside the aborting button."
) BooleanProperty {}
