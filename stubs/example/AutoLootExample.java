package example;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.example.autoloot.AutoLootMod;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Example that plays NeoForge's and the game's part: loads AutoLoot as the loader does,
 * then breaks a block, kills a mob and drops sugar cane next to a player.
 * Its arguments are the ids of the other installed mods, such as {@code sophisticatedbackpacks apotheosis}.
 */
public class AutoLootExample {
    /** Runs the example. */
    public static void main(String[] args) throws InterruptedException {
        // The loader: installed mods, the mod bus and the mod's container, then config loading and setup
        ModList.setLoadedMods(Set.of(args));
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(AutoLootMod.class.getAnnotation(Mod.class).value());
        new AutoLootMod(modBus, container);
        for (ModConfig config : container.getConfigs()) {
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new FMLCommonSetupEvent());

        // The game: a server-side level with one player
        MinecraftServer server = new MinecraftServer();
        Level level = new Level(server);
        Player player = new Player("Steve", 0.5, 64, 0.5);
        level.addFreshEntity(player);

        // Break a block: its drop and an orb spawn, then the server runs the mod's delayed task
        BlockPos pos = new BlockPos(1, 64, 0);
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, player));
        level.addFreshEntity(new ItemEntity(1.5, 64.2, 0.5, new ItemStack(Items.COBBLESTONE, 1)));
        level.addFreshEntity(new ExperienceOrb(1.5, 64.2, 0.5, 3));
        server.awaitTasks();

        // Kill a mob: its drops, then its experience
        LivingEntity zombie = new LivingEntity("Zombie", 3.5, 64, 0.5);
        List<ItemEntity> drops = new ArrayList<>(List.of(
                new ItemEntity(3.5, 64, 0.5, new ItemStack(Items.ROTTEN_FLESH, 2)),
                new ItemEntity(3.5, 64, 0.5, new ItemStack(Items.EXPERIENCE_BOTTLE, 1))));
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(zombie, new DamageSource(player), drops));
        NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(player, 5));

        // Sugar cane breaks a few blocks away
        level.addFreshEntity(new ItemEntity(4.5, 65, 2.5, new ItemStack(Items.SUGAR_CANE, 3)));

        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                System.out.println("Slot " + i + ": " + stack.getCount() + " " + stack.getItem());
            }
        }
        System.out.println("Drops left on the ground: " + drops.size());
        System.out.println("Experience: " + player.totalExperience);
    }
}
