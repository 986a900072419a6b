// Stand-in for Fragmentation's me.yokeyword.fragmentation.ISupportFragment (not served by Maven Central).
package me.yokeyword.fragmentation;

public interface ISupportFragment {
}
