/*
 * Declares a boolean setting, applied without restart, that SwtWidgets.handleDefaultButtonKey
 * reads when Enter is pressed on the keypad.
 */
package bravarix;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class KeypadCrProperty extends @QPropDescB(
    key = "controls.keypadCrShouldTriggerDefaultButton",
    def = false,
    needsRestart = false,
    desc = "If this option is set to `true`, pressing the CR (Enter) key on the keypad will trigger the default button. Otherwise it will be treated as CR character."
) BooleanProperty
{

}
