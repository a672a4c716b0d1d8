/**
 * Holds the single PlayerSprite instance.
 */
final class PlayerSpriteHolder
  {
     static final PlayerSprite  instance;

    static
    {
         // Runs once, on first use of the class, creating the only instance.
         instance = new PlayerSprite();
    }

    private PlayerSpriteHolder() {}
}
