/*
 * Boolean setting, false by default and applied without a restart, that turns image-buffered
 * repainting on for table-like components.
 */
package bravarix;

import com.miratra.q.core.prop.QPropDescB;

@QPropDescB(
		key = "ui.tablelike.useImageBuffer",
		def = false,
		needsRestart = false,
		desc = "Specifies whether Table-like components will use image buffers to reduce possibly expensive repaints."
)
class ImageBufferProperty extends com.miratra.q.core.prop.BooleanProperty {
}
