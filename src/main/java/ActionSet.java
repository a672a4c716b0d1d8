/**
 * Holds an actor's action specs; the constructor leaves specs null.
 */
final class ActionSet {

	ActionSpec specs[];
	ActionSet(GameData data ){
	}
}
