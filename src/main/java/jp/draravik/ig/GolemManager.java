package jp.draravik.ig;

import org.bukkit.event.Listener;

/**
 * Missing from these sources. Main and Commands create it with new GolemManager(), and Main
 * registers it as a Listener. Every member it might have is reached only through the hidden
 * call-site tables, whose strings are not in these sources, so it declares none.
 */
public class GolemManager implements Listener {
}
