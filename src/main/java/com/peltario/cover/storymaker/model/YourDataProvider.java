package com.peltario.cover.storymaker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a category's list (posters and "Ads" slots) for the grid: the shown list starts with the
 * first page, and each load-more hands out the next one.
 */
public class YourDataProvider {
    private static final int PAGE_SIZE = 14;
    private List<Object> allItems = new ArrayList<>();
    private final ArrayList<Object> shownItems = new ArrayList<>();
    private int nextIndex;

    public void setPosterList(List<Object> items) {
        // The caller's list is kept as is, not copied, so later changes to it show up in later
        // pages.
        allItems = items;
        // Clamped so subList stays in range for short lists: 5 items gives nextIndex 5 and one
        // page.
        nextIndex = Math.min(PAGE_SIZE, items.size());
        // shownItems is final and cleared in place, so a caller holding it from
        // getLoadMorePosterItems sees the new list.
        shownItems.clear();
        shownItems.addAll(items.subList(0, nextIndex));
    }

    /** The list the grid shows; load-more appends to it. */
    public ArrayList<Object> getLoadMorePosterItems() {
        return shownItems;
    }

    /** The next page, empty once everything is shown. */
    public List<Object> getNextPosterItems() {
        int end = Math.min(nextIndex + PAGE_SIZE, allItems.size());
        // Copied out of allItems; once nextIndex reaches the size, subList(n, n) is empty and the
        // index stays put.
        List<Object> page = new ArrayList<>(allItems.subList(nextIndex, end));
        nextIndex = end;
        return page;
    }
}
