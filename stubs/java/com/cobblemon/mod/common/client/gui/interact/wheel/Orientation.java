// Stand-in for Cobblemon's Orientation: the eight places on the interaction wheel.
package com.cobblemon.mod.common.client.gui.interact.wheel;

public enum Orientation { NORTH, NORTHEAST, EAST, SOUTHEAST, SOUTH, SOUTHWEST, WEST, NORTHWEST }
