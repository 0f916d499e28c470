/*
 * Checkable action that toggles the highlight-origin-changes diff option and keeps its check mark
 * in step with that option, including changes made elsewhere.
 */
package bravarix;

class HighlightOriginAction extends BaseAction {

    private final DiffOptions options;

    public HighlightOriginAction(DiffOptions options) {
        this.options = options;
        setCheckable(true);
        setChecked(options.isHighlightOriginChanges());

        options.getListeners().subscribe(changedKeys -> setChecked(this.options.isHighlightOriginChanges()),
                new String[]{"highlight-origin-changes"});
    }

    @Override
    protected void execute() {
        options.setHighlightOriginChanges(!options.isHighlightOriginChanges());
    }

}
