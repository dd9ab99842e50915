/*
 * Checked exception type with no added fields or constructors.
 */
package unnamed;

class AuthException extends Exception {
}
