/*
 * Stand-in for the payment screen of the SMS billing SDK, which cannot be had.
 * It shows the product's title, message and price, then goes back to the screen
 * it was given and answers unpaid: no SMS is ever sent.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class Dialog extends Canvas implements Runnable
{
	// the answer given after the screen is shown; only tests set it
	static boolean answerPaid = false;

	private MIDlet midlet;
	private Displayable back;
	private int price;
	private String title;
	private String message;
	private PayListener listener;

	public Dialog(MIDlet midlet, Displayable back, String firstCode, String secondCode, String unused, String thirdCode,
			int price, String title, String message, String phone)
	{
		this.midlet = midlet;
		this.back = back;
		this.price = price;
		this.title = title;
		this.message = message;
		setFullScreenMode(true);
	}

	public void setCallback(PayListener listener)
	{
		this.listener = listener;
	}

	protected void paint(Graphics g)
	{
		Font font = Font.getDefaultFont();
		int y = 4;
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		g.setFont(font);
		g.drawString(title, getWidth() / 2, y, Graphics.TOP | Graphics.HCENTER);
		y += font.getHeight() + 4;
		String[] lines = TextRenderer.wrap(message, getWidth() - 8, font.charWidth('啊'), font.charWidth('a'));
		for (int i = 0; i < lines.length; i++)
		{
			g.drawString(lines[i], 4, y, Graphics.TOP | Graphics.LEFT);
			y += font.getHeight();
		}
		g.drawString("资费 " + price + " 元", 4, y + 4, Graphics.TOP | Graphics.LEFT);
	}

	protected void showNotify()
	{
		Display.getDisplay(midlet).callSerially(this);
	}

	public void run()
	{
		Display.getDisplay(midlet).setCurrent(back);
		listener.onPayResult(answerPaid);
	}
}
