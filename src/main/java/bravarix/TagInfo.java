/*
 * Describes an annotated tag: its own id, the type and id of the object it points to, the tagger
 * and the message.
 */
package bravarix;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TagInfo {
    @NotNull
    private final Commit objectId;
    @NotNull
    private final ObjectType type;
    @NotNull
    private final Commit target;
    @Nullable
    private final PersonInfo tagger;
    @Nullable
    private final String message;

    /**
     * A tag counts as signed only when its sanitized message holds both PGP armour markers, and a
     * missing tag is unsigned. The order and position of the markers are not checked.
     */
    public static boolean isSigned(@Nullable TagInfo commitAnnotation) {
        if (commitAnnotation == null) {
            return false;
        }
        String message = MessageText.sanitize(commitAnnotation.message);
        if (message == null || !message.contains("BEGIN PGP SIGNATURE") || !message.contains("END PGP SIGNATURE")) {
            return false;
        }
        return true;
    }

    public TagInfo(@NotNull Commit objectId, @NotNull ObjectType type, @NotNull Commit target,
                   @Nullable PersonInfo tagger, @Nullable String message) {
        this.objectId = objectId;
        this.type = type;
        this.target = target;
        this.tagger = tagger;
        this.message = message;
    }

    @NotNull
    public ObjectType getType() {
        return this.type;
    }

    @NotNull
    public Commit getTarget() {
        return this.target;
    }
}
