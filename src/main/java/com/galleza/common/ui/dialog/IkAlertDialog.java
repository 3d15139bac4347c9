/*
 * Wraps the AppCompat AlertDialog with a Builder that only records what it is given and applies it
 * in create(). Each setter stores one value and returns the builder for chaining, and the
 * resource-id setters resolve their text through the builder's context first. create() builds a
 * fresh dialog on each call, so one builder can make several dialogs with the same settings.
 * show() is create() followed by show().
 */
package com.galleza.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialog (title, message or custom view, positive and negative buttons), built
 * with its Builder. Subclasses may instead set their own content in onCreate.
 */
public class IkAlertDialog extends AlertDialog {

    public IkAlertDialog(Context context) {
        super(context);
    }

    public IkAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Fields left null are skipped in create(), so a dialog gets only the parts that were set;
     * cancelable starts true.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            // context.getText keeps any styling in the string resource, unlike getString.
            return setTitle(context.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * A later call replaces both the text and the listener; a null text leaves the dialog
         * without this button.
         */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /** A button without a listener closes the dialog. */
        public IkAlertDialog create() {
            // Built with the context alone; the builder passes no theme id.
            IkAlertDialog dialog = new IkAlertDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            // A set view is applied as well as any message; neither replaces the other here.
            if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) {
                // A null listener still adds the button; AlertDialog then only dismisses the
                // dialog on a tap.
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            // With cancelable false, neither back nor a tap outside closes the dialog, and the
            // cancel listener is not reached that way.
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);
            return dialog;
        }

        /**
         * Returns the shown dialog so the caller can dismiss it later.
         */
        public IkAlertDialog show() {
            IkAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
