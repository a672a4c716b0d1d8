final class ItemSet {

	ItemSpec items[];
	ItemSet(GameData2 typeMap ){
	}
}
