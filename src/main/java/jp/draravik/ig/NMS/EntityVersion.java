package jp.draravik.ig.NMS;

import org.bukkit.entity.Entity;

/**
 * Implemented once per server internals version, so callers stay independent of the
 * version-specific entity classes.
 */
public interface EntityVersion {

    /**
     * Entityのアニメーションを再生します。
     * @param entity Spigot Entity
     * @param type アニメーションの種類
     */
    void playAnimation(Entity entity, int type);
}
