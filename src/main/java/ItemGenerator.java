/**
 * Holds the weighted table of items and gold that drops pick from.
 */
final class ItemGenerator
{
	static final SpawnTable instance = new SpawnTable();

	private ItemGenerator()
	{
	}
}
