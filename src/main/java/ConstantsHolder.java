final class ConstantsHolder {
    static final StageSelectScreen instance = new StageSelectScreen();

    private ConstantsHolder() {
    }
}
