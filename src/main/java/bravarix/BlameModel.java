package bravarix;

import org.jetbrains.annotations.NotNull;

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

    public BlameModel(@NotNull DialogParent context) {
        state = new BlameState(eventBus, context);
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
}
