/*
 * Declares a single-method callback that receives one int value.
 */
package app.listeners;

public interface IntCallback {
    void callback(int value);
}
