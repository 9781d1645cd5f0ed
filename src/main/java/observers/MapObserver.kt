/*
 * An empty marker type that DataSourceObserver extends.
 */
package observers

interface MapObserver
