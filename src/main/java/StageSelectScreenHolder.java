/**
 * Holds one StageSelectScreen, created when this holder class is first initialized.
 */
final class StageSelectScreenHolder {
    static final StageSelectScreen instance = new StageSelectScreen();

    private StageSelectScreenHolder() {
    }
}
