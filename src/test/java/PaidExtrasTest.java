/*
 * Tests the shop's paid offers: unpaid buys fail and change nothing, offers already owned answer
 * without the payment screen, and a paid gold offer is granted and kept in the save. The helper
 * buy moves the selection with DOWN presses, confirms with OK and returns the message the menu
 * shows once its state4 reaches 3.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class PaidExtrasTest
{
	@After
	public void stop()
	{
		Emulator.stop();
	}

	static Object menu()
	{
		return Emulator.call("PurchaseMenu", "getInstance");
	}

	static Object pay()
	{
		return Emulator.get("PayModuleHolder", "instance");
	}

	// picks the offer and waits for the answer box
	static String buy(int offer)
	{
		// Only DOWN is pressed, so the selection must start at or above the offer.
		while ((Byte) Emulator.get(menu(), "selection") < offer)
		{
			Emulator.press(Emulator.DOWN);
		}
		Emulator.press(Emulator.OK);
		Emulator.waitFor("the answer", () -> (Byte) Emulator.get(menu(), "state4") == 3);
		return ((String[]) Emulator.get(menu(), "messages"))[(Integer) Emulator.get(menu(), "messageIndex")];
	}

	static String flags()
	{
		Object data = Emulator.data();
		// The five flag values are joined into one string so one equality shows none of them
		// changed.
		return "" + Emulator.get("GameData", "shopLevel") + Emulator.get("GameData", "difficulty") + Emulator.call(data, "getSavedFlag")
				+ Emulator.get(data, "loaded") + Emulator.call(data, "getSecondFlag");
	}

	static void toShop()
	{
		TownTest.toTown();
		Emulator.press(Emulator.OK);
		Emulator.waitForScreen(10);
	}

	@Test
	public void unpaidOffersFailAndChangeNothing()
	{
		toShop();
		Object player = Emulator.player();
		TownTest.keys(Emulator.OK, Emulator.OK, Emulator.OK);
		assertEquals("您的金币不足", TownTest.shopMessage());
		Emulator.press('1');
		assertTrue("the failed buy opens the offers", (Boolean) Emulator.get("PurchaseMenu", "menuOpen"));
		String flags = flags();
		for (int offer = 0; offer < 6; offer++)
		{
			// Clearing the dialog before each buy makes the not-null check below belong to this
			// offer alone.
			Emulator.set(pay(), "dialog", null);
			assertEquals("发送短信失败 请重试", buy(offer));
			assertEquals("购买失败", Emulator.get(menu(), "message"));
			assertNotNull("the payment screen was shown", Emulator.get(pay(), "dialog"));
			Emulator.press('1');
			assertEquals((byte) 0, Emulator.get(menu(), "state4"));
		}
		assertEquals(0, TownTest.gold(player));
		assertEquals(0, TownTest.bag(player));
		assertEquals(flags, flags());
		Emulator.press(Emulator.RIGHT_SOFT);
		assertFalse((Boolean) Emulator.get("PurchaseMenu", "menuOpen"));
		assertEquals("back is the shop", 10, Emulator.screen());
	}

	@Test
	public void boughtOffersAnswerWithoutPaymentScreen()
	{
		toShop();
		Object data = Emulator.data();
		Emulator.set("GameData", "shopLevel", (byte) 2);
		Emulator.set("GameData", "difficulty", (byte) 5);
		Emulator.call(data, "setSavedFlag", (byte) 1);
		Emulator.set(data, "loaded", true);
		Emulator.call(data, "setSecondFlag", (byte) 1);
		Emulator.set("PurchaseMenu", "menuOpen", true);
		Emulator.frames(2);
		// Offer 4, the gold offer, is left out, as it can be bought more than once.
		for (int offer : new int[] { 0, 1, 2, 3, 5 })
		{
			assertEquals("offer " + offer, "您已购买该技能", buy(offer));
			assertNull(Emulator.get(pay(), "dialog"));
			Emulator.press('1');
		}
		Emulator.set(data, "savedFlag", (byte) 0);
		// Sixty-one items fill the bag, so offer 2 is refused before any payment.
		for (int i = 0; i < 61; i++)
		{
			TownTest.add(Emulator.player(), 0, 0, 1);
		}
		// The last buy left the selection at 5; three UP presses bring it back to 2 for buy.
		TownTest.keys(Emulator.UP, Emulator.UP, Emulator.UP);
		assertEquals("请先清理背包", buy(2));
		assertNull(Emulator.get(pay(), "dialog"));
	}

	@Test
	public void paidGoldOfferIsGrantedAndSaved()
	{
		toShop();
		Emulator.set("Dialog", "answerPaid", true);
		Emulator.set("PurchaseMenu", "menuOpen", true);
		Emulator.frames(2);
		Object player = Emulator.player();
		assertEquals("获得70000金币", buy(4));
		assertEquals("购买成功", Emulator.get(menu(), "message"));
		assertEquals(70000, TownTest.gold(player));
		// Spending 1 gold and then loading the save must give 70000 back, which shows the grant
		// was saved.
		Emulator.call(player, "changeGold", -1);
		Emulator.call(Emulator.data(), "loadAll");
		assertEquals(70000, TownTest.gold(player));
	}
}
