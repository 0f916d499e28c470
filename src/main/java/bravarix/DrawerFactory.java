package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the painter of a ref label: a tag's (with its signature mark) or a branch's: one label with the upstream it is
 * level with, with its counts ahead and behind, bold with its mark when checked out, else plain.
 */
public final class DrawerFactory {
    private final boolean withCount;

    private DrawerFactory(boolean withCount) {
        this.withCount = withCount;
    }

    /**
     * @param withCount whether branch labels end with a dot; their counts and "=" are then drawn as signs, not as texts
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
        final Ref3 upstream = ref.getUpstream();
        if (upstream != null) {
            return new MergeLabelRenderer(ref, ref.getName(), upstream.getName(), upstream, drawer, context, maxWidth, !withCount);
        }
        if (ref.isActive() || ref.getAhead() != null || ref.getBehind() != null) {
            return new CountBadgeRenderer(ref, ref.getName(), withCount, ref.getAhead(), ref.getBehind(), drawer, context, maxWidth, !withCount);
        }
        return new SimpleLabelRenderer(ref, ref.getName(), withCount, drawer, context, maxWidth);
    }
}
