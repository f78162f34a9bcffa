/*
 * An empty interface: no methods, only a type name.
 */
package futures;

public interface Frame {
}
