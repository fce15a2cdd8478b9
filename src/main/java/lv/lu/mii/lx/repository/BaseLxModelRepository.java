package lv.lu.mii.lx.repository;

/**
 * Holds the session number that cached object and partner lists are stamped with.
 */
public abstract class BaseLxModelRepository<O, C, A> implements ILxModelRepository<O, C, A> {

	/**
	 * Starts at 0. Each startNewSession makes every earlier stamp stale.
	 */
	private long currSessionID = 0;

	public long getCurrSessionID() {
		return currSessionID;
	}

	@Override
	public void startNewSession() {
		currSessionID++;
	}
}
