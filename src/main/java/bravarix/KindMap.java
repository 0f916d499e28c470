/*
 * Holds one mutable map; Translator keeps each window's first text per UiKind in it.
 */
package bravarix;

import java.util.HashMap;
import java.util.Map;

class KindMap
{
    final Map entries = new HashMap();
}
