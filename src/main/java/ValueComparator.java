/*
 * Compares two objects, cast to Sprite, by Y alone: isLess holds only when the first Y is smaller,
 * isLessOrEqual also when both are equal.
 */
import com.elvenix.aquarius.BiPredicate;

final class ValueComparator implements BiPredicate
{
	ValueComparator()
	{
	}

	public final boolean isLess(Object a, Object b)
	{
		if (((Sprite) a).getY() < ((Sprite) b).getY())
		{
			return true;
		}
		
		else if (((Sprite) a).getY() == ((Sprite) b).getY())
		{
			return false;
		}
		
		return false;
	}

	public final boolean isLessOrEqual(Object a, Object b)
	{
		if (((Sprite) a).getY() < ((Sprite) b).getY())
		{
			return true;
		}
		
		else if (((Sprite) a).getY() == ((Sprite) b).getY())
		{
			return true;
		}
		
		return false;
	}
}
