/*
 * Checked exception type with no fields or constructors of its own.
 */
package cn.domob.offer.wall.api;

final class CodecException extends Exception {

}
