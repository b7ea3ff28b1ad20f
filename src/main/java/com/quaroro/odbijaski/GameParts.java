/*
 * The three phases that GameEngine.mainLoop switches between.
 */
package com.quaroro.odbijaski;

enum GameParts {
    MENU,
    MATCH,
    WIN
}
