// Stand-in for the season's turn and FTB Ultimine's key: `/standin season <name>` and `/standin ultimine` (on the nearest crop).
package standin;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.ftb.mods.ftbultimine.api.crop.CropLikeHandler;
import dev.ftb.mods.ftbultimine.api.crop.RegisterCropLikeEvent;
import dev.ftb.mods.ftbultimine.api.util.ItemCollector;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import sereneseasons.api.season.Season;
import sereneseasons.api.season.SeasonHelper;

final class SeasonActions {
  private SeasonActions() {}

  static void register(LiteralArgumentBuilder<CommandSourceStack> standin, Host host) {
    if (host.mods.contains("sereneseasons")) {
      Seasons.register(standin, host);
    }
    if (host.mods.contains("ftbultimine")) {
      Ultimine.register(standin, host);
    }
  }

  /** Serene Seasons' season for the player's world: a season name starts that season, a sub-season name sets that one. */
  private static final class Seasons {
    static void register(LiteralArgumentBuilder<CommandSourceStack> standin, Host host) {
      standin.then(Commands.literal("season").then(Commands.argument("name", StringArgumentType.word()).executes(context -> {
        String name = StringArgumentType.getString(context, "name").trim().toUpperCase(Locale.ROOT).replace('-', '_');
        Season.SubSeason target = null;
        for (Season.SubSeason subSeason : Season.SubSeason.values()) {
          if (subSeason.name().equals(name) || subSeason.name().equals("EARLY_" + name)) {
            target = subSeason;
          }
        }
        if (target == null) {
          context.getSource().sendFailure(Component.literal("Unknown season " + name));
          return 0;
        }
        SeasonHelper.setSubSeason(host.player.serverLevel(), target);
        return 1;
      })));
    }
  }

  /** FTB Ultimine: the crop-like handlers that mods registered when it loaded, run on a connected group of crops. */
  private static final class Ultimine {
    /**
     * This is a fixed limit, where FTB Ultimine reads its block limit from its config.
     */
    static final int MAX_BLOCKS = 64;
    static final int REACH = 8;

    static void register(LiteralArgumentBuilder<CommandSourceStack> standin, Host host) {
      List<CropLikeHandler> handlers = RegisterCropLikeEvent.REGISTER.collect().handlers;
      standin.then(Commands.literal("ultimine").executes(context -> {
        ServerLevel level = host.player.serverLevel();
        BlockPos origin = host.player.blockPosition();
        BlockPos start = null;
        CropLikeHandler handler = null;
        double best = Double.MAX_VALUE;
        // The start is the nearest applicable crop within REACH blocks of the player's feet on
        // each axis. FTB Ultimine instead starts from the block the player is looking at.
        for (BlockPos pos : around(origin, REACH)) {
          BlockState state = level.getBlockState(pos);
          for (CropLikeHandler candidate : handlers) {
            if (pos.distSqr(origin) < best && candidate.isApplicable(level, pos, state)) {
              best = pos.distSqr(origin);
              start = pos;
              handler = candidate;
            }
          }
        }
        if (start == null) {
          context.getSource().sendFailure(Component.literal("No crop to ultimine nearby"));
          return 0;
        }
        ItemCollector collector = new ItemCollector();
        List<BlockPos> harvested = new ArrayList<>();
        for (BlockPos pos : group(level, handler, start)) {
          if (handler.doHarvesting(host.player, pos, level.getBlockState(pos), collector)) {
            harvested.add(pos);
          }
        }
        List<String> items = new ArrayList<>();
        for (ItemStack stack : collector.items) {
          items.add(stack.getCount() + " " + stack.getHoverName().getString());
          host.player.getInventory().add(stack);
        }
        List<String> blocks = new ArrayList<>();
        for (BlockPos pos : harvested) {
          BlockState state = level.getBlockState(pos);
          blocks.add(BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath() + " " + state.getProperties().stream()
              .map(property -> property.getName() + "=" + state.getValue(property)).reduce((a, b) -> a + "," + b).orElse(""));
        }
        context.getSource().sendSystemMessage(Component.literal("Ultimine harvested " + harvested.size() + " blocks: "
            + String.join(", ", items) + "; now " + String.join(", ", blocks)));
        return harvested.size();
      }));
    }

    /** The block positions within r blocks of the centre on each axis. */
    static List<BlockPos> around(BlockPos centre, int r) {
      List<BlockPos> positions = new ArrayList<>();
      for (int x = -r; x <= r; x++) {
        for (int y = -r; y <= r; y++) {
          for (int z = -r; z <= r; z++) {
            positions.add(new BlockPos(centre.getX() + x, centre.getY() + y, centre.getZ() + z));
          }
        }
      }
      return positions;
    }

    /** The start block and the blocks touching the group that the handler takes as the same crop, up to the block limit. */
    static Set<BlockPos> group(ServerLevel level, CropLikeHandler handler, BlockPos start) {
      BlockState first = level.getBlockState(start);
      Set<BlockPos> found = new LinkedHashSet<>();
      ArrayDeque<BlockPos> queue = new ArrayDeque<>(List.of(start));
      found.add(start);
      while (!queue.isEmpty() && found.size() < MAX_BLOCKS) {
        BlockPos pos = queue.poll();
        for (BlockPos next : around(pos, 1)) {
          BlockState state = level.getBlockState(next);
          if (found.size() < MAX_BLOCKS && !found.contains(next) && handler.isEquivalent(first, state) && handler.isApplicable(level, next, state)) {
            found.add(next);
            queue.add(next);
          }
        }
      }
      return found;
    }
  }
}
