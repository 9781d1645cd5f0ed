/*
 * Wraps an untyped delegate; WrapperFactory builds one around any object.
 */
package services

class ListenerHandle(val delegate: Any?)
