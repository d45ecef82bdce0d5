// Stand-in for Minecraft's Resource: one file found by a resource manager.
package net.minecraft.server.packs.resources;

public class Resource {
}
