// Stand-in for the server: the v1_13_R2 adapter names this type; the real one comes with the server.
package net.minecraft.server.v1_13_R2;

public abstract class World {
}
