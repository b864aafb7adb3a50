/*
 * Declares one source of an int array for implementers to supply.
 */
package unnamed;

public interface IntArrayProvider {

	 int[] getIntArray();

}
