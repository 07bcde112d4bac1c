package com.jalbevex.anycalc;

import android.content.Context;
import android.text.InputType;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AppUtils {

    public static class ClickAction {
        TouchListener listener;
        ArgList<Object> items;

        public ClickAction() {
        }

        public ClickAction(TouchListener listener) {
            this.listener = listener;
        }

        /**
         * After release, dispatchTouch does nothing because the listener is gone.
         */
        public void release() {
            if (this.items != null) {
                this.items.releaseAll();
                this.items = null;
            }
            this.listener = null;
        }

        public void dispatchTouch() {
            if (this.listener != null) {
                // items may be null when no values were ever set, and the listener receives it as
                // is.
                this.listener.onTouchEvent(this.items);
            }
        }
    }

    public static class FloatPoint {
        float posX;
        float posY;
    }

    public static class EditBox {
        private EditText editText;
        private RelativeLayout parent;
        public ClickAction enterListener;
        private boolean detached;
        private int savedInputType;
        private TransformationMethod savedTransformation;

        public EditBox(EditText editText) {
            this.editText = editText;
        }

        /**
         * Only the Context constructor sets parent, so with this constructor and the one above,
         * detach, attach and dispose do nothing.
         */
        public EditBox(EditText editText, int maxHeight) {
            this.editText = editText;
            editText.setMaxHeight(maxHeight);
        }

        public EditBox(Context context, RelativeLayout parent, boolean numericInput) {
            this.editText = new EditText(context);
            if (numericInput) {
                // The signed and decimal flags let the keyboard offer a minus sign and a decimal
                // point.
                this.editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            this.parent = parent;
            parent.addView(this.editText);
        }

        public EditText getEditText() {
            return editText;
        }

        public void setMaxWidth(int width) {
            if (this.editText != null) {
                this.editText.setMaxWidth(width);
            }
        }

        public void enablePasswordMode() {
            if (this.editText != null) {
                // The current settings are saved so disablePasswordMode can restore them. A second
                // call before disablePasswordMode saves the password settings themselves.
                savedInputType = this.editText.getInputType();
                savedTransformation = this.editText.getTransformationMethod();
                this.editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                PasswordTransformationMethod pw = new PasswordTransformationMethod();
                this.editText.setTransformationMethod(pw);
            }
        }

        public void disablePasswordMode() {
            if (this.editText != null) {
                // Before any enablePasswordMode call the saved values are still 0 and null.
                this.editText.setInputType(savedInputType);
                this.editText.setTransformationMethod(savedTransformation);
            }
        }

        public void setText(String text) {
            if (text == null) {
                return;
            }

            if (this.editText != null) {
                this.editText.setText(text);
            }
        }

        public String getString() {
            if (this.editText == null) {
                return null;
            }

            return this.editText.getText().toString();
        }

        public void setHint(String text) {
            if (this.editText != null) {
                this.editText.setHint(text);
            }
        }

        public void setHintColor(int color) {
            if (this.editText != null) {
                this.editText.setHintTextColor(color);
            }
        }

        public void setTextColor2(int color) {
            if (this.editText != null) {
                this.editText.setTextColor(color);
            }
        }

        public void requestFocus() {
            if (this.editText != null) {
                this.editText.requestFocus();
            }
        }

        public void addTextWatcher(TextWatcher textWatcher) {
            if (this.editText != null) {
                this.editText.addTextChangedListener(textWatcher);
            }
        }

        public void setEnterKeyListener() {
            if (this.editText != null) {
                this.editText.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        try {
                            // The key action is not checked, so the down and the up event of one
                            // Enter press each reach dispatchTouch. enterListener is read at key
                            // time, so it may be assigned after this call.
                            if (keyCode == KeyEvent.KEYCODE_ENTER && enterListener != null) {
                                enterListener.dispatchTouch();
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return false;
                    }
                });
            }
        }

        public void hide() {
            if (this.editText != null) {
                this.editText.setVisibility(View.INVISIBLE);
            }
        }

        public void show() {
            if (this.editText != null) {
                this.editText.setVisibility(View.VISIBLE);
            }
        }

        public void detach() {
            if (this.parent != null && this.editText != null) {
                this.parent.removeView(editText);
                this.detached = true;
            }
        }

        public void attach() {
            if (this.detached)
            {
                // The flag is cleared even when there is no parent to re-add to, so a later attach
                // does nothing until detach runs again.
                this.detached = false;
                if (this.parent != null && this.editText != null) {
                    this.parent.addView(this.editText);
                }
            }
        }

        public void setX(float x) {
            if (this.editText != null) {
                this.editText.setX(x);
            }
        }

        public void setY(float y) {
            if (this.editText != null) {
                this.editText.setY(y);
            }
        }

        public float getX() {
            return this.editText != null ? this.editText.getX() : 0;
        }

        public float getY() {
            return this.editText != null ? this.editText.getY() : 0;
        }

        public int getHeight() {
            return this.editText == null ? 0 : this.editText.getHeight();
        }

        public void clear() {
            if (this.editText != null)
            {
                this.editText.setText("");
                this.editText.clearComposingText();
                this.editText.invalidate();
            }
        }

        public void dispose() {
            // editText is kept, so getters still work after dispose. With parent gone, detach and
            // attach have no effect.
            if (this.parent != null) {
                this.parent.removeView(editText);
                this.parent = null;
            }
        }
    }

    public static class ButtonHolder {
        public Button button;
        public ClickAction clickAction;

        public ButtonHolder(Button button) throws Exception {
            this.button = button;
            // The click listener reads clickAction when the click happens, so binding it before
            // clickAction is assigned is safe.
            this.bindClickListener();

            // A ClickAction made without a listener does nothing on dispatchTouch until a listener
            // is set.
            this.clickAction = new ClickAction();
        }

        public ButtonHolder(Object data, String text, Context context) throws Exception {
            this.button = new Button(context);
            if (notEmpty(text)) {
                this.button.setText(text);
            }
            this.bindClickListener();

            this.clickAction = new ClickAction();
            if (data != null) {
                this.clickAction.items = new ArgList<Object>();
                this.clickAction.items.set(0, data);
            }
        }

        public void dispose() {
            try {
                if (this.clickAction != null) {
                    // After this, clicks are ignored because clickAction is null. A later
                    // setValueAt creates a new, listener-less ClickAction.
                    this.clickAction.release();
                    this.clickAction = null;
                }

                this.button = null;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        private void bindClickListener() {
            try {
                if (this.button != null) {
                    this.button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (clickAction != null) {
                                    clickAction.dispatchTouch();
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        public void setEnabled(boolean enabled) {
            try {
                if (this.button != null) {
                    this.button.setEnabled(enabled);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        public void setValueAt(int ndx, Object value) {
            try {
                if (this.clickAction == null) {
                    this.clickAction = new ClickAction();
                }

                if (this.clickAction != null) {
                    if (this.clickAction.items == null) {
                        this.clickAction.items = new ArgList<Object>();
                    }

                    if (this.clickAction.items != null) {
                        this.clickAction.items.set(ndx, value);
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static class TextBox {
        private TextView textView;
        public CalcWidgets.CalcButton spriteNode;
        private RelativeLayout parent;

        public TextBox(TextView textView) {
            this.textView = textView;
        }

        /**
         * The view is not added to the parent here; it first joins the parent on a setColoredText
         * call.
         */
        public TextBox(Context context, RelativeLayout parent) {
            this.textView = new TextView(context);
            this.textView.setVerticalScrollBarEnabled(true);
            this.textView.setMovementMethod(new ScrollingMovementMethod());
            this.parent = parent;
        }

        public TextBox(TextView textView, RelativeLayout parent) {
            this.textView = textView;
            this.textView.setVerticalScrollBarEnabled(true);
            this.textView.setMovementMethod(new ScrollingMovementMethod());
            this.parent = parent;
        }

        public void hide() {
            if (this.textView != null) {
                this.textView.setVisibility(View.INVISIBLE);
            }
        }

        public void show() {
            if (this.textView != null) {
                this.textView.setVisibility(View.VISIBLE);
            }
        }

        public TextView getTextView() {
            return textView;
        }

        public String getString() {
            return (this.textView != null) ? this.textView.getText().toString() : null;
        }

        public void setPosition(float x, float y) {
            if (this.textView != null) {
                this.textView.setX(x);
                this.textView.setY(y);
            }

            if (this.spriteNode != null) {
                // The sprite node takes truncated integer coordinates, e.g. 10.7 becomes 10.
                this.spriteNode.setPosition((int)x, (int)y);
            }
        }

        public AppUtils.FloatPoint getPosition() {
            if (this.textView != null) {
                AppUtils.FloatPoint fp = new AppUtils.FloatPoint();
                fp.posX = this.textView.getX();
                fp.posY = this.textView.getY();
                return fp;
            }

            // null means the view has been disposed.
            return null;
        }

        public float getY() {
            return (this.textView != null) ? this.textView.getY() : 0;
        }

        public void setMaxSize(int width, int height) {
            // A trackingId of 0 creates no sprite node, so any existing one stays in place.
            setMaxSizeAndTrack(width, height, 0);
        }

        public void setMaxSizeAndTrack(int width, int height, int trackingId) {
            if (this.textView != null) {
                this.textView.setMaxWidth(width);
                this.textView.setMaxHeight(height);
            }

            if (trackingId != 0) {
                this.spriteNode = new CalcWidgets.CalcButton(trackingId, width, height);
            }
        }

        public void setColoredText(String text, int color) {
            if (this.textView != null) {
                this.textView.setTextColor(color);
                // A null String is shown as empty text, unlike the Spanned overload, which keeps
                // the old text.
                String value = (text == null) ? "" : text;
                this.textView.setText(value);
                if (this.parent != null) {
                    // addView throws if the view still has a parent, so it is removed first.
                    // Re-adding also puts it last among the parent's children, which draws it
                    // above its siblings.
                    if (this.textView.getParent() != null) {
                        this.parent.removeView(this.textView);
                    }
                    this.parent.addView(this.textView);
                }
            }
        }

        public void setColoredText(Spanned text, int color) {
            if (this.textView != null) {
                this.textView.setTextColor(color);
                // A null Spanned still applies the color but leaves the text and the view's place
                // in the parent as they were.
                if (text == null) {
                    return;
                }
                this.textView.setText(text);
                if (this.parent != null) {
                    if (this.textView.getParent() != null) {
                        this.parent.removeView(this.textView);
                    }
                    this.parent.addView(this.textView);
                }
            }
        }

        public void setTextSafely(String text) {
            if (this.textView != null) {
                // Text that isEmpty reports as empty leaves the current text in place, unlike
                // setText.
                if (isEmpty(text)) {
                    return;
                }
                this.textView.setText(text);
            }
        }

        public void setTextSize5(float size) {
            if (this.textView != null) {
                this.textView.setTextSize(size);
            }
        }

        public void setText(String text) {
            if (this.textView != null) {
                this.textView.setText(text);
            }
        }

        public void scrollToTop() {
            if (this.textView != null) {
                this.textView.scrollTo(0, 0);
            }
        }

        public void scrollToLine(int line) {
            // getLayout is null until the view has been laid out, and textView is null after
            // dispose; both make this throw.
            final Layout layout = this.textView.getLayout();
            int lineTop = layout.getLineTop(line);

            this.textView.scrollTo(0, lineTop);
        }

        public void scrollToOffset(int offset) {
            final Layout layout = this.textView.getLayout();
            int line = layout.getLineForOffset(offset);
            int lineTop = layout.getLineTop(line);

            this.textView.scrollTo(0, lineTop);
        }

        public String getLine(int i) {
            if (i < 0) {
                return null;
            }

            final Layout layout = this.textView.getLayout();
            int start;
            int end;
            try {
                start = layout.getLineStart(i);
                end = layout.getLineEnd(i);
            }
            catch (IndexOutOfBoundsException e) {
                return null;
            }
            return this.textView.getText().toString().substring(start, end);
        }

        public String getNumberedText() {
            // Each entry is "index: line text", e.g. "0: ..." for the first line. Nothing is added
            // between entries, so any line break comes from the line text itself.
            final Layout layout = this.textView.getLayout();
            int lines = layout.getLineCount();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lines; i++) {
                sb.append(i + ": " + this.getLine(i));
            }

            return sb.toString();
        }

        public void appendText(String text) {
            if (this.textView != null) {
                try {
                    if (isEmpty(text)) {
                        return;
                    }

                    String str = this.textView.getText().toString();
                    str += text;
                    int length = str.length();

                    this.textView.setText(str);

                    // rough estimate of the scroll position from the text length
                    final int chWidth = 25;
                    final int lineHeight = 20;
                    if (length > 271) {
                        int scrollLine = length / chWidth;
                        int scrollY = scrollLine * lineHeight;
                        this.textView.scrollTo(0, scrollY);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void dispose() {
            if (this.textView != null) {
                if (this.parent != null) {
                    this.parent.removeView(textView);
                    this.parent = null;
                }
                // After this, the scroll and line methods, which do not check for null, throw.
                this.textView = null;
            }
            if (this.spriteNode != null) {
                this.spriteNode.release();
                this.spriteNode = null;
            }
        }
    }
}
