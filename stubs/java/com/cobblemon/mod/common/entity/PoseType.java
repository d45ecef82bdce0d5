// Stand-in for Cobblemon's PoseType: the poses a Pokémon model can be drawn in.
package com.cobblemon.mod.common.entity;

public enum PoseType {
    STAND, WALK, SLEEP, HOVER, FLY, FLOAT, SWIM, SHOULDER_LEFT, SHOULDER_RIGHT, PROFILE, PORTRAIT, NONE
}
