package com.ss.union.game.sdk.core.vapp;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad-volume server's answers. Tools of type 1 are ad volumes.
 */
public class VAppResponse {
    public static class ToolItem {
        public int type;
        public int adVolumeCount;
    }

    public static class UserInfoResponse {
        public final List<ToolItem> items = new ArrayList<>();
    }

    public static class ToolResponse {
        public int type;
        public int remaining;
    }

    /** The answer to a bind: the tool's type and its count after the bind. */
    public static class ConsumeResponse {
        public int type;
        public int adVolumeCount;
    }
}
