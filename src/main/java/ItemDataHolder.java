/**
 * Holds the single ItemData instance.
 */
final class ItemDataHolder
{
	/**
	 * Created when this class is first initialised and shared from then on.
	 */
	static final ItemData instance = new ItemData();

	private ItemDataHolder()
	{
	}
}
