// Stand-in for the server: the v1_8_R3 adapter names this type; the real one comes with the server.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import org.bukkit.entity.Entity;

public abstract class CraftEntity implements Entity {
}
