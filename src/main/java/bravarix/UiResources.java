/*
 * Creates fonts and images for one Display, caches them, and frees them all in dispose, which
 * AppUi schedules for the display's disposal. Fonts derived from the system font (bold, small,
 * large, monospace) are made lazily once each through createFont, which records them for disposal.
 * Images loaded from class resources are cached by name, and gray variants are cached per source
 * image. Font settings are read once in the static initializer and shared by every instance.
 * Almost every getter asserts the SWT thread.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UiResources {
    public static final String defaultMonospaceFont;
    private static final String configuredMonospaceFont;
    public static final int defaultFontSize;
    private static final int monospaceFontSize;
    private static final int uiFontSizeOverride;
    private static final boolean useSystemFont;
    /**
     * Fonts made by createFont; dispose frees them first.
     */
    private final Collection<Resource> disposableResources;
    /**
     * Keyed by name only, so the first loadImage call for a name decides whether the HiDpi variant
     * is used; later calls get that same image whatever allowHiDpi they pass.
     */
    private final Map<String, Image> imageCache;
    /**
     * Keyed by the source image; each gray copy is built once and freed in dispose.
     */
    private final Map<Image, Image> grayImageCache;
    /**
     * Images handed over through trackImage; this class did not create them but disposes them.
     */
    private final Set<Image> ownedImages;
    /**
     * Fonts made by getFont, one per FontData key.
     */
    private final Map<FontData, Font> fontDataCache;
    private final Display display;
    /**
     * Used only by imageFileName, i.e. when SWT's own auto-scaling is off.
     */
    private final int scaleFactor;
    private Font boldFont;
    private Font smallFont;
    private Font systemFont;
    private Font largeFont;
    private Font monospaceFont;

    static {
        // Platform defaults: "Monospace" on Linux, "Monaco" on Mac, "Courier New" elsewhere; the
        // size default is 11 on Mac and 10 elsewhere.
        defaultMonospaceFont = (Platform.isLinux() ? "Monospace" : (Platform.isMac() ? "Monaco" : "Courier New"));
        configuredMonospaceFont = new MonospaceFontNameProperty().getValue();
        defaultFontSize = ((Platform.isMac() ? 11 : 10));
        // The platform default size is passed to getValue here.
        monospaceFontSize = new MonospaceFontSizeProperty().getValue(UiResources.defaultFontSize);
        // A value above zero replaces the system font size everywhere (see getSystemFont and
        // applyFont).
        uiFontSizeOverride = new UiFontSizeProperty().getValue();
        useSystemFont = new SystemFontProperty().getValue();
    }

    UiResources(@NotNull final Display display) {
        this.disposableResources = new ArrayList<Resource>();
        this.imageCache = new HashMap<String, Image>();
        this.grayImageCache = new HashMap<Image, Image>();
        this.ownedImages = new HashSet<Image>();
        this.fontDataCache = new HashMap<FontData, Font>();
        this.display = display;
        this.scaleFactor = DpiUtils.scale(display);
    }

    @NotNull
    public Display getDisplay() {
        return display;
    }

    @NotNull
    public Font getBoldFont() {
        AppUi.assertSwtThread();
        if (this.boldFont == null) {
            final FontData fontData = this.getSystemFont().getFontData()[0];
            float height = fontData.height;
            int style = fontData.getStyle();
            // If the style is not bold, it is made bold. Otherwise the height grows instead:
            // 12 becomes 13 and 18 becomes 20.
            if ((style & SWT.BOLD) == 0) {
                style |= SWT.BOLD;
            } else {
                height = ((height < 13.0f) ? (height + 1.0f) : (height * 10.0f / 9.0f));
            }
            this.boldFont = this.createFont(fontData.getName(), height, style);
        }
        return this.boldFont;
    }

    @NotNull
    public Font getSmallFont() {
        AppUi.assertSwtThread();
        // With the system font setting on, the small font is just the system font, unreduced.
        if (UiResources.useSystemFont) {
            return this.getSystemFont();
        } else {
            if (this.smallFont == null) {
                final FontData fontData = this.getSystemFont().getFontData()[0];
                float height = fontData.height;
                // The height is scaled from the system font: 13 on Mac becomes 11, 10 elsewhere
                // becomes 9.
                if (Platform.isMac()) {
                    height = height * 11.0f / 13.0f;
                } else {
                    height = height * 9.0f / 10.0f;
                }
                this.smallFont = this.createFont(fontData.getName(), height, fontData.getStyle());
            }
            return this.smallFont;
        }
    }

    @NotNull
    public Font getSystemFont() {
        AppUi.assertSwtThread();
        if (this.systemFont == null) {
            // Assigned before createFont is called, because createFont itself calls getSystemFont;
            // the field is then non-null and the call returns instead of recursing. The display's
            // own font is not added to disposableResources, so dispose leaves it alone.
            this.systemFont = this.display.getSystemFont();
            if (UiResources.uiFontSizeOverride > 0) {
                final FontData fontData = this.systemFont.getFontData()[0];
                this.systemFont = this.createFont(fontData.getName(), UiResources.uiFontSizeOverride, fontData.getStyle());
            }
        }
        return this.systemFont;
    }

    @NotNull
    public Font getLargeFont() {
        AppUi.assertSwtThread();
        if (this.largeFont == null) {
            final FontData fontData = this.getSystemFont().getFontData()[0];
            final float height = fontData.height;
            final int style = fontData.getStyle();
            // One and a half times the system height: 10 becomes 15.
            this.largeFont = this.createFont(fontData.getName(), height * 1.5f, style);
        }
        return this.largeFont;
    }

    @NotNull
    public Font getMonospaceFont() {
        AppUi.assertSwtThread();
        if (this.monospaceFont == null) {
            // The configured and platform default names are passed to ColorFallback.orDefault; the
            // size comes from the monospace size setting.
            this.monospaceFont = this.createFont(ColorFallback.orDefault(UiResources.configuredMonospaceFont, UiResources.defaultMonospaceFont), UiResources.monospaceFontSize, SWT.NORMAL);
        }
        return this.monospaceFont;
    }

    public void applyFont(@NotNull final Control control) {
        // With no size override, controls keep whatever font SWT gave them.
        if (UiResources.uiFontSizeOverride > 0) {
            control.setFont(this.getSystemFont());
        }
    }

    @NotNull
    public Image getGrayImage(@NotNull final Image image) {
        AppUi.assertSwtThread();
        // containsKey is used rather than a null check on get.
        if (this.grayImageCache.containsKey(image)) {
            return this.grayImageCache.get(image);
        } else {
            final ImageData imageData = image.getImageData();
            final PaletteData palette = imageData.palette;
            // Only direct palettes are handled, since each channel is read through masks and
            // shifts; indexed images fail this check.
            Assertions.check(palette.isDirect, "unsupported image format");
            final Rectangle bounds = image.getBounds();
            final int redMask = palette.redMask;
            final int greenMask = palette.greenMask;
            final int blueMask = palette.blueMask;
            final int redShift = palette.redShift;
            final int greenShift = palette.greenShift;
            final int blueShift = palette.blueShift;
            final int[] rowPixels = new int[bounds.width];
            for (int i = 0; i < bounds.height; ++i) {
                imageData.getPixels(0, i, bounds.width, rowPixels, 0);
                for (int j = 0; j < rowPixels.length; ++j) {
                    final int pixel = rowPixels[j];
                    final int redBits = pixel & redMask;
                    final int red = (redShift < 0) ? (redBits >>> -redShift) : (redBits << redShift);
                    final int greenBits = pixel & greenMask;
                    final int green = (greenShift < 0) ? (greenBits >>> -greenShift) : (greenBits << greenShift);
                    final int blueBits = pixel & blueMask;
                    final int blue = (blueShift < 0) ? (blueBits >>> -blueShift) : (blueBits << blueShift);
                    // The luma is divided by 3 and then pulled 60% toward white, so every pixel
                    // ends up light: white gives 255 - (255-85)*4/10 = 187, black gives 153.
                    final int gray = 255 - (255 - (int) ((red * 0.3 + green * 0.59 + blue * 0.11) / 3.0)) * 4 / 10;
                    // Each channel moves three quarters of the way to that gray: white 255 becomes
                    // (255+3*187)/4 = 204, black 0 becomes 114.
                    final int newRed = weightedAverage(red, gray);
                    final int newGreen = weightedAverage(green, gray);
                    final int newBlue = weightedAverage(blue, gray);
                    // The channels are packed back with the inverse shifts, so the pixel format is
                    // unchanged and the modified ImageData can make a new Image.
                    imageData.setPixel(j, i, toPixelBits(newRed, redShift, redMask) | toPixelBits(newGreen, greenShift, greenMask) | toPixelBits(newBlue, blueShift, blueMask));
                }
            }
            int length;
            // Every alpha byte is scaled by 5/9, so 255 becomes 141. An image without alpha data
            // stays opaque.
            if (imageData.alphaData != null) {
                for (length = imageData.alphaData.length; length-- > 0; imageData.alphaData[length] = (byte) MathUtil.clamp(0, (imageData.alphaData[length] & 0xFF) * 5 / 9, 255)) {}
            }
            final Image grayImage = new Image(image.getDevice(), imageData);
            this.grayImageCache.put(image, grayImage);
            return grayImage;
        }
    }

    @NotNull
    public Image getImage(@NotNull final String name) {
        return this.loadImage(name, true);
    }

    @NotNull
    public Image loadImage(@NotNull final String name, final boolean allowHiDpi) {
        AppUi.assertSwtThread();
        Image image = this.imageCache.get(name);
        if (image != null) {
            return image;
        } else {
            if (DpiUtils.swtAutoScale) {
                final ImageData imageData = this.loadImageData(name + ".png");
                // With SWT auto-scaling, the HiDpi provider gets the base image data plus the
                // name, for other zoom levels; otherwise one fixed image is made.
                if (allowHiDpi) {
                    image = new Image(this.display, new HiDpiImageProvider(this, imageData, name));
                } else {
                    image = new Image(this.display, imageData);
                }
            } else {
                // Without SWT scaling, the file name picks the resolution once from scaleFactor.
                final ImageData imageData = this.loadImageData(imageFileName(name, allowHiDpi));
                image = new Image(this.display, imageData);
            }
            this.imageCache.put(name, image);
            return image;
        }
    }

    @NotNull
    public Font getFont(@NotNull final FontData key) {
        AppUi.assertSwtThread();
        // Each distinct FontData key gets one Font, created on first request and kept until
        // dispose.
        Font font = this.fontDataCache.get(key);
        if (font == null) {
            font = new Font(this.display, key);
            this.fontDataCache.put(key, font);
        }
        return font;
    }

    public void trackImage(@NotNull final Image image) {
        // Adding the same image twice keeps one entry, so it is disposed only once.
        this.ownedImages.add(image);
    }

    void dispose() {
        // Called through the display's disposeExec; every collection is freed in turn and none is
        // cleared, so this is meant to run once.
        AppUi.assertSwtThread();
        final Iterator<Resource> iterator = this.disposableResources.iterator();
        while (iterator.hasNext()) {
            iterator.next().dispose();
        }
        final Iterator<Image> imageIterator = this.imageCache.values().iterator();
        while (imageIterator.hasNext()) {
            imageIterator.next().dispose();
        }
        final Iterator<Image> grayImageIterator = this.grayImageCache.values().iterator();
        while (grayImageIterator.hasNext()) {
            final Image image = grayImageIterator.next();
            // Null values are skipped here.
            if (image == null) {
                continue;
            }
            image.dispose();
        }
        final Iterator<Image> ownedImageIterator = this.ownedImages.iterator();
        while (ownedImageIterator.hasNext()) {
            ownedImageIterator.next().dispose();
        }
        final Iterator<Font> fontIterator = this.fontDataCache.values().iterator();
        while (fontIterator.hasNext()) {
            fontIterator.next().dispose();
        }
    }

    @NotNull
    private String imageFileName(@NotNull final String name, final boolean allowHiDpi) {
        String fileName;
        // Only scale factor 2 with HiDpi allowed picks "<name>-2.png"; any other factor, e.g. 3,
        // falls back to "<name>.png".
        if (this.scaleFactor == 2 && allowHiDpi) {
            fileName = name + ("-" + this.scaleFactor) + ".png";
        } else {
            fileName = name + ".png";
        }
        return fileName;
    }

    @NotNull
    final ImageData loadImageData(@NotNull final String path) {
        final ImageData imageData = this.readImageData(path);
        // A missing resource is logged (readImageData) and replaced by a blank 16x16 image, so the
        // program goes on without the picture.
        if (imageData == null) {
            if (Config2.debug) {
                new Throwable().printStackTrace();
            }
            // A 24-bit direct palette with a new, all-zero alpha array, so the placeholder is
            // fully transparent.
            final ImageData blank = new ImageData(16, 16, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
            blank.alphaData = new byte[16 * 16];
            return blank;
        }
        return imageData;
    }

    /**
     * The inverse of reading a channel in getGrayImage: a negative shift moves the value left, a
     * positive one right (e.g. 5 bits of blue in a 16-bit 565 pixel).
     */
    private static int toPixelBits(final int value, final int shift, final int mask) {
        return ((shift < 0) ? (value << -shift) : (value >>> shift)) & mask;
    }

    private int weightedAverage(final int value, final int target) {
        // Weights the target three times as much as the value, with integer division.
        return (value + 3 * target) / 4;
    }

    @Nullable
    private ImageData readImageData(@NotNull final String path) {
        // A missing resource is logged and gives null, which loadImageData turns into the
        // placeholder; a read failure is thrown as a BaseException instead.
        final URL url = ResourceLocator.getResource(this.getClass(), path);
        if (url == null) {
            getResourceLogger().error("Can't create URL (" + path + ")");
            return null;
        }
        try {
            try (final InputStream inputStream = url.openStream()) {
                return new ImageData(inputStream);
            }
        } catch (IOException ex) {
            throw new BaseException(ex);
        }
    }

    private Font createFont(final String name, final float height, final int style) {
        // FontData takes an int height, so the float is written back afterwards to keep fractions
        // such as 9.9 from scaling.
        final FontData fontData = new FontData(name, (int) height, style);
        fontData.height = height;
        final Font font = new Font(this.getSystemFont().getDevice(), fontData);
        // Recorded here so dispose frees every derived font.
        this.disposableResources.add(font);
        return font;
    }

    private static Logger getResourceLogger() {
        return LoggerFactory.getLogger("q.swt.resources");
    }
}
