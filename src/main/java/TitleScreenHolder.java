/**
 * Holds one shared TitleScreen, built when this class is first initialized.
 */
final class TitleScreenHolder
{
	static final TitleScreen instance = new TitleScreen();

	private TitleScreenHolder()
	{
	}
}
