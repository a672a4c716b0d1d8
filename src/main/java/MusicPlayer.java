import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The music player: one MMAPI player per track, one track playing at a time.
 */
public final class MusicPlayer
{
	private Player[] players;

	public MusicPlayer(int tracks, int unused)
	{
		players = new Player[tracks];
	}

	public final void loadSound(String path, String type, int track)
	{
		try
		{
			// A missing resource or an unsupported type leaves the track null, and play then skips
			// it.
			InputStream in = getClass().getResourceAsStream(path);
			Player player = Manager.createPlayer(in, type);
			// Realizing and prefetching at load time leave less work for start.
			player.realize();
			player.prefetch();
			players[track] = player;
		}
		catch (Exception e)
		{
			players[track] = null;
		}
	}

	// starts the track unless it is already playing; loops -1 repeats it for ever
	public final void play(int track, int loops)
	{
		Player player = players[track];
		if (player == null || player.getState() == Player.STARTED)
		{
			return;
		}
		// Stops any other track, so only one plays. A paused track resumes where it stopped, not
		// from the start.
		pause();
		try
		{
			player.setLoopCount(loops);
			player.start();
		}
		catch (Exception e)
		{
		}
	}

	public final void play(int track)
	{
		play(track, 1);
	}

	// stops the playing track where it is
	public final void pause()
	{
		for (int i = 0; i < players.length; i++)
		{
			if (players[i] != null && players[i].getState() == Player.STARTED)
			{
				try
				{
					players[i].stop();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	// stops the playing track and rewinds it
	public final void stop()
	{
		// Pauses first, then rewinds every loaded track to zero.
		pause();
		for (int i = 0; i < players.length; i++)
		{
			if (players[i] != null)
			{
				try
				{
					players[i].setMediaTime(0);
				}
				catch (Exception e)
				{
				}
			}
		}
	}
}
