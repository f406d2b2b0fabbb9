/*
 * Gson-filled page of the feed: the posts plus a page count that tells a pager when to stop, e.g.
 * with pageCount 3, page 3 is the last.
 */
package com.pridatra.catchtoy.bean.playershow;

import java.util.List;

/**
 * One page of the player-show feed: {showList:[...], pages:{pageCount}}; pages count from 1.
 */
public class PlayerShowListEntity {

    private List<PlayerShowEntity> showList;
    private PagesBean pages;

    public List<PlayerShowEntity> getShowList() {
        return showList;
    }

    public PagesBean getPages() {
        return pages;
    }

    public static class PagesBean {
        /**
         * Total number of pages; 0 when the key is absent.
         */
        private int pageCount;

        public int getPageCount() {
            return pageCount;
        }
    }
}
