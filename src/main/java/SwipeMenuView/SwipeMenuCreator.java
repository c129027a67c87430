package SwipeMenuView;

/**
 * A simple callback to interact with SwipeMenu.
 * 
 * 
 */
public interface SwipeMenuCreator {

	/**
	 * This is called to fill the given menu with its items before the menu is shown.
	 */
	void create(SwipeMenu menu);

}
