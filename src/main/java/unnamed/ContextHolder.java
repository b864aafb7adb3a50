/*
 * Base class that keeps a context in a public field for subclasses.
 */
package unnamed;

import android.content.Context;

public abstract class ContextHolder {
	public Context context;

	public ContextHolder(Context context) {
		this.context = context;
	}
}
