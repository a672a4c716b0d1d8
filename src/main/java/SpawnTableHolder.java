/**
 * Holds the weighted table of items and gold that drops pick from.
 */
final class SpawnTableHolder
{
	/**
	 * Built once, when this class is first used; every drop shares this table.
	 */
	static final SpawnTable instance = new SpawnTable();

	private SpawnTableHolder()
	{
	}
}
