/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.vector.game.free.drift.race;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.vector.game.free.drift.race.permission.C2D_MESSAGE";
    }
}
