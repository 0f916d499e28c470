package bravarix;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the controller's count of running blames and its status message, and shows the outcome of a blame in the
 * controller's state, on the dispatcher's thread. If the state was changed meanwhile, the controller is asked
 * again instead.
 */
class BlameCallbackImpl implements BlameCallback {
    private final BlameController controller;
    private final int position;

    BlameCallbackImpl(@NotNull BlameController controller, int position) {
        this.controller = controller;
        this.position = position;
    }

    @Override
    public void started(@NotNull String statusMessage) {
        synchronized (controller) {
            controller.refCount++;
            controller.statusMessage = statusMessage;
            controller.blamePosition = position;
        }
    }

    @Override
    public void finished(@NotNull BlameStructure structure, @NotNull BlameData data) {
        end();
        controller.dispatcher.dispatch(() -> {
            final BlameState state = controller.state;
            if (state.getBlamePosition() == position) {
                state.update(structure, state.getPosition(), state.getEntry(), position, data.getLines(), data);
            }
            else {
                controller.updateBlame();
            }
        });
    }

    @Override
    public void failed(@NotNull String message) {
        end();
        controller.dispatcher.dispatch(() -> {
            if (controller.state.getBlamePosition() == position) {
                controller.state.fail(message, position);
            }
            else {
                controller.updateBlame();
            }
        });
    }

    @Override
    public void cancelled() {
        end();
    }

    /**
     * The next request for the same file and revision starts a new blame (unless the cache has it).
     */
    private void end() {
        synchronized (controller) {
            controller.refCount--;
            controller.lastRoot = null;
            controller.lastRevision = null;
        }
    }
}
