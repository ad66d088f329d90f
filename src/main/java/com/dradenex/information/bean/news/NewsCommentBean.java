/*
 * Nested holders for one news comment: the commenter's name and avatar URL, the text, a digg count
 * and a creation time, each read through a plain getter.
 */
package com.dradenex.information.bean.news;

public class NewsCommentBean {

    public static class DataBean {

        public static class CommentBean {
            public String user_profile_image_url;
            public String user_name;
            public String text;
            /**
             * digg_count is an int and create_time a long; neither is checked or converted here.
             */
            public int digg_count;
            public long create_time;

            public String getUser_profile_image_url() {
                return user_profile_image_url;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getText() {
                return text;
            }

            public int getDigg_count() {
                return digg_count;
            }

            public long getCreate_time() {
                return create_time;
            }
        }
    }
}
