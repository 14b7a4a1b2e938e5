/*
 * Direction picked by the first scroll event of a player gesture.
 */
package dev.victor.aztplayer;

enum ScrolingModes {
    HORIZONTAL,
    VERTICAL
}
