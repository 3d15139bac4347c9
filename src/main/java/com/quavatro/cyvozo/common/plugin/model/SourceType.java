package com.quavatro.cyvozo.common.plugin.model;

/** Where a room or profile is opened from, as the room and user lists name it. */
public final class SourceType {

    private SourceType() {
    }

    /** The FromRegistry entry of each page that opens rooms and profiles. */
    public static final class PageSource {

        private PageSource() {
        }

        /** Another user's home page. */
        public static FromEntity get() {
            return FromRegistry.INSTANCE.getPersonInfo();
        }

        /** The newcomer (discover) panel in a room. */
        public static FromEntity discoverMx() {
            return FromRegistry.INSTANCE.getMengxin();
        }

        public static FromEntity friendList() {
            return FromRegistry.INSTANCE.getFriend();
        }

        public static FromEntity relationList() {
            return FromRegistry.INSTANCE.getFollow();
        }

        /** The followed users' live list in the messages. */
        public static FromEntity liveFollowFrom() {
            return FromRegistry.INSTANCE.getFollow();
        }
    }
}
