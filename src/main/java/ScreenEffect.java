/**
 * Base of the full-screen effects.
 */
public abstract class ScreenEffect
{
	/**
	 * Both flags start false, the Java default for boolean fields.
	 */
	boolean finished;
	boolean closing;
}
