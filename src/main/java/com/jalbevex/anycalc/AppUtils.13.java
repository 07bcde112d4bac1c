package com.jalbevex.anycalc;
import android.graphics.Bitmap;

import com.jalbevex.anycalc.CalcWidgets.CalcButton;

public class AppUtils {
    /**
     * A new Cursor2 is created for each pass over an ElementList.
     */
    public static class Cursor2 {
        int position;
    }

    public interface TouchListener {
        void onTouchEvent(ElementList<Object> items);
    }

    public static class ClickAction {
        TouchListener listener;
        ElementList<Object> items;

        public ClickAction() {}
        public ClickAction(TouchListener listener) {
            this.listener = listener;
        }

        public void release() {
            if(items!=null) {
                items.releaseAll();
                items = null;
            }
            listener = null;
        }
        public void dispatchTouch() {
            // The listener may receive null items, for example after release or when none were
            // set.
            if(listener!=null) {
                listener.onTouchEvent(items);
            }
        }
    }

    /**
     * Consecutive pages share a boundary value, for example (0, 10) then (10, 20).
     */
    public static class Range {
        int start;
        int end;

        public Range() {}
        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
    public static class PagedView
    {
        private TouchListener listener;
        private int tileId;
        private int prevId;
        private int nextId;
        private int pageSize;
        private int pageOffset;
        private int stepSize = 10;
        private int pageCols = 5;
        private int pageRows;
        private int pageSpacing;

        private int marginX;
        private int marginY;
        private boolean fitToScreen;
        public IndexList pageFlow;

        public CalcButton bgTile;
        private CalcButton prevButton;
        private CalcButton nextButton;
        private ElementList<CalcButton> tiles;
        private ElementList<CalcButton> overlays;
        private ElementList<CalcButton> currentPage;
        public SpriteBatch layoutEngine;
        public ClickAction pageTouch;

        /**
         * The stepSize argument goes only to the SpriteBatch. The paging field keeps 10 until
         * setStepSize is called. The same holds for the Bitmap constructor.
         */
        public PagedView(int tileId, int prevId, int nextId,
                         int[] resIds, ElementList<StringList> textList,
                         TextStyleHolder style,
                         int totalCount, int stepSize,
                         ElementList<CalcButton> tiles,
                         ElementList<CalcButton> overlays) {
            this.tileId = tileId;
            this.prevId = prevId;
            this.nextId = nextId;
            this.tiles = tiles;
            this.overlays = overlays;
            layoutEngine = new SpriteBatch(resIds, textList, style,
                    totalCount, stepSize, tiles, overlays);
        }

        public PagedView(int tileId, int prevId, int nextId,
                         Bitmap[] resIds, ElementList<StringList> textList,
                         TextStyleHolder style,
                         int totalCount, int stepSize,
                         ElementList<CalcButton> tiles,
                         ElementList<CalcButton> overlays) {
            this.tileId = tileId;
            this.prevId = prevId;
            this.nextId = nextId;
            this.tiles = tiles;
            this.overlays = overlays;
            layoutEngine = new SpriteBatch(resIds, textList, style,
                    totalCount, stepSize, tiles, overlays);
        }

        // -----------------------------
        // 열 개수
        // -----------------------------
        public void setPageCols(int count) {
            pageCols = count;
        }
        public void setPageRows(int count) {
            pageRows = count;
        }

        public void setPageSpacing(int spacing) {
            pageSpacing = spacing;
        }

        public void setFitToScreen() {
            fitToScreen = true;
        }

        // -----------------------------
        // 한 페이지에 표시하는 개수
        // -----------------------------
        public void setStepSize(int size) {
            stepSize = size;
        }

        // -----------------------------
        // 배경 타일 왼쪽간격 (기본값은 백분비 10)
        // -----------------------------
        public void setMarginX(int marginX) {
            this.marginX = marginX;
        }
        // -----------------------------
        // 배경 타일 위쪽간격 (기본값은 백분비 10)
        // -----------------------------
        public void setMarginY(int marginY) {
            this.marginY = marginY;
        }

        public void build(int left, int top, int cellWidth, int cellHeight) {
            build(left, top, cellWidth, cellHeight, null);
        }

        public void build(int left, int top, int cellWidth, int cellHeight, CalcButton parent) {
            MessageHelper msg = MessageHelper.getInstance();
            // bgTile is created only on the first build. Later builds move it and give it a new
            // click action. Without a parent it gets level 1; otherwise it becomes the parent's
            // child.
            if (bgTile == null) {
                bgTile = new CalcButton(tileId, cellWidth, cellHeight, 1, 1, null);
                if(parent==null) bgTile.level = 1;
                else parent.addChild(bgTile);
            }

            bgTile.setPosition(left, top);
            bgTile.clickAction = new ClickAction();
            // A background touch runs pageTouch first. It then clears the current page and
            // releases the whole view, including bgTile and the layout engine.
            bgTile.clickAction.listener = new TouchListener() {
                @Override
                public void onTouchEvent(ElementList<Object> obj) {
                    if(pageTouch!=null) pageTouch.dispatchTouch();
                    if (currentPage != null) {
                        CalcWidgets.removeAll(tiles, currentPage);
                        CalcWidgets.removeAll(overlays, currentPage);
                        CalcWidgets.releaseList(currentPage);
                        currentPage = null;
                    }
                    release();
                }
            };
            tiles.add(bgTile);
            overlays.add(bgTile);

            if (prevId != 0) {
                // Prev sits at the bottom-left of bgTile and next at the bottom-right. Both are
                // inset by percentOf(..., 10), and getSize is used for the vertical offset too.
                prevButton = new CalcButton(prevId, percentOf(msg.widthPercent, 15), percentOf(msg.heightPercent, 15), 1, 1, null);
                int x = bgTile.getX() + percentOf(msg.widthPercent, 10);
                int y = bgTile.bounds.getBoundsBottom() - prevButton.getSize() - percentOf(msg.heightPercent, 10);
                prevButton.setPosition(x, y);
                prevButton.clickAction = new ClickAction();
                prevButton.clickAction.listener = new TouchListener() {
                    @Override
                    public void onTouchEvent(ElementList<Object> obj) {
                        MessageHelper msg = MessageHelper.getInstance();
                        // pageOffset is the exclusive end of the range on screen and pageSize is
                        // how many tiles it holds, so targetOffset is where the shown page starts.
                        // With stepSize 10, pageOffset 30 and pageSize 10, targetOffset is 20, the
                        // range is (10, 20), and pageOffset becomes 20. The two offsets are equal
                        // only while pageSize is 0, which is the state right after build, so the
                        // first page reports itself as first.
                        int targetOffset = pageOffset - pageSize;
                        int preStart = targetOffset - stepSize;
                        if (pageOffset == targetOffset) {
                            new ConfirmDialog(msg.context).show("첫 페이지 입니다(this is first page)");
                            return;
                        }

                        Range pageRange = new Range(preStart, targetOffset);
                        // Any earlier page that would start below 0 is treated as the first page,
                        // even when fewer than stepSize items come before it.
                        if (pageRange.start < 0) {
                            new ConfirmDialog(msg.context).show("첫 페이지 입니다(this is first page)");
                            return;
                        }
                        if (pageRange.end < stepSize)
                            pageRange.end = stepSize;
                        ElementList<CalcButton> newPage = layoutEngine.layoutSprites(pageCols, pageRows, pageSpacing, pageRange, getListener());
                        // A null or empty result leaves the current page, pageOffset and pageSize
                        // unchanged, and no dialog is shown.
                        if (newPage != null && newPage.size() > 0) {
                            pageSize = newPage.size();
                            pageOffset = targetOffset;

                            CalcWidgets.removeAll(tiles, currentPage);
                            CalcWidgets.removeAll(overlays, currentPage);
                            CalcWidgets.releaseList(currentPage);
                            currentPage = newPage;

                            removeStaleOverlays();
                        }
                    }
                };
                tiles.add(prevButton);
                overlays.add(prevButton);
            }
            if (nextId != 0) {
                nextButton = new CalcButton(nextId, percentOf(msg.widthPercent, 15), percentOf(msg.heightPercent, 15), 1, 1, null);
                int x = bgTile.bounds.getBoundsRight() - nextButton.getSize() - percentOf(msg.widthPercent, 10);
                int y = bgTile.bounds.getBoundsBottom() - nextButton.getSize() - percentOf(msg.heightPercent, 10);
                nextButton.setPosition(x, y);
                nextButton.clickAction = new ClickAction();
                nextButton.clickAction.listener = new TouchListener() {
                    @Override
                    public void onTouchEvent(ElementList<Object> obj) {
                        MessageHelper msg = MessageHelper.getInstance();
                        // The next range starts at the current end. For example, offset 10 with
                        // stepSize 10 gives (10, 20).
                        Range pageRange = new Range(pageOffset, pageOffset + stepSize);

                        // ⭐ 새 페이지 먼저 생성
                        ElementList<CalcButton> newPage = layoutEngine.layoutSprites(pageCols, pageRows, pageSpacing, pageRange, getListener());
                        // The new page is built before the old one is cleared. A null page does
                        // nothing. An empty page shows the last-page notice and keeps the current
                        // page and offset.
                        if (newPage != null) {
                            // ⭐ 페이지가 있을 때만 정리
                            if (newPage.size() > 0) {
                                pageSize = newPage.size();
                                pageOffset += pageSize;

                                // ⭐ 이전 페이지 정리
                                CalcWidgets.removeAll(tiles, currentPage);
                                CalcWidgets.removeAll(overlays, currentPage);
                                CalcWidgets.releaseList(currentPage);
                                currentPage = newPage;

                                removeStaleOverlays();
                            } else new ConfirmDialog(msg.context).show("마지막 페이지 입니다(this is last page)");
                        }
                    }
                };
                tiles.add(nextButton);
                overlays.add(nextButton);
            }

            // pageSize is left at 0 here, and the prev handler relies on that to detect the first
            // page.
            pageOffset = stepSize;
            Range pageRange = new Range(0, pageOffset);

            int margin_x = 0, margin_y = 0;
            // A margin of 0 means the default inset percentOf(..., 10). Any other value is added
            // to bgTile's position as given.
            if (marginX == 0) margin_x = bgTile.getX() + percentOf(msg.widthPercent, 10);
            else margin_x = bgTile.getX() + marginX;
            if (marginY == 0) margin_y = bgTile.getY() + percentOf(msg.heightPercent, 10);
            else margin_y = bgTile.getY() + marginY;
            if (fitToScreen) layoutEngine.enableHighlight();
            layoutEngine.parentSprite = bgTile;
            currentPage = layoutEngine.buildSprites(margin_x, margin_y,
                    pageCols, pageRows, pageSpacing, pageRange, getListener());

            // ⭐ 첫 페이지 생성 후에도 정리
            removeStaleOverlays();
        }

        public void setListener(TouchListener listener) {
            this.listener = listener;
        }

        private TouchListener getListener() {
            return listener;
        }

        // overlays를 level 오름차순으로 다시 정렬한다
        private void removeStaleOverlays() {
            if(overlays==null) return;
            Cursor2 currs = new Cursor2();
            CalcButton button = null;
            int maxLevel = 0;
            while ((button = overlays.next(currs)) != null) {
                if (maxLevel < button.level) {
                    maxLevel = button.level;
                }
            }
            // This works from a copy because overlays is emptied and refilled in place. If copy
            // returns null, overlays keeps its current order.
            ElementList<CalcButton> sprites = overlays.copy();
            if (sprites != null) {
                overlays.releaseAll();
                // Buttons are added back from level 0 up to the highest level, keeping list order
                // within each level. Buttons with a negative level are not added back. The cost is
                // (maxLevel + 1) times the list size.
                for (int i = 0; i < maxLevel + 1; i++) {
                    Cursor2 currs2 = new Cursor2();
                    CalcButton button2 = null;
                    while ((button2 = sprites.next(currs2)) != null) {
                        if (button2.level == i) {
                            overlays.add(button2);
                        }
                    }
                }
                sprites.releaseAll();
            }
        }

        /**
         * This always returns null so callers can clear their field in the same assignment. The
         * tile leaves both lists before it is released.
         */
        private CalcButton recycleTile(CalcButton tile) {
            if (tile == null) return null;
            if(tiles!=null) tiles.remove(tile);
            if(overlays!=null) overlays.remove(tile);
            tile.release();
            return null;
        }
        /**
         * The current page is removed from both lists before it is released. The engine and
         * buttons follow, with bgTile last.
         */
        public void release() {
            if (currentPage != null) {
                CalcWidgets.removeAll(tiles, currentPage);
                CalcWidgets.removeAll(overlays, currentPage);
                CalcWidgets.releaseList(currentPage);
                currentPage = null;
            }
            if (layoutEngine != null) {
                layoutEngine.release();
                layoutEngine = null;
            }
            prevButton = recycleTile(prevButton);
            nextButton = recycleTile(nextButton);
            bgTile = recycleTile(bgTile);
        }
    }
}
