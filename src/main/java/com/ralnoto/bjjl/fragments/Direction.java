package com.ralnoto.bjjl.fragments;

/**
 * Horizontal direction of a swipe on the player view.
 */
public enum Direction {
    Left,
    Right
}
