/*
 * Fixed set of four play-order constants, whose ordinals follow declaration order.
 */
package unnamed;

public enum  PlayOrder {
	ALL,INDEX,RANDOM,SHENGCI;
}
