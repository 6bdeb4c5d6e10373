// Stand-in for Fragmentation (me.yokeyword.fragmentation.ISupportFragment), written from the app's
// callers: the type SupportActivity's load/show/find methods take; SupportFragment implements it.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
}
