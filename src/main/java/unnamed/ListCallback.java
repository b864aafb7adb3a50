package unnamed;

import java.util.ArrayList;

/**
 * 回调
 */
public interface ListCallback {
	public void onListLoaded(ArrayList<String> list);

}
