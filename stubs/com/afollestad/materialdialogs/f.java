// Stand-in for a dialog library's dialog (f), its builder (f.a) and callbacks (f.b, f.e), on the
// framework's AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

public class f {
    private AlertDialog dialog;

    public void show() {
        dialog.show();
    }

    /** Button callback: b for the positive button, c for the negative one. */
    public abstract static class b {
        public void b(f dialog) {
        }

        public void c(f dialog) {
        }
    }

    /** List callback. */
    public interface e {
        void a(f dialog, View itemView, int which, CharSequence text);
    }

    public static class a {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence[] items;
        private b callback;
        private e listCallback;
        private int theme;

        public a(Context context) {
            this.context = context;
        }

        public a a(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public a d(int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        public a g(int positiveRes) {
            return c(context.getText(positiveRes));
        }

        public a c(CharSequence positive) {
            positiveText = positive;
            return this;
        }

        public a j(int negativeRes) {
            negativeText = context.getText(negativeRes);
            return this;
        }

        public a a(b callback) {
            this.callback = callback;
            return this;
        }

        public a a(i theme) {
            // The given theme is ignored and the framework's light alert theme is always used,
            // whereas the dialog library's builder switches between light and dark.
            this.theme = android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
            return this;
        }

        public a f(int itemsRes) {
            items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        public a a(e listCallback) {
            this.listCallback = listCallback;
            return this;
        }

        public f b() {
            final f result = new f();
            AlertDialog.Builder builder = new AlertDialog.Builder(context, theme)
                    .setTitle(title)
                    .setMessage(content);
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, (dialog, which) -> {
                    if (callback != null) callback.b(result);
                });
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, (dialog, which) -> {
                    if (callback != null) callback.c(result);
                });
            }
            if (items != null) {
                builder.setItems(items, (dialog, which) -> {
                    ListView list = result.dialog.getListView();
                    // The item view is found among the list's visible children, so it is null for
                    // a row scrolled out of view; the dialog library passes the tapped row itself.
                    View itemView = list.getChildAt(which - list.getFirstVisiblePosition());
                    if (listCallback != null) listCallback.a(result, itemView, which, items[which]);
                });
            }
            result.dialog = builder.create();
            return result;
        }

        public f c() {
            f result = b();
            result.show();
            return result;
        }
    }
}
