/*
 * Plain data for both live and VOD lists: a live channel uses address, a VOD item uses sources,
 * and each source may carry subtitles by language code. The getters return the same lists that the
 * fields hold.
 */
package org.welbenix.android.beans;

import java.util.List;

/** A live channel, or a VOD item with its sources (episodes). */
public class ChannelBean {
    public int id;
    public int number;
    public String name;
    /** The live channel's group, or the VOD item's category. */
    public String group;
    /** The live channel's address for the live engine. */
    public String address;
    public String poster;
    /** The VOD item's filter value. */
    public String tag;
    /**
     * Null when the answer has no sources, as with a live channel; callers check for this before
     * iterating.
     */
    public List<SourcesBean> sources;

    public List<SourcesBean> getSources() {
        return sources;
    }

    public static class SourcesBean {
        public int id;
        public String name;
        public String address;
        /**
         * Each entry pairs a language code with a subtitle address; null when the source has none.
         */
        public List<SubtitlesBean> subtitles;

        public int getId() {
            return id;
        }

        public List<SubtitlesBean> getSubtitles() {
            return subtitles;
        }

        public static class SubtitlesBean {
            private String code;
            private String url;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
