/*
 * Holds the ids that the color effects share with their tinted variants in EFFECT.
 */
package br.com.jalsavex.util.filters;

class EffectConstants {
	public static int VINTAGE_ID = 15;
	public static int SUGAR_ID = 19;
	public static int SHINE_ID = 16;
}
