/**
 * Builds one ShopScreen on class initialization, which HERO.getScreen reads for id 10.
 */
final class ShopScreenHolder {
	 static final ShopScreen  instance;
	    static{instance=new ShopScreen();}

	    private ShopScreenHolder() {}
	}
