/*
 * Declares no methods, so implementing it adds no obligations.
 */
package futures;

public interface Callback {
}
