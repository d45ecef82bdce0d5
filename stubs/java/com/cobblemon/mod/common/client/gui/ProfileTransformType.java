// Stand-in for Cobblemon's ProfileTransformType: which profile transform a model drawing uses.
package com.cobblemon.mod.common.client.gui;

public enum ProfileTransformType { PARTY, PORTRAIT, PROFILE, SUMMARY }
