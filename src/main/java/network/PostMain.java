/*
 * Holds one private token field, initialized to an empty string.
 */
package network;

public class PostMain {
    private String _token = "";
}
