/**
 * Receives a payment result and records it in the shared SmsPromo from PayModuleHolder, setting
 * state 0 on success and 1 otherwise, then logs the new state.
 */
public final  class PayCallback  implements PayListener
{
	private SmsPromo payModule;
	
	PayCallback(){
		// Writes through this field reach the same object that PayModuleHolder.instance exposes.
		payModule=PayModuleHolder.instance;
	}
	
	public final void onPayResult(boolean flag){
		if (flag)
		{
			payModule.state = 0;
			System.out.println((new StringBuffer()).append("PayModule.getInstance().currentState1: ").append(PayModuleHolder.instance.state).toString());
			System.out.println("callback-----支付成功");
		} else
		{
			payModule.state = 1;
			System.out.println((new StringBuffer()).append("PayModule.getInstance().currentState2: ").append(PayModuleHolder.instance.state).toString());
			System.out.println("callback-----未完成支付");
		}
		System.out.println((new StringBuffer()).append("PayModule.getInstance().currentState3: ").append(PayModuleHolder.instance.state).toString());
	}
	
}
