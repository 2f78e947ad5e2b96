/*
 * Builds one entry of the debug panel. The factories fix the title and the optional click action.
 * appendItem adds items in order and returns the model so calls can be chained. getItems hands out
 * a read-only view of that list, so appendItem is the only way to add items.
 */
package com.talratra.guang.debugtools.model;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 调试面板中的一组条目（一个菜单项）。点开时执行 onClick，没有 onClick 时列出各条目。
 */
public class DebugModel {

    /** 条目被点击时的动作，参数是显示面板的 Activity。 */
    public interface Action {
        void run(Activity host);
    }

    /** 一个条目：标题、显示的值（可为空）与点击动作（可为空）。 */
    public static class Item {
        private final String title;
        private final String value;
        private final Action action;

        public Item(String title, String value, Action action) {
            this.title = title;
            this.value = value;
            this.action = action;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public Action getAction() {
            return action;
        }

        /** 面板里显示的文字。 */
        public String getLabel() {
            // Only a null value gives the bare title; e.g. title "Channel" and value "test" give
            // "Channel: test", while an empty value gives "Channel: ".
            return value == null ? title : title + ": " + value;
        }
    }

    private final String title;
    private final Runnable onClick;
    /**
     * Filled only by appendItem; the unmodifiable view from getItems wraps this list and so still
     * shows items appended later.
     */
    private final List<Item> items = new ArrayList<>();

    private DebugModel(String title, Runnable onClick) {
        this.title = title;
        this.onClick = onClick;
    }

    public static DebugModel newDebugModel(Context context, String title) {
        return new DebugModel(title, null);
    }

    public static DebugModel newDebugModel(Context context, String title, Runnable onClick) {
        return new DebugModel(title, onClick);
    }

    public DebugModel appendItem(Item item) {
        // Null items are dropped without error, so a chain of appendItem calls never puts a null
        // row into the list.
        if (item != null) {
            items.add(item);
        }
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Runnable getOnClick() {
        return onClick;
    }

    public List<Item> getItems() {
        return Collections.unmodifiableList(items);
    }
}
