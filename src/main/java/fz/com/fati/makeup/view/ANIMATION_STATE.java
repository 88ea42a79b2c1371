/*
 * Declares a package-private enum with three constants: GOING, BACKING and STOPED.
 */
package fz.com.fati.makeup.view;

enum ANIMATION_STATE {
    GOING, BACKING, STOPED
}
