/*
 * Builder collects the style, pixel size, touch-outside cancelling and an inflated layout. build
 * then passes the builder to the private constructor, which applies them to a new Dialog.
 * Listeners and texts are set straight on the inflated view, so they reach whichever dialog shows
 * it.
 */
package cn.britenor.android.youban.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Dialog of a given style and pixel size showing one layout, made through its Builder.
 */
public class CustomWidthHeightDialog extends Dialog {

    /**
     * The size is applied to the window after setContentView, so the dialog window takes exactly
     * width by height pixels.
     */
    private CustomWidthHeightDialog(Builder builder) {
        super(builder.context, builder.style);
        setContentView(builder.view);
        setCanceledOnTouchOutside(builder.cancelTouchout);
        getWindow().setLayout(builder.width, builder.height);
    }

    public static class Builder {
        /**
         * Unset fields keep Java defaults: style 0, a size of 0 by 0 pixels, and no cancelling on
         * outside touch.
         */
        private Context context;
        private int style;
        private int width;
        private int height;
        private boolean cancelTouchout;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public Builder widthpx(int width) {
            this.width = width;
            return this;
        }

        public Builder heightpx(int height) {
            this.height = height;
            return this;
        }

        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        public Builder view(int layoutResId) {
            // Inflated with no parent, so the root's layout size attributes are not applied;
            // widthpx and heightpx set the size instead.
            view = LayoutInflater.from(context).inflate(layoutResId, null);
            return this;
        }

        /** Needs view(int) first: the id is looked up in that layout. */
        public Builder addViewOnclick(int viewResId, View.OnClickListener listener) {
            view.findViewById(viewResId).setOnClickListener(listener);
            return this;
        }

        /** Sets the text of a TextView in the layout; also works after build(). */
        public void setViewContent(int viewResId, String content) {
            ((TextView) view.findViewById(viewResId)).setText(content);
        }

        /**
         * Each call makes a new dialog from the builder's current values.
         */
        public CustomWidthHeightDialog build() {
            return new CustomWidthHeightDialog(this);
        }
    }
}
