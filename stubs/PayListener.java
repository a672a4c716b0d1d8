/**
 * Stand-in for the payment result listener of the SMS billing SDK, which cannot be had.
 */
public interface PayListener
{
	void onPayResult(boolean paid);
}
