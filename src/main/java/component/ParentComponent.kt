package component

/**
 * The component of whatever hosts a flow: a parent flow's component, or the app's at the top.
 */
interface ParentComponent
