package com.jalbevex.anycalc;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Holder for the popup list and the click callback types it uses.
 */
public class AppUtils {


    /**
     * Pairs a TouchListener with the argument list passed to it on dispatch. PopupList fills slot
     * 0 with the clicked row position before dispatching.
     */
    public static class ClickAction {
        public ClickAction() {
        }

        public ClickAction(TouchListener listener) {
            this.listener = listener;
        }

        /**
         * Releases the argument list and drops the listener, so any later dispatchTouch does
         * nothing.
         */
        public void release() {
            if (this.items != null) {
                this.items.releaseAll();
                this.items = null;
            }
            this.listener = null;
        }

        /**
         * The listener receives items as they stand, which is null if nothing has set them yet.
         */
        public void dispatchTouch() {
            if (this.listener != null) {
                this.listener.onTouchEvent(this.items);
            }
        }

        TouchListener listener;
        ArgList<Object> items;
    }

    public interface TouchListener {
        void onTouchEvent(ArgList<Object> paramArgList);
    }

    /**
     * PopupList calls onDelayed with null when its close button is touched, before releasing
     * itself.
     */
    interface CloseListener {
        void onDelayed(ArgList<Object> argList);
    }


    // A list view placed on a layout, with an optional framing button and close button.
    public static class PopupList {
        /**
         * No list view exists yet. createList builds it, and until then the show, hide and
         * selector calls do nothing.
         */
        public PopupList(RelativeLayout layout, CalcWidgets.CalcButton container, int width, int height) {
            this.parentLayout = layout;
            this.overlayContainer = container;
            this.width = width;
            this.height = height;
        }


        /**
         * Applies only to the current list view. createList builds a new ListView without this
         * selector, so call this again after it.
         */
        public void setListSelector(int colorId) {
            if (this.listView != null)
                this.listView.setSelector(colorId);
        }


        /**
         * Stored only. It reaches rows the next time the adapter draws them.
         */
        public void setItemTextColor(int color) {
            this.textColor = color;
        }


        /**
         * A size below 1 is replaced with 15 by createList.
         */
        public void setItemTextSize(float size) {
            this.textSize = size;
        }


        /**
         * Removes the row at index from the model and rebuilds the adapter from the remaining
         * non-null items. Returns false for a negative index, for no model, or when the removal
         * fails.
         */
        @SuppressWarnings("all")
        public boolean setItemsForIndex(int index, boolean reverseOrder) {

            if (index < 0) return false;

            try {
                if (this.itemList == null) return false;

                if (!this.itemList.removeAt(index)) return false;



                String[] newList = this.itemList.toNonNullArray();

                // Only the display copy is reversed. The model keeps its own order.
                if (reverseOrder) newList = AppUtils.reverseNonNull(newList);

                MessageHelper helper = MessageHelper.getInstance();


                // One adapter serves the popup for its whole life. It is attached to the list view
                // only when first created.
                if (this.adapter == null) {

                    ArrayList<String> arrayList = AppUtils.toArrayList(newList);

                    this.adapter = new ArrayAdapter<String>(helper.context, android.R.layout.simple_list_item_1, arrayList) {
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // Restyles rows already in the parent as well as the one being
                            // returned, so recycled views pick up colour or size changes.
                            AppUtils.PopupList.this.applyTextStyle(parent);
                            View view = super.getView(position, convertView, parent);
                            if (view instanceof TextView) {
                                ((TextView) view).setTextColor(AppUtils.PopupList.this.textColor);
                                ((TextView) view).setTextSize(AppUtils.PopupList.this.textSize);
                            }
                            return view;
                        }
                    };
                    
                    this.listView.setAdapter(this.adapter);

                } else {
                    // clear plus addAll replaces the whole contents, and notifyDataSetChanged
                    // makes the list redraw.
                    this.adapter.clear();
                    this.adapter.addAll(newList);
                    this.adapter.notifyDataSetChanged();
                }
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return true;
            }
        }


        @SuppressWarnings("all")
        private void refreshAdapter(boolean reverseOrder) {
            if (this.itemList == null)
                return;

            MessageHelper helper = MessageHelper.getInstance();

            String[] source = (reverseOrder) ? AppUtils.reverseNonNull(this.itemList.items) : this.itemList.toNonNullArray();



            if (this.adapter == null) {

                ArrayList<String> arrayList = AppUtils.toArrayList(source);
                this.adapter = new ArrayAdapter<String>(helper.context, android.R.layout.simple_list_item_1, arrayList) {
                    public View getView(int position, View convertView, ViewGroup parent) {
                        AppUtils.PopupList.this.applyTextStyle(parent);
                        View view = super.getView(position, convertView, parent);
                        if (view instanceof TextView) {
                            ((TextView) view).setTextColor(AppUtils.PopupList.this.textColor);
                            ((TextView) view).setTextSize(AppUtils.PopupList.this.textSize);
                        }
                        return view;
                    }
                };


                this.listView.setAdapter(this.adapter);

            } else {
                this.adapter.clear();
                this.adapter.addAll(source);
                this.adapter.notifyDataSetChanged();
            }
        }


        @SuppressWarnings("all")
        public void addDataAndScroll(String text, boolean scrollToNewItem) {
            try {
                if (AppUtils.isEmpty(text)) return;

                if (this.itemList == null) this.itemList = new StringListModel();

                this.itemList.add(text);



                String[] source = this.itemList.toNonNullArray();

                MessageHelper helper = MessageHelper.getInstance();



                if (this.adapter == null) {
                    ArrayList<String> arrayList = AppUtils.toArrayList(source);

                    this.adapter = new ArrayAdapter<String>(helper.context, android.R.layout.simple_list_item_1, arrayList) {
                        public View getView(int position, View convertView, ViewGroup parent) {
                            AppUtils.PopupList.this.applyTextStyle(parent);
                            View view = super.getView(position, convertView, parent);
                            if (view instanceof TextView) {
                                ((TextView) view).setTextColor(AppUtils.PopupList.this.textColor);
                                ((TextView) view).setTextSize(AppUtils.PopupList.this.textSize);
                            }
                            return view;
                        }
                    };
                    
                    this.listView.setAdapter(this.adapter);

                } else {
                    this.adapter.clear();
                    this.adapter.addAll(source);
                    this.adapter.notifyDataSetChanged();
                }

                if (scrollToNewItem)
                    scrollToEnd();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @SuppressWarnings("all")
        public void addData(String text) {
            try {
                if (AppUtils.isEmpty(text))
                    return;


                if (this.itemList == null) this.itemList =  new StringListModel();

                this.itemList.add(text);


                String[] reversed = AppUtils.reverseNonNull(this.itemList.items);

                MessageHelper helper = MessageHelper.getInstance();


                if (this.adapter == null) {
                    ArrayList<String> arrayList = AppUtils.toArrayList(reversed);

                    this.adapter = new ArrayAdapter<String>(helper.context, android.R.layout.simple_list_item_1, arrayList) {
                        public View getView(int position, View convertView, ViewGroup parent) {
                            AppUtils.PopupList.this.applyTextStyle(parent);
                            View view = super.getView(position, convertView, parent);
                            if (view instanceof TextView) {
                                ((TextView) view).setTextColor(AppUtils.PopupList.this.textColor);
                                ((TextView) view).setTextSize(AppUtils.PopupList.this.textSize);
                            }
                            return view;
                        }
                    };


                    this.listView.setAdapter(this.adapter);

                } else {
                    this.adapter.clear();
                    this.adapter.addAll(reversed);
                    this.adapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public void hideList() {
            if (this.listView != null) this.listView.setVisibility(View.INVISIBLE);
        }

        public void showList() {
            if (this.listView != null) this.listView.setVisibility(View.VISIBLE);
        }


        /**
         * Buttons and model are released before the list view leaves the layout. overlayContainer
         * and listView are cleared even if a step throws. The adapter is kept, so a later
         * createList reuses it.
         */
        public void release() {
            try {
                if (this.overlayButton != null) {
                    this.overlayButton.release();
                    this.overlayButton = null;
                }

                if (this.closeButton != null) {
                    this.closeButton.release();
                    this.closeButton = null;
                }

                if (this.itemList != null) {
                    this.itemList.release();
                    this.itemList = null;
                }

                if (this.parentLayout != null) {
                    this.parentLayout.removeView((View) this.listView);
                    this.parentLayout = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            this.overlayContainer = null;
            this.listView = null;
        }


        StringListModel getItemList() {
            return this.itemList;
        }


        // Applies the item text color and size to every text view under the given group.
        private void applyTextStyle(ViewGroup parent) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View item = parent.getChildAt(i);
                if (item instanceof TextView) {
                    ((TextView) item).setTextColor(this.textColor);
                    ((TextView) item).setTextSize(this.textSize);
                } else if (item instanceof ViewGroup)
                    applyTextStyle((ViewGroup) item);
            }
        }

        public String updateItem(int index, String data) {
            return updateItem(index, data, false, false);
        }


        // Returns null on success, else an error message.
        public String updateItem(int index, String data, boolean scrollToChanged, boolean reverse) {

            try {
                if (data == null)
                    return "input null";

                if (this.itemList == null)
                    return "nothing data";

                int size = this.itemList.nonNullSize();

                if (index < 0 || index >= (int) size)
                    return "input invalid index";

                this.itemList.setAt(index, data);

                if (scrollToChanged)
                    refreshAdapter(reverse);

                return null;
            } catch (Exception ex) {
                ex.printStackTrace();
                return ex.getMessage();
            }
        }


        /**
         * Rebuilds the list view from the model's non-null items at the saved position, with the
         * saved closable and style settings.
         */
        public void resetList() {
            try {
                if (this.parentLayout != null && this.listView != null) {
                    this.parentLayout.removeView((View) this.listView);
                    this.listView = null;
                }

                StringListModel data = getItemList();
                if (data == null) return;

                createList(data.toNonNullArray());

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        /**
         * A null array leaves the current list untouched.
         */
        public void resetList(String[] listItems) {
            if (listItems == null)
                return;
            try {
                if (this.parentLayout != null && this.listView != null) {
                    this.parentLayout.removeView((View) this.listView);
                    this.listView = null;
                }

                createList(listItems);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        public void createList(String[] items) {
            createList(this.posX, this.posY, items, this.closable, this.overlayStyle, false);
        }


        /**
         * Returns the current overlay button. It is built only when style is not 0, so with style
         * 0 this is null or an earlier one. Returns null for null items.
         */
        public CalcWidgets.CalcButton createList(float x, float y, String[] items, boolean addCloseBtn, int style, boolean scrollToEnd) {

            if (items == null) return null;

            try {
                this.closable = addCloseBtn;
                this.overlayStyle = style;

                if (this.itemList != null)
                    this.itemList.release();
                this.itemList = new StringListModel(items);

                // Covers the unset size of 0 as well as any value below 1.
                if (this.textSize < 1.0F)
                    this.textSize = 15.0F;

                // scrollToEnd only picks reversed order here. Nothing scrolls.
                String[] source = (scrollToEnd) ? AppUtils.reverseNonNull(items) : AppUtils.filterNonEmpty(items);

                MessageHelper helper = MessageHelper.getInstance();


                // A new ListView is built on every call. The caller removes the old one first, as
                // resetList does.
                this.listView = new ListView(helper.context);


                // On later calls the existing adapter is refilled and attached to the new list
                // view.
                if (this.adapter == null) {

                    ArrayList<String> arrayList = AppUtils.toArrayList(source);

                    this.adapter = new ArrayAdapter<String>(helper.context, android.R.layout.simple_list_item_1, arrayList) {
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = null;
                            try {
                                AppUtils.PopupList.this.applyTextStyle(parent);
                                view = super.getView(position, convertView, parent);
                                if (view instanceof TextView) {
                                    ((TextView) view).setTextColor(AppUtils.PopupList.this.textColor);
                                    ((TextView) view).setTextSize(AppUtils.PopupList.this.textSize);
                                    ((TextView) view).setShadowLayer(1.0F, 0.0F, 0.0F, -16777216);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return view;
                        }
                    };

                    this.listView.setAdapter(this.adapter);

                } else {
                    this.adapter.clear();
                    this.adapter.addAll(source);
                    this.adapter.notifyDataSetChanged();
                    // The list view is new, so it needs the existing adapter too.
                    this.listView.setAdapter(this.adapter);
                }


                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(this.width, this.height);
                this.listView.setLayoutParams(params);


                // Saved so resetList can rebuild at the same place.
                this.posX = x;
                this.posY = y;

                this.listView.setX(this.posX);
                this.listView.setY(this.posY);


                // clickHandler is read at click time, so it may be set after the list is built.
                // Only slot 0 of its arguments is overwritten.
                this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            if (AppUtils.PopupList.this.clickHandler != null) {
                                if (AppUtils.PopupList.this.clickHandler.items == null) {
                                    AppUtils.PopupList.this.clickHandler.items = new AppUtils.ArgList<Object>();
                                }
                                AppUtils.PopupList.this.clickHandler.items.set(0, position);
                                AppUtils.PopupList.this.clickHandler.dispatchTouch();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // parentLayout must still be set here.
                this.parentLayout.addView((View) this.listView);

                // A non-zero style frames the list with a button of the same size and position.
                // Style 0 gives a white background with black text, overriding any text colour set
                // before.
                if (style != 0) {
                    this.listView.setDivider(new ColorDrawable(Color.WHITE));
                    this.listView.setDividerHeight(5);



                    // The previous overlay button is released first, so repeated calls don't leave
                    // stale ones.
                    if (this.overlayButton != null) {
                        this.overlayButton.release();
                    }

                    this.overlayButton = new CalcWidgets.CalcButton(style, this.width, this.height);


                    if (this.overlayContainer != null) {
                        this.overlayContainer.addChild(this.overlayButton);
                    }


                    this.overlayButton.setPosition((int) this.posX, (int) this.posY);
                    // addUnique keeps the button from being listed twice in children or
                    // touchables.
                    this.overlayContainer.children.addUnique(this.overlayButton);
                    this.overlayContainer.touchables.addUnique(this.overlayButton);
                } else {
                    this.textColor = -16777216;
                    this.listView.setBackgroundColor(Color.WHITE);
                }

                if (addCloseBtn) {
                    if (this.closeButton != null) {
                        this.closeButton.release();
                    }

                    this.closeButton = new CalcWidgets.CalcButton(R.drawable.btn_close, AppUtils.percentOf(helper.widthPercent, 20), AppUtils.percentOf(helper.heightPercent, 7));


                    this.overlayContainer.addChild(this.closeButton);

                    // The height is read after prepare and used to place the button one height
                    // above the list's top. Example: list at y 300, button height 60, button at y
                    // 240.
                    this.closeButton.prepare();
                    int offset = closeButton.getHeight();

                    // The close button sits just above the list.
                    this.closeButton.setPosition((int) this.listView.getX(), (int) (this.listView.getY() - (int) offset));
                    this.closeButton.clickAction = new AppUtils.ClickAction();

                    // A touch notifies closeListener and then releases the whole popup, including
                    // this button.
                    this.closeButton.clickAction.listener = new AppUtils.TouchListener() {
                        @SuppressWarnings("all")
                        public void onTouchEvent(ArgList<Object> items) {
                            try {
                                if (AppUtils.PopupList.this.closeListener != null)
                                    AppUtils.PopupList.this.closeListener.onDelayed(null);

                                AppUtils.PopupList.this.release();


                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    };

                    this.overlayContainer.children.addUnique(this.closeButton);
                    this.overlayContainer.touchables.addUnique(this.closeButton);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return this.overlayButton;
        }


        /**
         * Runs 100 ms later on the calling thread's looper, after any adapter update made just
         * before. A position past the end is clamped to the last row: 5 rows, position 9, scrolls
         * to 4.
         */
        public void scrollToPosition(final int position) {
            try {
                if (this.listView != null) {
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int n = AppUtils.PopupList.this.listView.getCount();
                                int adjustedPosition = (position >= n && n > 0) ? (n - 1) : position;

                                AppUtils.PopupList.this.listView.smoothScrollToPosition(adjustedPosition);

                            } catch (Exception e) {
                                AppUtils.showException(e);
                                e.printStackTrace();
                            }
                        }
                    }, 100L);
                }
            } catch (Exception e) {
                AppUtils.showException(e);
                e.printStackTrace();
            }
        }


        /**
         * Also delayed 100 ms so the count includes rows just added. An empty list is not
         * scrolled.
         */
        public void scrollToEnd() {
            if (this.listView != null)
                (new Handler()).postDelayed(new Runnable() {
                    public void run() {
                        int n = AppUtils.PopupList.this.listView.getCount();

                        if (n > 0) AppUtils.PopupList.this.listView.smoothScrollToPosition(n - 1);
                    }
                }, 100L);
        }


        public int width,height;
        public float posX, posY;
        public CloseListener closeListener;
        public ListView listView;
        public CalcWidgets.CalcButton closeButton;
        public ClickAction clickHandler;
        private boolean closable;
        private StringListModel itemList;
        private CalcWidgets.CalcButton overlayContainer;
        private RelativeLayout parentLayout;
        private ArrayAdapter<String> adapter;
        private CalcWidgets.CalcButton overlayButton;
        private int textColor;
        private float textSize;
        private int overlayStyle;
    }
}
