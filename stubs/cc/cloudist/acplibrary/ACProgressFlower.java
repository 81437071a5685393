package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * Stand-in for the ACProgress library's flower dialog (not served by a registry): a plain
 * dialog with a spinning ProgressBar in the theme colour, on a background of the
 * fade colour.
 */
public class ACProgressFlower extends Dialog {

    private ACProgressFlower(Builder builder) {
        super(builder.context);
        ProgressBar bar = new ProgressBar(builder.context);
        bar.setIndeterminate(true);
        bar.getIndeterminateDrawable().setTint(builder.themeColor);
        setContentView(bar);
        getWindow().setBackgroundDrawable(new ColorDrawable(builder.fadeColor));
    }

    public static class Builder {
        private final Context context;
        private int themeColor;
        private int fadeColor;

        public Builder(Context context) {
            this.context = context;
        }

        /** The real dialog sizes itself by this share of the screen; a ProgressBar keeps its own size. */
        public Builder sizeRatio(float ratio) {
            return this;
        }

        /** The real dialog turns its petals this way; a ProgressBar turns one way only. */
        public Builder direction(int direction) {
            return this;
        }

        public Builder themeColor(int color) {
            themeColor = color;
            return this;
        }

        public Builder fadeColor(int color) {
            fadeColor = color;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
