// Stand-in for Minecraft's Axis: rotations about the unit axes as JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis XP = d -> new Quaternionf().rotationX(d), XN = d -> new Quaternionf().rotationX(-d),
            YP = d -> new Quaternionf().rotationY(d), YN = d -> new Quaternionf().rotationY(-d),
            ZP = d -> new Quaternionf().rotationZ(d), ZN = d -> new Quaternionf().rotationZ(-d);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
