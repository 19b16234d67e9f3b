// Stand-in for the server: the v1_16_R1 adapter names this type; the real one comes with the server.
package net.minecraft.server.v1_16_R1;

public abstract class World {
}
