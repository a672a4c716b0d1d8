/**
 * Holds the loot table that drops roll against.
 */
final class DropTableHolder
{
	/**
	 * Created once when this class is first initialised, and shared by every drop.
	 */
	static final DropTable instance = new DropTable();

	private DropTableHolder()
	{
	}
}
