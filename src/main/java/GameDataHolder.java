/**
 * Holds the single GameData instance.
 */
final class GameDataHolder
{
	/**
	 * Created when this class is first initialised. GameData.getInstance returns it.
	 */
	static final GameData instance = new GameData();

	private GameDataHolder()
	{
	}
}
