public class ItemSpec
{
	    byte firstByte;
	    byte secondByte;
	    byte thirdByte;
	     boolean oneFlag;
	     boolean twoFlag;

	    /**
	     * type 1 sets oneFlag, type 2 sets twoFlag, type 3 sets both.
	     */
	    public ItemSpec(byte first, byte second, byte third, byte type)
	    {
	        firstByte = first;
	        secondByte = second;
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
	            twoFlag = true;
	        }else
	 	       twoFlag  = false;
	       
	    }

	    public ItemSpec()
	    {
	    }
}
