/*
 * Holds a delegate of any type, which MapTest expects ComponentAdapter to wrap.
 */
package plugins

class DelegateProvider(val delegate: Any?)
