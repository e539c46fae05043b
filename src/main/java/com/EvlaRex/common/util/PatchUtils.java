/*
 * Exposes a native routine that patches files given old, new and patch paths.
 */
package com.EvlaRex.common.util;

import com.EvlaRex.common.entity.PatchResult;

public class PatchUtils {
    public static native PatchResult patch(String oldPath, String newPath, String patchPath);

}
