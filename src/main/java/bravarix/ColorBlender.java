package bravarix;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * An RGB colour value, with the blend and derive operations the theme code uses.
 */
public final class ColorBlender {
	/**
	 * White: blending toward it lightens a colour.
	 */
	public static final Color WHITE = new Color(255, 255, 255);
	/**
	 * The colour of text that is only a placeholder (on the SWT thread).
	 */
	public static final Supplier<Color> DIM = () -> Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
	private final int red;
	private final int green;
	private final int blue;

	public ColorBlender(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * A ratio of 0 gives color1, 1 gives color2 (as AppUi.blendColors).
	 */
	@NotNull
	public static ColorBlender blend(@NotNull Color color1, @NotNull Color color2, double ratio) {
		RGB rgb = AppUi.blendColors(color1, color2, ratio);
		return new ColorBlender(rgb.red, rgb.green, rgb.blue);
	}

	/**
	 * Turns the hue by hueDifference degrees and adds lightnessChange (-1 to 1) to the brightness.
	 */
	@NotNull
	public static Color derive(@NotNull RGB rgb, float hueDifference, float lightnessChange) {
		float[] hsb = rgb.getHSB();
		float hue = ((hsb[0] + hueDifference) % 360f + 360f) % 360f;
		return new Color(new RGB(hue, hsb[1], MathUtil.clamp(0f, hsb[2] + lightnessChange, 1f)));
	}

	@NotNull
	public Color toColor() {
		return new Color(red, green, blue);
	}

	@NotNull
	public RGB toRgb() {
		return new RGB(red, green, blue);
	}
}
