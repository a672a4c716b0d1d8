final class InstanceHolder
{
	static final TitleScreen instance = new TitleScreen();

	private InstanceHolder()
	{
	}
}
