/*
 * Enumerates the landmark display choices: ALL, NONE and six named groups.
 */
package fz.com.fati.makeup.view;

public enum LANDMARK_SHOW {
	ALL, NONE, BATOM, CILIOS, SOMBRA, BASE, BLUSH, SOBRANCELHA;
}
