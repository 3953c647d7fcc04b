package app.table;

/**
 * Runs after a popup of a {@link PopupInputMode} has closed: unless the mouse is still pressed,
 * whose release then does it, the mode's popup is cancelled and the task cleared.
 */
class PopupCloseTask implements Runnable {
    private final PopupVisibilityListener listener;

    PopupCloseTask(PopupVisibilityListener listener) {
        this.listener = listener;
    }

    public void run() {
        PopupInputMode mode = PopupVisibilityListener.getOwner(listener);
        if (!PopupInputMode.isPressed(mode)) {
            mode.cancelPopup();
            PopupInputMode.setReleaseAction(mode, null);
        }
    }
}
