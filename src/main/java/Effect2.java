/**
 * Base of the full-screen effects.
 */
public abstract class Effect2
{
	boolean finished;
	boolean closing;
}
