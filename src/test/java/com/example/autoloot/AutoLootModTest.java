/*
 * Tests AutoLoot by doing the loader's and the game's parts itself. Each test first calls load,
 * which builds the mod on a fresh mod bus and container and posts config loading and then setup.
 * It then posts block break, mob drop and experience events, or adds entities to the level, and
 * checks the player's inventory, backpack and experience total and which entities are left. The
 * handlers listen on the global NeoForge bus and the config values are static, so after each test
 * unload must unregister the mod and undo every change made through set.
 */
package com.example.autoloot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.autoloot.config.AutoLootConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.p3pp3rf1y.sophisticatedbackpacks.common.BackpackStorageManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Loads AutoLoot as NeoForge does and plays the game's events through it.
 */
class AutoLootModTest {
    /**
     * The block the tests break; item and orb spawns at x 2.5 sit at its centre, one block from
     * the player at x 0.5.
     */
    private static final BlockPos BLOCK = new BlockPos(2, 64, 0);
    private final IEventBus modBus = BusBuilder.builder().build();
    private final ModContainer container = new ModContainer(AutoLootMod.MODID);
    private final MinecraftServer server = new MinecraftServer();
    private final Level level = new Level(server);
    private final Player player = new Player("Steve", 0.5, 64, 0.5);
    /**
     * Undo actions for config changes made through set, run in list order after each test.
     */
    private final List<Runnable> restore = new ArrayList<>();
    private AutoLootMod mod;

    /**
     * The installed-mod list is set before the mod is built and set up, because setup logs the
     * installed mods it recognises. The player is added last, after config loading and setup have
     * been posted.
     */
    private void load(String... installedMods) {
        ModList.setLoadedMods(Set.of(installedMods));
        mod = new AutoLootMod(modBus, container);
        container.getConfigs().forEach(config -> modBus.post(new ModConfigEvent.Loading(config)));
        modBus.post(new FMLCommonSetupEvent());
        level.addFreshEntity(player);
    }

    private <T> void set(ModConfigSpec.ConfigValue<T> value, T newValue) {
        T old = value.get();
        // Each undo goes to the front so that undos run newest first. For example, setting
        // collectItems to false and then to true queues "back to false" ahead of "back to the
        // original", so the original value is the one left at the end.
        restore.add(0, () -> value.set(old));
        value.set(newValue);
    }

    /**
     * Unregistering matters because the global bus outlives the test instance, so a mod left
     * registered would still handle the next test's events.
     */
    @AfterEach
    void unload() {
        NeoForge.EVENT_BUS.unregister(mod);
        restore.forEach(Runnable::run);
    }

    /**
     * Captures what the action prints to System.err and returns it as text. The finally block
     * restores the real stream even if the action throws, so later output is not lost.
     */
    private static String logOf(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    /**
     * Ticking before the level sees the entity gives it its age up front, so ticks of 10 make an
     * item that is already 10 ticks old when it spawns.
     */
    private ItemEntity spawn(double x, Item item, int ticks) {
        ItemEntity entity = new ItemEntity(x, 64.2, 0.5, new ItemStack(item, 1));
        for (int i = 0; i < ticks; i++) {
            entity.tick();
        }
        level.addFreshEntity(entity);
        return entity;
    }

    /**
     * Posts the break first and only then adds the orb, the order in which the game breaks a block
     * and then spawns its drops.
     */
    private ExperienceOrb breakBlockWithOrb(int orbValue) {
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, BLOCK, player));
        ExperienceOrb orb = new ExperienceOrb(2.5, 64.2, 0.5, orbValue);
        level.addFreshEntity(orb);
        return orb;
    }

    /**
     * Returns the mutable drop list that was posted, so the caller sees only the entries that the
     * handlers left in it.
     */
    private List<ItemEntity> killMob(Player killer, Item... items) {
        List<ItemEntity> drops = new ArrayList<>();
        for (Item item : items) {
            drops.add(new ItemEntity(3.5, 64, 0.5, new ItemStack(item, 1)));
        }
        // A null killer gives a kill by no player.
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(new LivingEntity("Zombie", 3.5, 64, 0.5),
                new DamageSource(killer), drops));
        return drops;
    }

    /**
     * Sums the count of the item over every slot, so stacks split across slots are added together.
     */
    private static int count(Inventory inventory, Item item) {
        int total = 0;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            total += inventory.getItem(i).is(item) ? inventory.getItem(i).getCount() : 0;
        }
        return total;
    }

    /**
     * Makes one call per slot, so a fresh inventory ends with 36 full stacks of eggs. Slots
     * already in use keep their stacks, and calls that find no room add nothing.
     */
    private static void fill(Inventory inventory) {
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            inventory.add(new ItemStack(Items.DRAGON_EGG, 64));
        }
    }

    @Test
    void constructorRegistersListenersConfigsAndGameHandlers() {
        // Drives the loading steps one by one, rather than through load, so that each step's log
        // line can be checked.
        ModList.setLoadedMods(Set.of());
        mod = new AutoLootMod(modBus, container);
        ModConfig common = container.getConfigs().get(0);
        assertTrue(logOf(() -> modBus.post(new ModConfigEvent.Loading(common))).contains("[AutoLoot] Config loaded"));
        assertTrue(logOf(() -> modBus.post(new FMLCommonSetupEvent())).contains("[AutoLoot] Compatible mods loaded"));
        level.addFreshEntity(player);
        // The level is expected to return false when the mod takes the item, here kelp spawned
        // next to the player.
        assertFalse(level.addFreshEntity(new ItemEntity(1, 64, 0.5, new ItemStack(Items.KELP, 1))));
    }

    @Test
    void configFilesHoldTheSpecsAndSetValuesChangeTheHandlers() {
        load();
        assertEquals(2, container.getConfigs().size());
        assertEquals("autoloot-common.toml", container.getConfigs().get(0).getFileName());
        assertEquals(AutoLootConfig.COMMON_SPEC, container.getConfigs().get(0).getSpec());
        assertEquals("autoloot-client.toml", container.getConfigs().get(1).getFileName());
        assertEquals(AutoLootConfig.CLIENT_SPEC, container.getConfigs().get(1).getSpec());
        assertEquals(2, AutoLootConfig.COMMON.collectionDelay.get());
        assertEquals(AutoLootConfig.MessagePosition.ACTION_BAR, AutoLootConfig.CLIENT.messagePosition.get());

        set(AutoLootConfig.COMMON.itemBlacklist, List.of("minecraft:rotten_flesh"));
        assertEquals(1, killMob(player, Items.ROTTEN_FLESH, Items.DRAGON_EGG).size());
        assertEquals(0, count(player.getInventory(), Items.ROTTEN_FLESH));
    }

    @Test
    void configListenersLogOnlyForTheModsSpecs() {
        load();
        // A config built from an empty spec, so its events must not reach the mod's log.
        ModConfig foreign = new ModConfig(new ModConfigSpec.Builder().build(), "other-common.toml");
        assertTrue(logOf(() -> modBus.post(new ModConfigEvent.Reloading(container.getConfigs().get(1))))
                .contains("[AutoLoot] Config reloaded: autoloot-client.toml"));
        assertEquals("", logOf(() -> modBus.post(new ModConfigEvent.Reloading(foreign))));
        assertEquals("", logOf(() -> modBus.post(new ModConfigEvent.Loading(foreign))));
    }

    @Test
    void setupLogsInstalledModsByCategory() {
        // Only ids the mod puts in a category are logged, and the backpack helper is not mentioned
        // when its mod is absent.
        String log = logOf(() -> load("create", "apotheosis", "jei", "notacompatiblemod"));
        assertTrue(log.contains("[AutoLoot] Category tech: create"));
        assertTrue(log.contains("[AutoLoot] Category adventure: apotheosis"));
        assertTrue(log.contains("[AutoLoot] Category utility: jei"));
        assertFalse(log.contains("notacompatiblemod"));
        assertFalse(log.contains("SophisticatedBackpackHelper"));
    }

    @Test
    void brokenBlockDropsAndExperienceGoToThePlayer() throws InterruptedException {
        load("apotheosis");
        set(AutoLootConfig.COMMON.experienceMultiplier, 2.0);
        breakBlockWithOrb(4);
        ItemEntity drop = spawn(2.5, Items.COBBLESTONE, 0);
        ItemEntity egg = spawn(2.5, Items.DRAGON_EGG, 0);
        // Draining the queue straight away leaves the drop in place, because the collection task
        // has not been queued yet. awaitTasks then waits up to five seconds for that task.
        server.runAllTasks();
        assertFalse(drop.isRemoved());
        server.awaitTasks();
        assertEquals(1, count(player.getInventory(), Items.COBBLESTONE));
        assertTrue(drop.isRemoved());
        assertFalse(egg.isRemoved());
        // With the multiplier at 2.0 an orb of 4 gives 8, and the total is 10. The second half,
        // with the bonus off, adds exactly 8 (18 − 10), so the extra 2 comes from the experience
        // bonus with apotheosis installed.
        assertEquals(10, player.totalExperience);

        set(AutoLootConfig.COMMON.applyExperienceBonus, false);
        ExperienceOrb orb = breakBlockWithOrb(4);
        server.awaitTasks();
        assertTrue(orb.isRemoved());
        assertEquals(18, player.totalExperience);
    }

    @Test
    void oldOrDistantItemsStayInTheWorld() throws InterruptedException {
        load();
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, BLOCK, player));
        // Aged 10 ticks before it spawns.
        ItemEntity old = spawn(2.5, Items.COBBLESTONE, 10);
        // Four blocks further along x than the block's drop.
        ItemEntity distant = spawn(6.5, Items.COBBLESTONE, 0);
        server.awaitTasks();
        assertFalse(old.isRemoved());
        assertFalse(distant.isRemoved());
        assertEquals(0, count(player.getInventory(), Items.COBBLESTONE));
    }

    @Test
    void collectSwitchesLeaveTheirOwnKindBehind() throws InterruptedException {
        load();
        set(AutoLootConfig.COMMON.collectItems, false);
        // With items off, the orb worth 3 is still taken, and those 3 points are the total checked
        // at the end of the test.
        ExperienceOrb orb = breakBlockWithOrb(3);
        ItemEntity drop = spawn(2.5, Items.COBBLESTONE, 0);
        server.awaitTasks();
        assertTrue(orb.isRemoved());
        assertFalse(drop.isRemoved());
        assertEquals(2, killMob(player, Items.ROTTEN_FLESH, Items.COBBLESTONE).size());

        set(AutoLootConfig.COMMON.collectItems, true);
        set(AutoLootConfig.COMMON.collectExperience, false);
        orb = breakBlockWithOrb(3);
        drop = spawn(2.5, Items.COBBLESTONE, 0);
        server.awaitTasks();
        assertFalse(orb.isRemoved());
        assertTrue(drop.isRemoved());
        // With experience off, the mob's experience event is left uncanceled and adds nothing to
        // the 3.
        LivingExperienceDropEvent xp = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(player, 5));
        assertFalse(xp.isCanceled());
        assertEquals(3, player.totalExperience);
    }

    @Test
    void disabledModCollectsNothing() {
        load();
        set(AutoLootConfig.COMMON.enabled, false);
        ExperienceOrb orb = breakBlockWithOrb(3);
        server.runAllTasks();
        assertFalse(orb.isRemoved());
        assertEquals(1, killMob(player, Items.ROTTEN_FLESH).size());
        assertFalse(NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(player, 5)).isCanceled());
        // The cactus spawns next to the player, and the level is expected to accept it because
        // nothing takes it.
        assertTrue(level.addFreshEntity(new ItemEntity(1, 64, 0.5, new ItemStack(Items.CACTUS, 1))));
        assertEquals(0, player.totalExperience);
    }

    @Test
    void mobDropsGoToTheKillingPlayer() {
        load();
        set(AutoLootConfig.COMMON.experienceMultiplier, 1.5);
        List<ItemEntity> drops = killMob(player, Items.ROTTEN_FLESH, Items.DRAGON_EGG);
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).getItem().is(Items.DRAGON_EGG));
        assertEquals(1, count(player.getInventory(), Items.ROTTEN_FLESH));
        // The kill alone, without an experience event, is expected to give 3 points at multiplier
        // 1.5.
        assertEquals(3, player.totalExperience);
    }

    @Test
    void killsByNoPlayerAreLeftAlone() {
        load();
        assertEquals(1, killMob(null, Items.ROTTEN_FLESH).size());
        // Neither the drop list nor the experience event is touched when the killer is null.
        assertFalse(NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(null, 5)).isCanceled());
        assertEquals(0, player.totalExperience);
    }

    @Test
    void mobExperienceGoesStraightToThePlayer() {
        load();
        set(AutoLootConfig.COMMON.experienceMultiplier, 2.0);
        // Canceling the event keeps the game from spawning orbs, and the 5 points arrive doubled,
        // 5 × 2.0 = 10.
        assertTrue(NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(player, 5)).isCanceled());
        assertEquals(10, player.totalExperience);
    }

    @Test
    void plantDropsGoToTheNearestPlayer() {
        load();
        // Squared distances to the cane at (3.5, 65): Steve 9 + 1 = 10, Alex 25 + 1 = 26, so Steve
        // is nearest. The kelp at x 30.5 is 485 from Alex and 901 from Steve, and it is expected
        // to stay in the world.
        Player farther = new Player("Alex", 8.5, 64, 0.5);
        level.addFreshEntity(farther);
        ItemEntity cane = new ItemEntity(3.5, 65, 0.5, new ItemStack(Items.SUGAR_CANE, 3));
        assertFalse(level.addFreshEntity(cane));
        assertTrue(cane.isRemoved());
        assertEquals(3, count(player.getInventory(), Items.SUGAR_CANE));
        assertTrue(level.addFreshEntity(new ItemEntity(3.5, 65, 0.5, new ItemStack(Items.COBBLESTONE, 1))));
        assertTrue(level.addFreshEntity(new ItemEntity(30.5, 65, 0.5, new ItemStack(Items.KELP, 1))));
        assertEquals(0, count(farther.getInventory(), Items.SUGAR_CANE));
        // An item with a thrower stays where it was thrown, even right next to that player.
        ItemEntity thrown = new ItemEntity(0.5, 65, 0.5, new ItemStack(Items.CACTUS, 1));
        thrown.setThrower(player);
        assertTrue(level.addFreshEntity(thrown));
        assertEquals(0, count(player.getInventory(), Items.CACTUS));
    }

    @Test
    void whatDoesNotFitStaysOnTheGround() throws InterruptedException {
        load();
        List<Item> items = List.of(Items.COBBLESTONE, Items.ROTTEN_FLESH, Items.SUGAR_CANE);
        // Three stacks of 63 fill slots 0 to 2, and fill then packs the other 33 slots with eggs.
        // Each of these items then has room for exactly 1 more.
        items.forEach(item -> player.getInventory().add(new ItemStack(item, 63)));
        fill(player.getInventory());
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, BLOCK, player));
        ItemEntity drop = new ItemEntity(2.5, 64.2, 0.5, new ItemStack(Items.COBBLESTONE, 3));
        level.addFreshEntity(drop);
        server.awaitTasks();
        List<ItemEntity> drops = new ArrayList<>(List.of(
                new ItemEntity(3.5, 64, 0.5, new ItemStack(Items.ROTTEN_FLESH, 3))));
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(new LivingEntity("Zombie", 3.5, 64, 0.5),
                new DamageSource(player), drops));
        ItemEntity cane = new ItemEntity(3.5, 65, 0.5, new ItemStack(Items.SUGAR_CANE, 3));
        assertTrue(level.addFreshEntity(cane));
        assertEquals(1, drops.size());
        // Each drop of 3 puts 1 into the inventory and keeps 2, and the counts reach 64 apiece.
        for (ItemEntity rest : List.of(drop, drops.get(0), cane)) {
            assertFalse(rest.isRemoved());
            assertEquals(2, rest.getItem().getCount());
        }
        items.forEach(item -> assertEquals(64, count(player.getInventory(), item)));
    }

    @Test
    void experienceBonusGrowsWithModsAndCarriedItems() {
        load("apotheosis", "artifacts", "relics");
        player.getInventory().add(new ItemStack(Items.EXPERIENCE_BOTTLE, 1));
        // Registered under the artifacts namespace so that the item has an id when it is looked
        // up.
        player.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.register(
                ResourceLocation.fromNamespaceAndPath("artifacts", "xp_boost_charm"), new Item()), 1));
        NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(player, 10));
        // With three mods installed and two items carried, 10 experience becomes 16.
        assertEquals(16, player.totalExperience);
    }

    @Test
    void fullInventoryFallsBackToTheBackpack() throws InterruptedException {
        load("sophisticatedbackpacks");
        fill(player.getInventory());
        Inventory backpack = BackpackStorageManager.get().getBackpack(player);
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, BLOCK, player));
        ItemEntity drop = spawn(2.5, Items.COBBLESTONE, 0);
        server.awaitTasks();
        assertTrue(drop.isRemoved());
        assertTrue(killMob(player, Items.ROTTEN_FLESH).isEmpty());
        assertEquals(1, count(backpack, Items.COBBLESTONE));
        assertEquals(1, count(backpack, Items.ROTTEN_FLESH));

        fill(backpack);
        assertEquals(1, killMob(player, Items.KELP).size());
        List<ItemEntity> drops = new ArrayList<>(List.of(
                new ItemEntity(3.5, 64, 0.5, new ItemStack(Items.ROTTEN_FLESH, 64))));
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(new LivingEntity("Zombie", 3.5, 64, 0.5),
                new DamageSource(player), drops));
        // 63 of the 64 fit on top of the 1 already there, making 64, and 1 stays in the drop.
        assertEquals(64, count(backpack, Items.ROTTEN_FLESH));
        assertEquals(1, drops.get(0).getItem().getCount());
    }

    @Test
    void noBackpackWithoutTheModOrWithCollectToBackpackOff() {
        load();
        fill(player.getInventory());
        assertEquals(1, killMob(player, Items.ROTTEN_FLESH).size());
        // The first mod instance is unregistered before the second load, so only the instance with
        // the backpack mod installed handles the next kill.
        NeoForge.EVENT_BUS.unregister(mod);

        set(AutoLootConfig.COMMON.collectToBackpack, false);
        load("sophisticatedbackpacks");
        assertEquals(1, killMob(player, Items.ROTTEN_FLESH).size());
        assertEquals(0, count(BackpackStorageManager.get().getBackpack(player), Items.ROTTEN_FLESH));
    }
}
