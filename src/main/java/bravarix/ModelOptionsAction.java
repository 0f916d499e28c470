/*
 * Checkable action that toggles whether line indices are added, setting the new value on both the
 * diff model and the view; its check mark follows the model through model-options-changed
 * notifications.
 */
package bravarix;

class ModelOptionsAction extends BaseAction {

    private final DiffModel model;
    private final DiffView view;

    public ModelOptionsAction(DiffModel model, DiffView view) {
        this.model = model;
        this.view = view;

        setCheckable(true);
        setChecked(model.isAddLineIndices());

        model.getListeners().subscribe(
                changedKeys -> setChecked(model.isAddLineIndices()),
                new String[]{"model-options-changed"});
    }

    @Override
    protected void execute() {
        boolean addLineIndices = !model.isAddLineIndices();
        model.setAddLineIndices(addLineIndices);
        view.setAddLineIndices(addLineIndices);
    }

}
