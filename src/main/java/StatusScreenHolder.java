/**
 * Creates the single StatusScreen once, when this holder class is first initialised.
 */
final class StatusScreenHolder {

final static StatusScreen instance = new StatusScreen();


private StatusScreenHolder() {
}
}
