/*
 * Gson target for the task-list reply: status, message and tasks as Content items.
 */
package com.renlanor.menu;

import java.util.ArrayList;

public class MenusItem {
    public String status, message;
    public ArrayList<Content> content;

    public class Content {
        public String name = "", impressions = "", installs = "", videos = "", isComplete = "";
    }
}
