final class ItemSet {

	ItemSpec items[];
	ItemSet(GameData typeMap ){
	}
}
