/*
 * Registers a gamemaster-only "/puffsprout debug" command tree, but only when debug commands are
 * enabled in the config, and implements each subcommand's handler. Most handlers first call
 * findPet, which picks the nearest Puffsprout owned by the executing player within the configured
 * radius. They then call a debug setter or an adder on that entity and send a confirmation with
 * the broadcast flag set. Trait, stat and item names arrive as free words with suggestion lists,
 * and the switch in each handler is what validates them, throwing the matching exception type on
 * unknown input. give and spawn act on the executing player instead of on a pet.
 */
package com.selranor.puffsprout.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.selranor.puffsprout.Config;
import com.selranor.puffsprout.Puffsprout;
import com.selranor.puffsprout.entity.PuffsproutEntity;
import com.selranor.puffsprout.register.ModRegistries;

import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Static-only holder for the command tree and its handlers; the private constructor stops
 * instantiation.
 */
public final class ModCommands {

  /**
   * The argument is ignored because the translation key takes no parameter; findPet passes the
   * display name only because create needs a value.
   */
  private static final DynamicCommandExceptionType NO_PET = new DynamicCommandExceptionType(
      unused -> Component.translatable("commands.puffsprout.no_pet"));
  /**
   * The error messages for unknown traits, stats and items are built as literal English text, not
   * as translation keys.
   */
  private static final DynamicCommandExceptionType BAD_TRAIT = new DynamicCommandExceptionType(
      name -> Component.literal("Unknown trait: " + name));
  private static final DynamicCommandExceptionType BAD_STAT = new DynamicCommandExceptionType(
      name -> Component.literal("Unknown stat: " + name));
  private static final DynamicCommandExceptionType BAD_ITEM = new DynamicCommandExceptionType(
      name -> Component.literal("Unknown item: " + name));

  /**
   * Suggestions are only hints while typing, so these lists must match the switch cases in
   * giveItem, setTrait and parseStat; a suggested name with no case fails with the BAD_ exception.
   */
  private static final List<String> ITEM_SUGGESTIONS = List.of(
      "journal", "play_ball", "whistle", "deflated_puffsprout",
      "puffsprout", "air_compressor");
  private static final List<String> TRAIT_SUGGESTIONS = List.of(
      "feisty", "sneaky", "fetcher", "clear");
  private static final List<String> STAT_SUGGESTIONS = List.of(
      "combat", "fetch", "stealth");

  /**
   * Each provider ignores the context, and SharedSuggestionProvider.suggest narrows the fixed list
   * to what the user has typed so far.
   */
  private static final SuggestionProvider<CommandSourceStack> ITEMS =
      (ctx, builder) -> SharedSuggestionProvider.suggest(ITEM_SUGGESTIONS, builder);
  private static final SuggestionProvider<CommandSourceStack> TRAITS =
      (ctx, builder) -> SharedSuggestionProvider.suggest(TRAIT_SUGGESTIONS, builder);
  private static final SuggestionProvider<CommandSourceStack> STATS =
      (ctx, builder) -> SharedSuggestionProvider.suggest(STAT_SUGGESTIONS, builder);

  private ModCommands() {}

  public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
    // The flag is read only while register runs, so changing it later has no effect until commands
    // are registered again; when disabled, not even the root literal exists.
    if (!Config.enableDebugCommands) {
      return;
    }
    //Command branches
    LiteralArgumentBuilder<CommandSourceStack> debug = Commands.literal("debug");

    // Both bounds use Config.maxLevel as read at registration; add accepts up to maxLevel, and
    // addLevel clamps the sum afterwards.
    LiteralArgumentBuilder<CommandSourceStack> levelBranch = Commands.literal("level")
        .then(Commands.literal("set").then(Commands.argument("level", IntegerArgumentType.integer(1, Config.maxLevel))
            .executes(ctx -> setLevel(ctx, IntegerArgumentType.getInteger(ctx, "level")))))
        .then(Commands.literal("add").then(Commands.argument("amount", IntegerArgumentType.integer(1, Config.maxLevel))
            .executes(ctx -> addLevel(ctx, IntegerArgumentType.getInteger(ctx, "amount")))));
    // then() returns the same builder, so reassigning debug just keeps the chain readable.
    debug = debug.then(levelBranch);

    // set accepts 0 so a value can be reset, while add needs at least 1; both stop at 9999.
    LiteralArgumentBuilder<CommandSourceStack> xpBranch = Commands.literal("xp")
        .then(Commands.literal("set").then(Commands.argument("amount", IntegerArgumentType.integer(0, 9999))
            .executes(ctx -> setXp(ctx, IntegerArgumentType.getInteger(ctx, "amount")))))
        .then(Commands.literal("add").then(Commands.argument("amount", IntegerArgumentType.integer(1, 9999))
            .executes(ctx -> addXp(ctx, IntegerArgumentType.getInteger(ctx, "amount")))));
    debug = debug.then(xpBranch);

    LiteralArgumentBuilder<CommandSourceStack> affectionBranch = Commands.literal("affection")
        .then(Commands.literal("set").then(Commands.argument("amount", IntegerArgumentType.integer(0, 9999))
            .executes(ctx -> setAffection(ctx, IntegerArgumentType.getInteger(ctx, "amount")))))
        .then(Commands.literal("add").then(Commands.argument("amount", IntegerArgumentType.integer(1, 9999))
            .executes(ctx -> addAffection(ctx, IntegerArgumentType.getInteger(ctx, "amount")))));
    debug = debug.then(affectionBranch);

    // The tier is typed 1-based, from 1 to TRAIT_TIER_COUNT, and setTrait converts it to a 0-based
    // index.
    LiteralArgumentBuilder<CommandSourceStack> traitBranch = Commands.literal("trait")
        .then(Commands.argument("tier", IntegerArgumentType.integer(1, PuffsproutEntity.TRAIT_TIER_COUNT))
            .then(Commands.argument("trait", StringArgumentType.word())
                .suggests(TRAITS)
                .executes(ctx -> setTrait(ctx))));
    debug = debug.then(traitBranch);

    debug = debug.then(buildPoints());

    LiteralArgumentBuilder<CommandSourceStack> giveBranch = Commands.literal("give")
        .then(Commands.argument("item", StringArgumentType.word())
            .suggests(ITEMS)
            .executes(ctx -> giveItem(ctx)));
    debug = debug.then(giveBranch);

    LiteralArgumentBuilder<CommandSourceStack> spawnBranch = Commands.literal("spawn")
        .executes(ctx -> spawnPet(ctx));
    debug = debug.then(spawnBranch);

    LiteralArgumentBuilder<CommandSourceStack> ownerBranch = Commands.literal("owner")
        .then(Commands.literal("set").then(Commands.argument("player", EntityArgument.player())
            .executes(ctx -> setPetOwner(ctx))));
    debug = debug.then(ownerBranch);

    LiteralArgumentBuilder<CommandSourceStack> helpBranch = Commands.literal("help")
        .executes(ctx -> help(ctx));
    debug = debug.then(helpBranch);

    // The permission check sits on the root literal, so every debug subcommand inherits it, and
    // sources below gamemaster level see none of the tree.
    dispatcher.register(Commands.literal("puffsprout")
        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
        .then(debug));
  }

  /**
   * The amount comes before the stat name here; set allows 0 to 999 and add allows 1 to 999, and
   * each leaf passes both values to its handler.
   */
  private static LiteralArgumentBuilder<CommandSourceStack> buildPoints() {
    return Commands.literal("points")
        .then(Commands.literal("set")
            .then(Commands.argument("amount", IntegerArgumentType.integer(0, 999))
                .then(Commands.argument("stat", StringArgumentType.word())
                    .suggests(STATS)
                    .executes(ctx -> setPoints(ctx,
                        IntegerArgumentType.getInteger(ctx, "amount"),
                        StringArgumentType.getString(ctx, "stat"))))))
        .then(Commands.literal("add")
            .then(Commands.argument("amount", IntegerArgumentType.integer(1, 999))
                .then(Commands.argument("stat", StringArgumentType.word())
                    .suggests(STATS)
                    .executes(ctx -> addPoints(ctx,
                        IntegerArgumentType.getInteger(ctx, "amount"),
                        StringArgumentType.getString(ctx, "stat"))))));
  }

  /**
   * The lines are fixed text, not generated from the tree, so a syntax change in register needs a
   * matching edit here; the false flag sends them only to the caller.
   */
  private static int help(CommandContext<CommandSourceStack> ctx) {
    CommandSourceStack source = ctx.getSource();
    source.sendSuccess(() -> Component.literal("§6=== Puffsprout Debug Commands ==="), false);
    source.sendSuccess(() -> Component.literal("§e/puffsprout debug level set <1-30>§r - Set pet level"), false);
    source.sendSuccess(() -> Component.literal("§e/puffsprout debug level add <amount>§r - Add levels"), false);
    source.sendSuccess(() -> Component.literal("§e/puffsprout debug xp set <amount>§r - Set XP"), false);
    source.sendSuccess(() -> Component.literal("§e/puffsprout debug xp add <amount>§r - Add XP"), false);
    source.sendSuccess(() -> Component.literal("§e/puffsprout debug affection set <amount>§r - Set affection"), false);
    source.sendSuccess(() -> Component.literal("§e/puffsprout debug affection add <amount>§r - Add affection"), false);
    source.sendSuccess(() -> Component.literal("§e/puffsprout debug trait <1-3> <feisty|sneaky|fetcher|clear>§r - Set a tier's trait"), false);
    source.sendSuccess(() -> Component.literal("§e/puffsprout debug points set <amount> <combat|fetch|stealth>§r - Set stat points"), false);
    source.sendSuccess(() -> Component.literal("§e/puffsprout debug points add <amount> <combat|fetch|stealth>§r - Add stat points"), false);
    source.sendSuccess(() -> Component.literal("§e/puffsprout debug give <item>§r - Give a Puffsprout item"), false);
    source.sendSuccess(() -> Component.literal("§e/puffsprout debug spawn§r - Spawn a tamed pet"), false);
    source.sendSuccess(() -> Component.literal("§e/puffsprout debug owner set <player>§r - Set pet owner"), false);
    return 1;
  }

  /**
   * No clamping is needed because the argument type already limits level to 1..maxLevel.
   */
  private static int setLevel(CommandContext<CommandSourceStack> ctx, int level) throws CommandSyntaxException {
    PuffsproutEntity pet = findPet(ctx);
    pet.debugSetLevel(level);
    ctx.getSource().sendSuccess(() -> Component.translatable("commands.puffsprout.level.set", level), true);
    return 1;
  }

  private static int addLevel(CommandContext<CommandSourceStack> ctx, int amount) throws CommandSyntaxException {
    PuffsproutEntity pet = findPet(ctx);
    // The sum is capped at the configured maximum; with maxLevel 30, a pet at level 25 given add
    // 10 ends at 30, and the message shows 30, not 35.
    int newLevel = Math.min(Config.maxLevel, pet.getLevel() + amount);
    pet.debugSetLevel(newLevel);
    ctx.getSource().sendSuccess(() -> Component.translatable("commands.puffsprout.level.set", newLevel), true);
    return 1;
  }

  /**
   * set writes the value directly through the debug setter, while addXp below goes through the
   * entity's regular addXp method.
   */
  private static int setXp(CommandContext<CommandSourceStack> ctx, int amount) throws CommandSyntaxException {
    PuffsproutEntity pet = findPet(ctx);
    pet.debugSetXp(amount);
    ctx.getSource().sendSuccess(() -> Component.translatable("commands.puffsprout.xp.set", amount), true);
    return 1;
  }

  private static int addXp(CommandContext<CommandSourceStack> ctx, int amount) throws CommandSyntaxException {
    PuffsproutEntity pet = findPet(ctx);
    pet.addXp(amount);
    ctx.getSource().sendSuccess(() -> Component.translatable("commands.puffsprout.xp.add", amount), true);
    return 1;
  }

  private static int setAffection(CommandContext<CommandSourceStack> ctx, int amount) throws CommandSyntaxException {
    PuffsproutEntity pet = findPet(ctx);
    pet.debugSetAffection(amount);
    ctx.getSource().sendSuccess(() -> Component.translatable("commands.puffsprout.affection.set", amount), true);
    return 1;
  }

  /**
   * Like addXp, this uses the entity's regular adder rather than a debug setter.
   */
  private static int addAffection(CommandContext<CommandSourceStack> ctx, int amount) throws CommandSyntaxException {
    PuffsproutEntity pet = findPet(ctx);
    pet.addAffection(amount);
    ctx.getSource().sendSuccess(() -> Component.translatable("commands.puffsprout.affection.add", amount), true);
    return 1;
  }

  private static int setTrait(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
    PuffsproutEntity pet = findPet(ctx);
    // Converts the typed tier to an index; typing 1 targets index 0.
    int tier = IntegerArgumentType.getInteger(ctx, "tier") - 1;
    String traitName = StringArgumentType.getString(ctx, "trait");
    // "clear" maps to NONE, so that tier's trait is emptied instead of rejected.
    PuffsproutEntity.Trait trait = switch (traitName) {
      case "feisty" -> PuffsproutEntity.Trait.FEISTY;
      case "sneaky" -> PuffsproutEntity.Trait.SNEAKY;
      case "fetcher" -> PuffsproutEntity.Trait.FETCHER;
      case "clear" -> PuffsproutEntity.Trait.NONE;
      default -> throw BAD_TRAIT.create(traitName);
    };
    // findPet runs before the name is checked, so a player with no pet in range gets the no-pet
    // error even when the trait name is also wrong.
    pet.debugSetTrait(tier, trait);
    // The trait's display name is looked up under "gui.puffsprout.trait." plus its serialized
    // name, so each Trait value needs such a key.
    ctx.getSource().sendSuccess(() -> Component.translatable("commands.puffsprout.trait.set",
        Component.translatable("gui.puffsprout.trait." + trait.getSerializedName())), true);
    return 1;
  }

  private static int setPoints(CommandContext<CommandSourceStack> ctx, int amount, String stat) throws CommandSyntaxException {
    PuffsproutEntity pet = findPet(ctx);
    // The stat name is parsed after the pet lookup, so a missing pet is reported before an unknown
    // stat.
    PuffsproutEntity.StatType type = parseStat(stat);
    pet.debugSetPoints(type, amount);
    ctx.getSource().sendSuccess(() -> Component.translatable("commands.puffsprout.points.set", amount, stat), true);
    return 1;
  }

  private static int addPoints(CommandContext<CommandSourceStack> ctx, int amount, String stat) throws CommandSyntaxException {
    PuffsproutEntity pet = findPet(ctx);
    PuffsproutEntity.StatType type = parseStat(stat);
    // The switch covers every StatType constant, so it needs no default; a new constant would have
    // to be added here.
    int current = switch (type) {
      case COMBAT -> pet.getCombatPoints();
      case FETCH -> pet.getFetchPoints();
      case STEALTH -> pet.getStealthPoints();
    };
    // Only amount is bounded by 999, so the total can go past it; 900 current plus add 500 passes
    // 1400 to debugSetPoints.
    pet.debugSetPoints(type, current + amount);
    ctx.getSource().sendSuccess(() -> Component.translatable("commands.puffsprout.points.add", amount, stat), true);
    return 1;
  }

  private static int giveItem(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
    // Fails with a command exception when run from the console or a command block, because a
    // player is needed to hold the item.
    ServerPlayer player = ctx.getSource().getPlayerOrException();
    String itemName = StringArgumentType.getString(ctx, "item");
    ItemStack stack = switch (itemName) {
      case "journal" -> new ItemStack(Puffsprout.JOURNAL.get());
      case "play_ball" -> new ItemStack(Puffsprout.PLAY_BALL.get());
      case "whistle" -> new ItemStack(Puffsprout.WHISTLE.get());
      case "deflated_puffsprout" -> new ItemStack(Puffsprout.DEFLATED_PUFFSPROUT.get());
      case "puffsprout" -> new ItemStack(Puffsprout.PUFFSPROUT_ITEM.get());
      case "air_compressor" -> new ItemStack(Puffsprout.AIR_COMPRESSOR_ITEM.get());
      default -> throw BAD_ITEM.create(itemName);
    };
    // With no free slot the item is dropped at the player, so it is not lost.
    if (!player.getInventory().add(stack)) {
      player.drop(stack, false);
    }
    // The confirmation shows the typed name, not the item's display name.
    ctx.getSource().sendSuccess(() -> Component.translatable("commands.puffsprout.give", itemName), true);
    return 1;
  }

  /**
   * No findPet call here: a new pet is created in the caller's level and placed at the caller's
   * position and rotation.
   */
  private static int spawnPet(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
    ServerPlayer player = ctx.getSource().getPlayerOrException();
    ServerLevel level = player.level();
    PuffsproutEntity pet = new PuffsproutEntity(ModRegistries.PUFFSPROUT.get(), level);
    // The owner is set before addFreshEntity, so the pet enters the world already owned, and a
    // later findPet by this player can find it.
    pet.setOwner(player);
    pet.snapTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
    level.addFreshEntity(pet);
    ctx.getSource().sendSuccess(() -> Component.literal("Spawned a Puffsprout pet owned by " + player.getScoreboardName()), true);
    return 1;
  }

  /**
   * The pet is found relative to the executing player; once ownership moves to another player,
   * this player's findPet no longer matches it.
   */
  private static int setPetOwner(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
    PuffsproutEntity pet = findPet(ctx);
    ServerPlayer targetPlayer = EntityArgument.getPlayer(ctx, "player");
    pet.setOwner(targetPlayer);
    ctx.getSource().sendSuccess(() -> Component.literal("Set pet owner to " + targetPlayer.getScoreboardName()), true);
    return 1;
  }

  /**
   * Returns the nearest pet owned by the executing player or throws NO_PET; every pet-editing
   * handler depends on it.
   */
  private static PuffsproutEntity findPet(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
    ServerPlayer player = ctx.getSource().getPlayerOrException();
    Level level = player.level();
    // inflate grows the box by the radius on every axis, so the search area is a box around the
    // player, not a sphere.
    List<PuffsproutEntity> pets = level.getEntitiesOfClass(PuffsproutEntity.class,
        player.getBoundingBox().inflate(Config.petCmdSearchRadius),
        pet -> player.getUUID().equals(pet.getOwnerUUID()));
    if (pets.isEmpty()) {
      throw NO_PET.create(player.getDisplayName());
    }
    // Sorting by squared distance keeps the order of true distances without square roots, so the
    // first element is the closest pet.
    pets.sort(Comparator.comparingDouble(player::distanceToSqr));
    return pets.getFirst();
  }

  /**
   * Maps a typed stat name to its StatType, with the same names as STAT_SUGGESTIONS; any other
   * word throws BAD_STAT.
   */
  private static PuffsproutEntity.StatType parseStat(String stat) throws CommandSyntaxException {
    return switch (stat) {
      case "combat" -> PuffsproutEntity.StatType.COMBAT;
      case "fetch" -> PuffsproutEntity.StatType.FETCH;
      case "stealth" -> PuffsproutEntity.StatType.STEALTH;
      default -> throw BAD_STAT.create(stat);
    };
  }
}
