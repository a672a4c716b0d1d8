/**
 * Holds the single GameData2 instance.
 */
final class GameHolder
{
	static final GameData2 instance = new GameData2();

	private GameHolder()
	{
	}
}
