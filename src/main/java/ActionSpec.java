/**
 * Bundles one action's animation number, repeat count and third byte with two flags decoded from a
 * type code. A type other than 1, 2 or 3, such as 0 or 4, clears both flags, and the empty
 * constructor leaves every field zero or false.
 */
public class ActionSpec
{
	    byte animation;
	    byte repeats;
	    byte thirdByte;
	     boolean oneFlag;
	     boolean movable;

	    /**
	     * type 1 sets oneFlag, type 2 sets movable, type 3 sets both.
	     */
	    public ActionSpec(byte first, byte second, byte third, byte type)
	    {
	        animation = first;
	        repeats = second;
	        thirdByte = third;
	        if (type == 1 || type == 3)
	        {
	            oneFlag  = true;
	        }
	        else
	        {
	            oneFlag  = false;
	        }
	        if (type == 2 || type == 3)
	        {
	            movable = true;
	        }else
	 	       movable  = false;
	       
	    }

	    public ActionSpec()
	    {
	    }
}
