/*
 * Mutable holder for one value of any type, settable after construction.
 */
package unnamed;

public class ValueHolder<T> {
	private T value;

	public ValueHolder(T value) {
		this.value = value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public T getValue() {
		return (value);
	}

}
