final class PayModuleHolder
{
	static final PayModule instance;
	
	static{
		instance = new PayModule();
	}
	
    private PayModuleHolder() { }
}
