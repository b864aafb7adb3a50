/*
 * Mutable two-value holder whose public fields can be reassigned.
 */
package unnamed;

public class Pair<K, V> {
	public K first;
	public V second;

	public Pair(K first, V second) {
		super();
		this.first = first;
		this.second = second;
	}
}
