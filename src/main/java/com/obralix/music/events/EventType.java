/*
 * The kinds of EventBus messages; SONG_LIST_CHANGED makes the shown lists load again.
 */
package com.obralix.music.events;

public enum EventType {
    GRID_VIEWS, SONG_LIST_CHANGED, MAIN_TAB_CHANGE
}
