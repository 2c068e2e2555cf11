package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Stand-in for Minecraft's level: the entities in it, on the server or the client side.
 */
public class Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();

    /** Creates a level of this server, or a client-side level when server is null. */
    public Level(MinecraftServer server) {
        this.server = server;
    }

    /** Whether it is the client's copy of a level. */
    public boolean isClientSide() {
        return server == null;
    }

    /** The server running it; null on the client side. */
    public MinecraftServer getServer() {
        return server;
    }

    /** The entities in the box, other than except, that are not removed and pass the filter. */
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        entities.removeIf(Entity::isRemoved);
        return entities.stream()
                .filter(e -> e != except && box.contains(e.getX(), e.getY(), e.getZ()) && filter.test(e))
                .toList();
    }

    /**
     * Posts {@link EntityJoinLevelEvent} and adds the entity unless the event was canceled.
     * @return whether it was added
     */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
            return false;
        }
        entities.add(entity);
        return true;
    }
}
