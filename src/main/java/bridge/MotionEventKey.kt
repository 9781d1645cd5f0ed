/*
 * Wraps the long id that pending motion events are looked up by.
 */
package bridge

class MotionEventKey(val id: Long)
