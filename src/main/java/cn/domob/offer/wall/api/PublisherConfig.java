/*
 * Process-wide static store for the publisher id and user id that request and report builders
 * read. The user-id setter is public, while the publisher-id accessors are package-private.
 */
package cn.domob.offer.wall.api;

public final class PublisherConfig {

    private static String publisherId;

    private static String userId;

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        PublisherConfig.userId = userId;
    }

    static String getPublisherId() {
        return publisherId;
    }

    static void setPublisherId(String publisherId) {
        PublisherConfig.publisherId = publisherId;
    }

}
