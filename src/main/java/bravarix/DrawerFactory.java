package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the painter of a ref label: a tag's (with its signature mark) or a branch's.
 */
public final class DrawerFactory {
    private final boolean withCount;

    private DrawerFactory(boolean withCount) {
        this.withCount = withCount;
    }

    /**
     * @param withCount whether branch labels end with a dot
     */
    @NotNull
    public static DrawerFactory create(boolean withCount) {
        return new DrawerFactory(withCount);
    }

    @NotNull
    public LabelRenderer createDrawer(@NotNull Ref3 ref, @NotNull ItemDrawer drawer, @Nullable ExtendedRowContext context, int maxWidth) {
        if (ref.isTag()) {
            return new SignedLabelRenderer(ref, ref.getName(), drawer, context, maxWidth);
        }
        return new SimpleLabelRenderer(ref, ref.getName(), withCount, drawer, context, maxWidth);
    }
}
