/**
 * Holds the loot table that drops roll against.
 */
final class ItemTable
{
	static final DropTable table = new DropTable();

	private ItemTable()
	{
	}
}
