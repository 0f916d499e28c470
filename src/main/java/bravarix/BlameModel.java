package bravarix;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The model of a window's blame: the blamed file's state, the view type and the view's options, with the bus their
 * events are posted on.
 */
public class BlameModel {
    private final EventBus eventBus = new EventBus();
    private final BlameState state;
    private final DiffModel diffModel = new DiffModel(eventBus);
    private final DiffOptions diffOptions = new DiffOptions(eventBus);
    private ViewType viewType = ViewType.blame;
    private final GraphStore graphStore;
    private boolean logVisible;
    @Nullable
    private SelectionTarget selectedTarget;
    @Nullable
    private SelectionTarget pendingTarget;
    // Counts the files whose revisions were read.
    private int revision;
    private boolean dirty;
    private boolean wasDirty;

    public BlameModel(@NotNull DialogParent context) {
        state = new BlameState(eventBus, context);
        graphStore = new GraphStore(this);
    }

    @NotNull
    public EventBus getEventBus() {
        return eventBus;
    }

    @NotNull
    public BlameState getState() {
        return state;
    }

    @NotNull
    public DiffModel getDiffModel() {
        return diffModel;
    }

    @NotNull
    public DiffOptions getDiffOptions() {
        return diffOptions;
    }

    @NotNull
    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(@NotNull ViewType viewType) {
        this.viewType = viewType;
        eventBus.post("model-view-changed");
    }

    @NotNull
    public GraphStore getGraphStore() {
        return graphStore;
    }

    public boolean isLogVisible() {
        return logVisible;
    }

    /**
     * Shows or hides the log in the revisions panel.
     */
    public void setLogVisible(boolean logVisible) {
        this.logVisible = logVisible;
        eventBus.post("model-log-visible-changed");
    }

    /**
     * @return the revision of a ref that was selected last, or null
     */
    @Nullable
    public SelectionTarget getSelectedTarget() {
        return selectedTarget;
    }

    /**
     * @return the revision the revisions panel is to select, or null
     */
    @Nullable
    public SelectionTarget getPendingTarget() {
        return pendingTarget;
    }

    /**
     * Selects the target and, unless its revision is blamed already (or with force), blames it.
     *
     * @param encoding the encoding to blame with, or null for the current one
     * @param pending  whether the revisions panel is to select the target
     */
    public void select(@NotNull SelectionTarget target, @Nullable Charset encoding, boolean pending, boolean force) {
        selectedTarget = target;
        if (pending) {
            pendingTarget = target;
            wasDirty = dirty;
        }
        if (force || !target.getRevision().equals(state.getRevision())) {
            final BlameEntry entry = graphStore.entryFor(target);
            state.setEntry(entry, entry.getCommit(), encoding);
        }
    }

    /**
     * Tells the listeners of "model-selection-changed" which commit the revisions panel focused.
     */
    public void post(@NotNull SelectionChange change) {
        eventBus.post("model-selection-changed");
    }

    /**
     * @return the number of files whose revisions were read; it changes when another file is blamed
     */
    public int getRevision() {
        return revision;
    }

    /**
     * @return whether the revisions are being read
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * @return whether the revisions were being read when the pending target was set
     */
    public boolean wasDirty() {
        return wasDirty;
    }

    void startLoading() {
        revision++;
        dirty = true;
        selectedTarget = null;
        pendingTarget = null;
    }

    void finishLoading() {
        dirty = false;
    }
}
