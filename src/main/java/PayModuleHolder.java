/**
 * Holds one SmsPromo, created when this class is first initialized.
 */
final class PayModuleHolder
{
	static final SmsPromo instance;
	
	static{
		instance = new SmsPromo();
	}
	
    private PayModuleHolder() { }
}
