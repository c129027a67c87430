/*
 * Contract for a loading layout that holds a State, reports a content size and takes a pull scale.
 */
package allenor;

//  拉布局的接口
public interface ILoadingLayout  {
	public static enum State {
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated
		LOADING, NO_MORE_DATA, ;
	}
	State getState();
	void setState(State state);
	int getContentSize();
	void onPull(float scale);
}
