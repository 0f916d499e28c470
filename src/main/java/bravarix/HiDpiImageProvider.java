package bravarix;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageDataProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives SWT the image at 100% and, read on demand, its "-2.png" variant at 200%. For any other
 * zoom it answers null, so SWT scales the 100% data.
 */
final class HiDpiImageProvider implements ImageDataProvider {
    private final UiResources resources;
    private final ImageData imageData;
    private final String name;

    HiDpiImageProvider(@NotNull final UiResources resources, @NotNull final ImageData imageData, @NotNull final String name) {
        this.resources = resources;
        this.imageData = imageData;
        this.name = name;
    }

    @Nullable
    @Override
    public ImageData getImageData(final int zoom) {
        if (zoom == 100) {
            return this.imageData;
        }
        if (zoom == 200) {
            return this.resources.loadImageData(this.name + "-2.png");
        }
        return null;
    }
}
