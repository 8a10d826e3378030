/*
 * Subclass of StateHolder that adds nothing and passes the source and tracker straight through.
 */
package unnamed

class StateHolder2(source: StateSource, tracker: BaseTracker): StateHolder(source, tracker)
