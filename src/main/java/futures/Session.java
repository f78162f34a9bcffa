/*
 * Has no methods; it names a type and nothing more.
 */
package futures;

public interface Session {
}
