/**
 * Builds the single PlayScreen when this class is first initialized and exposes it as instance.
 */
final class PlayScreenHolder
  {
     static final PlayScreen instance;

    static
    {
         instance = new PlayScreen();
    }

    private PlayScreenHolder() {}
}
