/*
 * Declares one accessor that yields a ResultParser.
 */
package unnamed;

public interface DataProvider {
    ResultParser getResult();
}
